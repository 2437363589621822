/*
 * Runs a callback once the user is logged in: at once when UserView reports a login, otherwise
 * after LoginActivity returns 0x6F for request 0x6F. checkUserLogin stores the callback before
 * launching login, because onActivityResult calls the stored one.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;

import com.zenlevio.model.UserView;

public class LoginManagerActivity extends Activity {
    ILoginCallBack callBack;

    public void checkUserLogin(ILoginCallBack callBack) {
        this.callBack = callBack;
        if (UserView.getInstance().getIsLogin()) {
            this.callBack.callBack();
        } else {
            Intent intent = new Intent(LoginManagerActivity.this, LoginActivity.class);

            startActivityForResult(intent, 0x6F);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 0x6F && resultCode == 0x6F) {
            callBack.callBack();
        }
    }

    public interface ILoginCallBack {
        public void callBack();
    }
}
