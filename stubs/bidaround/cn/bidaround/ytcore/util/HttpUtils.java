/**
 * Stand-in for the YouTui share service (cn.bidaround), written from this app's calls in tool/ShareManager:
 * showing the share template shares at once, reports success to the listener and keeps the last share
 * in YtTemplate.lastShare.
 */
package cn.bidaround.ytcore.util;

import java.io.File;

public class HttpUtils {
	public static void deleteImage(String path) {
		if (path != null && path.length() > 0)
			new File(path).delete();
	}
}
