/*
 * Wraps a third-party share template. The constructor initializes it for an activity, and
 * showShare builds share data from a title, description, target URL and image, then opens the
 * share panel. A listener deletes the cached share image after a success or a cancel. Only the
 * latest share data is kept, and destroy releases the template for the activity and deletes that
 * image file.
 */
package com.zenlevio.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;
import cn.bidaround.ytcore.util.HttpUtils;
import cn.bidaround.ytcore.util.YtToast;

import com.zenlevio.common.Utils;

public class ShareManager
{
	Activity activity;
	
	public ShareManager(Activity act)
	{
		activity = act;
		// The static init runs before initTemplate creates the template object.
		YtTemplate.init(act);
		initTemplate(act);
	}

	private YtTemplate shareTemplate;
	ShareData shareData;
	private void initTemplate(Activity act){
		
		shareTemplate = new YtTemplate(act, 1, false);
		shareTemplate.addListeners(listener);
		shareTemplate.setScreencapVisible(false);
	}
	
	public void showShare(String description,String Title,String url){
		// Passes a null image, which createShareData replaces with a default image URL.
		this.showShare(description, Title, url, null);
		
	}
	public void showShare(String description,String Title,String url,String imageUrl){
		
		// createShareData takes the title first while showShare takes the description first, and
		// this call maps each one to the right parameter.
		shareData = createShareData(Title,description,url,imageUrl);
		
		  shareTemplate.setShareData(shareData);  
		  shareTemplate.setTemplateType(1);  
		  shareTemplate.setHasAct(false); 
		  shareTemplate.show();
	}
	
	/**
	 * The callbacks read the shareData field when they run, so they act on the data from the most
	 * recent showShare.
	 */
	YtShareListener listener = new YtShareListener() {
		
		@Override
		public void onSuccess(YtPlatform ytPlatform, String msg) { 

			 HttpUtils.deleteImage(shareData.getImagePath());
		}

		@Override
		public void onPreShare(YtPlatform ytPlatform) {
			YtToast.showS(activity, "请稍后");
		}

		@Override
		public void onError(YtPlatform ytPlatform, String msg) {
			YtToast.showS(activity, "分享失败");
		}

		@Override
		public void onCancel(YtPlatform ytPlatform) {
			
			 HttpUtils.deleteImage(shareData.getImagePath());
		}
	};

	 @SuppressLint("DefaultLocale")
	private ShareData createShareData(String Title,String description,String url,String imageUrl) {
	        ShareData shareData = new ShareData();
	        shareData.setAppShare(false);
	        shareData.setDescription(description);
	        shareData.setTitle(Title);
	        shareData.setText(description);

	        // Only a null imageUrl falls back to the fixed default image; an empty string is
	        // passed through unchanged.
	        shareData.setImage(1,imageUrl == null? "http://www.share-host.example/moblie/images/300.png" : imageUrl);
	       
	        shareData.setPublishTime(Utils.getCurrentTime());
	        shareData.setTargetId(String.valueOf(100)); 

	        shareData.setTargetUrl(url); 
	        return shareData;
	    }

	 /**
	  * Deletes nothing when no share was made or the share data has no image path.
	  */
	 public void destroy()
	 {
		  YtTemplate.release(activity);
		  if(shareData != null)
		  {
			  String imgePath = shareData.getImagePath();
			  if(!TextUtils.isEmpty(imgePath))
				  HttpUtils.deleteImage(imgePath);
		  }
	 }
	
}
