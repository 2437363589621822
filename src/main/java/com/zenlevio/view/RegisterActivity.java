/*
 * Collects a mobile number, a nickname and a password typed twice, checks them and sends a
 * registration request. On success it opens the activation screen with the mobile number. The back
 * and next buttons are both handled by the single onClick switch.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.Utils;
import com.zenlevio.model.RegisterUser;
import com.zenlevio.tool.DialogUtils;

@SuppressLint("SimpleDateFormat")
public class RegisterActivity extends Activity implements OnClickListener{

	private EditText txtPassWord = null;
	private EditText txtRePassWord = null;
	private EditText txtUserMoblie = null;
	
	private EditText txtNickName = null;
	
	private TextView btn_Next = null;
	RequestManager request = new RequestManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_layout);
		ImageButton button_return = (ImageButton) findViewById(R.id.button_return);
		
		txtPassWord = (EditText) findViewById(R.id.txtUserPassWord);
		txtRePassWord = (EditText) findViewById(R.id.txtReUserPassWord);
		txtUserMoblie = (EditText) findViewById(R.id.txtmobile);
		txtNickName = (EditText) findViewById(R.id.txtnickname);
		
		btn_Next = (TextView)findViewById(R.id.btn_next);
		
		button_return.setOnClickListener(this);
		
		btn_Next.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
	
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_next :
			// moblie is final so the callback can pass it on. The checks run in order, and each
			// failure shows a toast and breaks out of the switch, skipping later checks and the
			// request; the nickname is not checked.
			final String moblie = txtUserMoblie.getText().toString();
			String nickname = txtNickName.getText().toString();
			String userpass = txtPassWord.getText().toString();
			String reUserpass = txtRePassWord.getText().toString();
			
		    if (!Utils.isPhone(moblie)){
				Toast.makeText(RegisterActivity.this, "账户格式不正确,请输入正确手机号!", Toast.LENGTH_LONG)
						.show();
				break;
			}	
 			
			if (userpass.length() == 0) {
				Toast.makeText(RegisterActivity.this, "请输入密码!", Toast.LENGTH_LONG)
						.show();
				break;
			}	
			
 			// Passwords need at least 8 characters; the empty check above only gives a more
 			// specific message.
 			if (userpass.length() < 8) {
				Toast.makeText(RegisterActivity.this, "密码长度不能小于8位!", Toast.LENGTH_LONG)
						.show();
				break;
			}	
			
			if (reUserpass.length() == 0) {
				Toast.makeText(RegisterActivity.this, "请输入重复密码!", Toast.LENGTH_LONG)
						.show();
				break;
			}	
			
			if(!userpass.equals(reUserpass)){
				Toast.makeText(RegisterActivity.this, "两次密码输入不一致!", Toast.LENGTH_LONG)
				.show();
				break;
			}
			
			RegisterUser user = new RegisterUser();
			user.UserMobile=moblie;
			user.UserNick = nickname;
			// reUserpass equals userpass here because of the comparison above.
			user.UserPass = reUserpass;
			
			DialogUtils.showDialog(RegisterActivity.this);				
			
			try {
				// The user is serialized under the name "user" as request parameters. The callback
				// first dismisses the progress dialog, then shows the error or starts
				// ActivationUserActivity. This activity is not finished, so going back returns to
				// the form.
				request.AsyncRequest(
								"UserRegister",
								Utils.ObjectToJsonUrlParams(user,"user"),											
								new IAsyncDataCallBack() {

									public void CallBack(
											Boolean IsSuccess,
											String ErrorMessage,
											String retData) {
										
										DialogUtils.dismiss();
										if (!IsSuccess) {
											Utils.showToast(RegisterActivity.this,
													ErrorMessage);
										} else {					
											
											Intent intent = new Intent(RegisterActivity.this,ActivationUserActivity.class);
											intent.putExtra("mobile", moblie);
											startActivity(intent);
										}
									}

								});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	
	
}
