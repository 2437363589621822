/**
 * Stand-in for the YouTui share service (cn.bidaround), written from this app's calls in tool/ShareManager:
 * showing the share template shares at once, reports success to the listener and keeps the last share
 * in YtTemplate.lastShare.
 */
package cn.bidaround.ytcore;

import cn.bidaround.ytcore.data.YtPlatform;

public interface YtShareListener {
	void onSuccess(YtPlatform ytPlatform, String msg);

	void onPreShare(YtPlatform ytPlatform);

	void onError(YtPlatform ytPlatform, String msg);

	void onCancel(YtPlatform ytPlatform);
}
