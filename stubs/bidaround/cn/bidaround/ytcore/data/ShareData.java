/**
 * Stand-in for the YouTui share service (cn.bidaround), written from this app's calls in tool/ShareManager:
 * showing the share template shares at once, reports success to the listener and keeps the last share
 * in YtTemplate.lastShare.
 */
package cn.bidaround.ytcore.data;

public class ShareData {
	public boolean isAppShare;
	public String description;
	public String title;
	public String text;
	public String imageUrl;
	public String imagePath;
	public String publishTime;
	public String targetId;
	public String targetUrl;

	public void setAppShare(boolean isAppShare) {
		this.isAppShare = isAppShare;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage(int imageType, String image) {
		if (imageType == 1)
			imageUrl = image;
		else
			imagePath = image;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getImagePath() {
		return imagePath;
	}
}
