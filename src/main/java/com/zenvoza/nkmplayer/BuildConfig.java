package com.zenvoza.nkmplayer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
