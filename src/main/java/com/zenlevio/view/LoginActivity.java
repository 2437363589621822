/*
 * Collects an account and password, sends them as the Login request, and on success stores the
 * returned user in the UserView singleton, broadcasts Notify_UserInfo_changed and returns result
 * 0x6F. onCreate prefills both fields from UserView, and onStop saves the typed account under NAME
 * in the userinfo preferences. Registration is started for a result with request code 0x6E; when
 * it comes back with 0x6F this activity passes the same code on and closes, so a caller sees one
 * success code for either path. The forgot-password and return buttons only open or close screens.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Name of the private preferences file onStop writes the account into.
     */
    public static final String SETTING_INFOS = "userinfo";
    public static final String NAME = "NAME";
    public static final String PASSWORD = "PASSWORD";

    EditText txtUserId;
    EditText txtPassWord;
    TextView lostpassword;
    ImageButton retButton;
    /**
     * One RequestManager per activity; every login attempt reuses it.
     */
    RequestManager request = new RequestManager();

    void login() {
        String userId = txtUserId.getText().toString();
        // Final so the callback can store the password typed for this attempt.
        final String password = txtPassWord.getText().toString();
        // A blank field only gives a toast; no dialog is shown and nothing is sent.
        if (userId.length() == 0 || password.length() == 0) {
            Utils.showToast(LoginActivity.this, "账户和密码不能填空!");
            return;
        }
        // Parameters are uid then upwd, and the built string is passed to the Login request.
        final UrlBuilder urlBuilder = new UrlBuilder("uid", userId);
        urlBuilder.Append("upwd", password);

        DialogUtils.showDialogReading(this);

        request.AsyncRequest("Login", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

            @Override
            public void CallBack(Boolean isSuccess, String errorMessage, String retData) {
                // The dialog shown before the request is dismissed first on every outcome.
                DialogUtils.dismiss();
                if (!isSuccess) {
                    Utils.showToast(LoginActivity.this, errorMessage);

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(retData);
                        // The JSON is loaded first, then the password and login flag are set, and
                        // Save runs last so the stored copy includes both.
                        UserView.getInstance().loadFromJsonObject(jsonObject);
                        UserView.getInstance().LoginPassWord = password;
                        UserView.getInstance().setIsLogin(true);
                        UserView.getInstance().Save();
                        Intent intent = new Intent();
                        // Receivers registered for this action can refresh user info after login.
                        intent.setAction("Notify_UserInfo_changed");
                        sendBroadcast(intent);
                        
                        // 0x6F (111) is the success code checked by onActivityResult here and in
                        // LoginManagerActivity.
                        setResult(0x6F);
                        finish();
                    } catch (Exception e) {
                        // A failure while parsing or saving keeps the activity open and shows a
                        // toast.
                        Utils.showToast(LoginActivity.this, errorMessage);
                    }

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x6E (110) is the code RegisterActivity is started with; its 0x6F result closes login
        // with that same success code.
        if (requestCode == 0x6E && resultCode == 0x6F) {
            setResult(0x6F);
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences settings = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
        // Runs each time the activity stops, so the last typed account is kept even when no login
        // happened.
        settings.edit().putString(NAME, txtUserId.getText().toString()).commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        TextView loginButton = (TextView) findViewById(R.id.btn_login);

        retButton = (ImageButton) findViewById(R.id.button_return);
        txtUserId = (EditText) findViewById(R.id.txtUserAccount);
        txtPassWord = (EditText) findViewById(R.id.txtUserPassWord);
        lostpassword = (TextView) findViewById(R.id.txtlostPassWord);
        // Prefills from the singleton, so a saved user sees both fields already filled.
        txtUserId.setText(UserView.getInstance().UserId);
        txtPassWord.setText(UserView.getInstance().LoginPassWord);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        TextView regButton = (TextView) findViewById(R.id.btn_register);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);

                startActivityForResult(intent, 0x6E);
            }
        });

        lostpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LostPassWordActivity.class);
                startActivity(intent);
            }
        });

        retButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });

    }

}
