/*
 * Gives camera-package activities an action-bar base with a shared image loader instance.
 */
package com.zenvoza.camera;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends SherlockActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

}
