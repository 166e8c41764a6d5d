/*
 * Finds the storage roots that MEdiapLayerActivity scans: "sdCard" is the primary external
 * storage, and "externalSdCard" is the first existing directory that SECONDARY_STORAGE names. The
 * second key is absent when there is no such card.
 */
package com.zenvoza.nkmplayer;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage1 {

	public static Map<String, File> getAllStorageLocations() {
		Map<String, File> map = new HashMap<String, File>();
		map.put("sdCard", Environment.getExternalStorageDirectory());
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				if (new File(path).isDirectory()) {
					map.put("externalSdCard", new File(path));
					break;
				}
			}
		}
		return map;
	}
}
