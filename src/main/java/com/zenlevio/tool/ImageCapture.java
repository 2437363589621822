/*
 * Lets the user take a photo or pick one from the gallery, then crops it to a fixed aspect and
 * output size. Camera, gallery and crop intents are started with the request codes below, so their
 * results arrive in the host activity's onActivityResult. A camera result can be turned into a Uri
 * with GetCameraUri and handed to startPhotoZoom, while gallery and crop results are read with
 * GetCaptureImage. The constructor's aspect and output sizes feed both the crop extras and the
 * fallback crop in GetCaptureImage.
 */
package com.zenlevio.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** 拍照或从相册选图并裁剪，结果交回调用者 onActivityResult：10000 相册、10001 相机、10002 裁剪 */
public class ImageCapture {

	/**
	 * Request codes the host must match in onActivityResult to tell which step a result belongs
	 * to.
	 */
	public static final int REQUEST_GALLERY = 10000;
	public static final int REQUEST_CAMERA = 10001;
	public static final int REQUEST_CROP = 10002;

	Activity activity;
	int aspectX, aspectY, outputX, outputY;
	AlertDialog dialog = null;

	public ImageCapture(Activity activity, int aspectX, int aspectY, int outputX, int outputY) {
		this.activity = activity;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	/**
	 * Item 0 starts the camera with no crop extras; item 1 starts a gallery pick that carries the
	 * crop extras, so the picker may crop in the same step.
	 */
	public void showCaptureDialog() {
		dialog = new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (which == 0) {
							start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							start(putCropExtras(intent), REQUEST_GALLERY);
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	public void dismissCaptureDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public Uri GetCameraUri(Intent data) {
		if (data == null) {
			return null;
		}
		if (data.getData() != null) {
			return data.getData();
		}
		// Without a Uri, the camera's in-memory bitmap is written as a JPEG to capture.jpg in the
		// external cache, or in the internal cache when there is none; every call overwrites that
		// one file.
		Bitmap photo = data.getParcelableExtra("data");
		if (photo == null) {
			return null;
		}
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "capture.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Uri.fromFile(file);
	}

	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(putCropExtras(intent), REQUEST_CROP);
	}

	public Bitmap GetCaptureImage(Intent data) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = data.getParcelableExtra("data");
		// A bitmap returned by the cropper wins; when there is neither a bitmap nor a Uri, this
		// returns null.
		if (bitmap != null || data.getData() == null) {
			return bitmap;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap src = BitmapFactory.decodeStream(in);
			in.close();
			int w = src.getWidth(), h = src.getHeight();
			// Fallback center crop when only a Uri came back: for an 800x600 image and aspect 1:1,
			// cw = min(800, 600) = 600, ch = 600, offset (100, 0), and the cut is then scaled to
			// outputX by outputY.
			int cw = Math.min(w, h * aspectX / aspectY), ch = cw * aspectY / aspectX;
			return Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch),
					outputX, outputY, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	Intent putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * An exception from starting the intent, such as a missing handler, is reported with a toast
	 * instead of propagating to the host.
	 */
	void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(activity, "无法打开相机或相册", Toast.LENGTH_SHORT).show();
		}
	}
}
