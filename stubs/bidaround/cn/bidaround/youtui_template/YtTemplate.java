/**
 * Stand-in for the YouTui share service (cn.bidaround), written from this app's calls in tool/ShareManager:
 * showing the share template shares at once, reports success to the listener and keeps the last share
 * in YtTemplate.lastShare.
 */
package cn.bidaround.youtui_template;

import android.app.Activity;

import java.util.WeakHashMap;

import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

public class YtTemplate {
	public static ShareData lastShare;
	private static final WeakHashMap<Activity, Boolean> activities = new WeakHashMap<Activity, Boolean>();

	private final Activity activity;
	public int templateType;
	public boolean hasAct;
	public boolean screencapVisible;
	private YtShareListener listener;
	private ShareData shareData;

	public static void init(Activity act) {
		activities.put(act, true);
	}

	public static void release(Activity act) {
		activities.remove(act);
	}

	public YtTemplate(Activity act, int templateType, boolean hasAct) {
		this.activity = act;
		this.templateType = templateType;
		this.hasAct = hasAct;
	}

	public void addListeners(YtShareListener listener) {
		this.listener = listener;
	}

	public void setScreencapVisible(boolean visible) {
		screencapVisible = visible;
	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public void setHasAct(boolean hasAct) {
		this.hasAct = hasAct;
	}

	public void show() {
		YtPlatform platform = YtPlatform.PLATFORM_WECHAT;
		if (!activities.containsKey(activity) || shareData == null) {
			listener.onError(platform, "分享失败");
			return;
		}
		listener.onPreShare(platform);
		lastShare = shareData;
		listener.onSuccess(platform, "分享成功");
	}
}
