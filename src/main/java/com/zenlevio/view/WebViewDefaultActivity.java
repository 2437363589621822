/*
 * Loads the URL from the "url" extra into a WebView under a title bar with a share button.
 * onCreate applies optional extras: "title" for the initial heading, "share_hide" to hide sharing,
 * "color" for the window background and "share_image" for the shared picture. The page title
 * received by the WebChromeClient then replaces the heading. The share button sends that heading
 * and the URL through ShareManager.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.tool.ShareManager;

public class WebViewDefaultActivity extends Activity implements View.OnClickListener {

    private ImageButton btnReturn;
    private Button btnShare;
    private TextView txtPageTitle;
    private WebView webView;

    /**
     * Kept so onClick can share the loaded address; it is null when the extra is absent.
     */
    String urlString;
    private String shareImage;
    ShareManager shareManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);

        btnReturn = (ImageButton) findViewById(R.id.button_return);
        btnShare = (Button) findViewById(R.id.btnShare);
        webView = (WebView) findViewById(R.id.wb_details);
        txtPageTitle = (TextView) findViewById(R.id.txtview_title);

        btnReturn.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        Intent data = getIntent();
        String titleString = data.getStringExtra("title");
        shareImage = data.getStringExtra("share_image");

        if (!TextUtils.isEmpty(titleString)) {
            txtPageTitle.setText(titleString);
        }
        boolean hideShare = data.getBooleanExtra("share_hide", false);
        if (hideShare) {
            btnShare.setVisibility(View.GONE);
        }

        // -1 marks a missing color extra. Any id of 0 or more is used as a drawable resource;
        // otherwise the background is black.
        int resBackColorId = data.getIntExtra("color", -1);
        if (resBackColorId > -1) {
            getWindow().setBackgroundDrawableResource(resBackColorId);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.black);
        }

        urlString = data.getStringExtra("url");

        shareManager = new ShareManager(this);
        webView.loadUrl(urlString);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page's own title arrives it overrides the "title" extra, and it is also
                // the text used when sharing.
                txtPageTitle.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
    }

    @Override
    protected void onDestroy() {
        shareManager.destroy();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;

            case R.id.btnShare:
                // Nothing is shared when no URL was supplied.
                if (!TextUtils.isEmpty(urlString)) {
                    // The current heading serves as both the share title and the share text.
                    shareManager.showShare(txtPageTitle.getText().toString(),
                                           txtPageTitle.getText().toString(),
                                           urlString,
                                           shareImage);
                    shareManager.destroy();
                }
                break;
        }

    }

}
