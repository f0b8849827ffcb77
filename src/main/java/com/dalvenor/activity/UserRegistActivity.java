/*
 * Registers a user by phone number. The code button requests a verification code for the typed
 * phone, and the register button validates the form and posts phone, code, password and an
 * optional invite code. Both clicks show a loading dialog, and every path dismisses it, either on
 * a local check failing or in the matching HTTP callback. Requesting a code starts a per-second
 * countdown on the timer Handler that holds the code button until zero, and onDestroy cancels it.
 */
package com.dalvenor.activity;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.DrataTor.R;
import com.dalvenor.config.BasicHttpUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.RegularUtil;
import org.dordanor.frame.utils.ToastUtil;

/**
 * 用户注册
 * 
 */
public class UserRegistActivity extends BasicTitleActivity implements
		View.OnClickListener {

	protected void onConfigNaviBar() {
		setContentView(R.layout.user_regist_layout);
		super.onConfigNaviBar();
		setNaviTitle("注册");
		setBackView(null);
		setRightText("登录", rightClick, null);
	}

	/**
	 * The right-side 登录 text only closes this screen.
	 */
	private View.OnClickListener rightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private Button btnRegist;
	private Button btnMsg;
	private EditText etPhone;
	private EditText etMsg;
	private EditText etPasswd;
	private EditText etInvite;

	protected void onConfigContent() {
		super.onConfigContent();
		btnRegist = (Button) findViewById(R.id.btnRegistRegist);
		btnMsg = (Button) findViewById(R.id.btnRegistMsg);
		etPhone = (EditText) findViewById(R.id.etLoginPhone);
		etMsg = (EditText) findViewById(R.id.etRegistMsg);
		etPasswd = (EditText) findViewById(R.id.etRegistPasswd);
		etInvite = (EditText) findViewById(R.id.etRegistInvite);
		btnMsg.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegistMsg:
			showLoadDialog();
			getVertifyCode();
			break;
		case R.id.btnRegistRegist:
			showLoadDialog();
			registUser();
			break;
		}
	}

	/**
	 * Checks run in order: phone format, code present, password present, password at least 8
	 * characters. The first failing check toasts and dismisses the dialog opened in onClick, and
	 * nothing is posted; a valid phone and code with a 7-character password stops at the length
	 * check.
	 */
	private void registUser() {
		if (!RegularUtil.isPhoneNo(etPhone.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
			dismissLoadDialog();
		} else if (TextUtils.isEmpty(etMsg.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入验证码");
			dismissLoadDialog();
		} else if (TextUtils.isEmpty(etPasswd.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入密码");
			dismissLoadDialog();
		} else if (etPasswd.getText().toString().length() < 8) {
			ToastUtil.ToastShort(this, "请输入至少8位的密码");
			dismissLoadDialog();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("phone", etPhone.getText().toString());
			params.put("vertifycode", etMsg.getText().toString());
			params.put("pwd", etPasswd.getText().toString());
			// The invite code is sent as code only when something was typed.
			if (!TextUtils.isEmpty(etInvite.getText().toString()))
				params.put("code", etInvite.getText().toString());
			getFinalHttp().post(BasicHttpUrls.REGIST_USER, params, registUser);
		}
	}

	private void getVertifyCode() {
		if (RegularUtil.isPhoneNo(etPhone.getText().toString())) {
			// The countdown starts once the phone passes the format check, before the server
			// answers, and keeps running even if the request fails.
			time = 60;
			timer.post(passTime);
			AjaxParams params = new AjaxParams();
			params.put("phone", etPhone.getText().toString());
			getFinalHttp().post(BasicHttpUrls.REGIST_VERTIFY, params, vertifyCallBack);
		} else {
			dismissLoadDialog();
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
		}

	}

	private AjaxCallBack<String> vertifyCallBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			dismissLoadDialog();
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				// On error_code "0" a separate Handler also disables the button for 60000 ms, on
				// top of the countdown.
				if ("0".equals(code)) {
					btnMsg.setEnabled(false);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							btnMsg.setEnabled(true);
						}
					}, 60000);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Registration result callback; it shares its name with the registUser() method, which passes
	 * it to the post call.
	 */
	private AjaxCallBack<String> registUser = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			dismissLoadDialog();
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				// Both branches toast error_msg, and only code "0" finishes the screen; any
				// exception while parsing or toasting is caught and the screen stays open.
				if ("0".equals(code)) {
					ToastUtil.ToastShort(getActivity(), json
							.opt("error_msg").toString());
					finish();
				} else {
					ToastUtil.ToastShort(getActivity(), json
							.opt("error_msg").toString());
				}
			} catch (Exception e) {
			}
		}
	};

	private int time = 60;
	private Handler timer = new Handler();
	private Runnable passTime = new Runnable() {

		@Override
		public void run() {
			// From 60 each run shows the seconds left, detaches the listener, greys the text,
			// decrements and reschedules after 1000 ms. The button counts 60 down to 1, and the
			// run at 0 restores text, colour and listener.
			if (time == 0) {
				timer.removeCallbacks(passTime);
				btnMsg.setText(getString(R.string.regist_get_msg));
				btnMsg.setTextColor(getResources().getColor(R.color.tab_text_p));
				btnMsg.setOnClickListener(UserRegistActivity.this);
			} else {
				btnMsg.setText(getString(R.string.regist_get_msgTime, time));
				btnMsg.setOnClickListener(null);
				btnMsg.setTextColor(Color.GRAY);
				time--;
				timer.postDelayed(passTime, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown step so it stops posting after the screen is destroyed.
		timer.removeCallbacks(passTime);
	}
}
