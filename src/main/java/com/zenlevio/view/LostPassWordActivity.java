/*
 * Handles a forgotten password by phone: a GetVC request sends a code to the entered number, then
 * ValidPassWordVC checks the number with a 4-digit code and opens UpdatePassWordActivity with the
 * returned user id. One onClick switch serves the return, get-code and next buttons, each checking
 * input before showing a dialog and sending an async request through the shared RequestManager.
 * After a code request succeeds, a TimeCount runs for 60 seconds, disabling the get-code text and
 * showing the seconds left, then restores it.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LostPassWordActivity extends Activity implements View.OnClickListener {

    private ImageButton return_btn;
    private TextView btn_next;
    private TextView getvcode;
    private EditText txt_phone;
    private EditText txt_vcode;
    RequestManager request = new RequestManager();
    /**
     * Replaced by a new builder for each request, so parameters from the code request are not
     * carried into the validation request.
     */
    UrlBuilder urlBuilder = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_lostpassword);

        InitView();
    }

    void InitView() {
        getvcode = (TextView) findViewById(R.id.txt_getvcode);
        btn_next = (TextView) findViewById(R.id.btn_next);
        txt_phone = (EditText) findViewById(R.id.txt_phone);
        txt_vcode = (EditText) findViewById(R.id.txt_vcode);

        TextView title = (TextView) findViewById(R.id.txtview_title);
        title.setText("找回密码");

        return_btn = (ImageButton) findViewById(R.id.button_return);

        return_btn.setOnClickListener(this);
        getvcode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Holds the countdown started after a successful code request; each later success replaces it
     * with a new one.
     */
    private TimeCount time;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_return:
            finish();
            break;
        case R.id.txt_getvcode:
            String mobile = txt_phone.getText().toString();
            // An invalid number stops here with a toast, before any dialog or request.
            if (!Utils.isPhone(mobile)) {
                Utils.showToast(this, "您输入的手机号码格式错误！");

                break;
            }
            DialogUtils.showDialog(this);

            // GetVC receives uid 0, the mobile number and type 3, in that order.
            urlBuilder = new UrlBuilder("uid", 0);
            urlBuilder.Append("mobile", mobile);
            urlBuilder.Append("type", 3);

            request.AsyncRequest("GetVC", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

                @Override
                public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                    DialogUtils.dismiss();
                    if (!IsSuccess) {
                        Utils.showToast(LostPassWordActivity.this, ErrorMessage);
                    } else {
                        // The countdown starts only after the server accepts the request, so a
                        // failed request leaves the text clickable; 60000 ms total with 1000 ms
                        // ticks gives about 60 label updates.
                        time = new TimeCount(60000, 1000);
                        time.start();
                    }

                }
            });

            break;
        case R.id.btn_next:
            String phone = txt_phone.getText().toString();
            if (!Utils.isPhone(phone)) {
                Utils.showToast(this, "您输入的手机号码格式错误！");
                break;
            }
            // The code must be exactly 4 characters; this and the phone check both run before any
            // dialog or request.
            if (txt_vcode.getText().toString().length() != 4) {
                Utils.showToast(this, "请输入4位验证码！");

                break;
            }
            DialogUtils.showDialog(this);
            urlBuilder = new UrlBuilder("mobile", phone);
            urlBuilder.Append("vc", txt_vcode.getText().toString());
            request.AsyncRequest("ValidPassWordVC", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

                @Override
                public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                    DialogUtils.dismiss();
                    if (!IsSuccess) {
                        Utils.showToast(LostPassWordActivity.this, ErrorMessage);

                    } else {
                        try {
                            JSONObject jo = new JSONObject(retData);
                            // result is turned into text and then parsed, so both a JSON number
                            // and a numeric string yield the id.
                            int uid = Integer.parseInt(jo.get("result").toString());
                            Intent intent = new Intent(LostPassWordActivity.this, UpdatePassWordActivity.class);
                            intent.putExtra("UserId", uid);
                            // type 1 and the typed code travel with the user id to the next
                            // screen.
                            intent.putExtra("type", 1);
                            intent.putExtra("vc", txt_vcode.getText().toString());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            break;
        default:
            break;
        }
    }

    /**
     * Inner class so its callbacks can reach getvcode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getvcode.setText("获取短信验证码");
            getvcode.setClickable(true);
            getvcode.setBackgroundResource(R.drawable.bg_textview);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Setting clickable false on each tick keeps the text disabled for the whole run;
            // integer division shows 59 when 59500 ms are left.
            getvcode.setClickable(false);
            getvcode.setBackgroundResource(R.drawable.bg_textview_vcode);
            getvcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
