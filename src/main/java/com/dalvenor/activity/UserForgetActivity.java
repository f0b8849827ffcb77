/*
 * Resets a password in two steps. First, requesting a code checks the phone number, starts a
 * visible 60-second countdown on the code button, and posts the phone to REGIST_VERTIFY. Second,
 * submitting the reset checks the phone, the code and a password of at least 8 characters, then
 * posts all three to FORGET_USER. If that request returns error_code "0", the screen closes. The
 * time counter and the timer handler are shared by the countdown runnable, getVertifyCode and
 * onDestroy.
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

public class UserForgetActivity extends BasicTitleActivity implements
		View.OnClickListener {

	private EditText etPhone;
	private EditText etMsg;
	private EditText etPasswd;

	private Button btnMsg;

	private Button btnReset;

	/**
	 * Seconds left on the countdown. getVertifyCode sets it back to 60 before each start.
	 */
	private int time = 60;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so passTime may update views.
	 */
	private Handler timer = new Handler();
	// Counts down once per second on the code button, then re-enables it
	private Runnable passTime = new Runnable() {

		@Override
		public void run() {
			// Example: starting at 60, the button shows 60, 59 … 1 over sixty one-second ticks.
			// The next run finds 0, stops the chain, and restores the label, colour and click
			// listener.
			if (time == 0) {
				timer.removeCallbacks(passTime);
				btnMsg.setText(getString(R.string.regist_get_msg));
				btnMsg.setTextColor(getResources().getColor(R.color.tab_text_p));
				btnMsg.setOnClickListener(UserForgetActivity.this);
			} else {
				btnMsg.setText(getString(R.string.regist_get_msgTime, time));
				// Removing the listener is what blocks repeated code requests while the countdown
				// runs.
				btnMsg.setOnClickListener(null);
				btnMsg.setTextColor(Color.GRAY);
				time--;
				timer.postDelayed(passTime, 1000);
			}
		}
	};

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.user_forget_layout);
		super.onConfigNaviBar();
		setNaviTitle("忘记密码");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();

		btnReset = (Button) findViewById(R.id.btnRegistRegist);
		btnMsg = (Button) findViewById(R.id.btnRegistMsg);

		etPhone = (EditText) findViewById(R.id.etLoginPhone);
		etMsg = (EditText) findViewById(R.id.etRegistMsg);
		etPasswd = (EditText) findViewById(R.id.etRegistPasswd);

		btnMsg.setOnClickListener(this);
		btnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegistMsg:
			// The dialog opens before validation. Each rejecting branch must dismiss it, and the
			// network callbacks dismiss it otherwise.
			showLoadDialog();
			getVertifyCode();
			break;
		case R.id.btnRegistRegist:
			showLoadDialog();
			resetPassword();
		}
	}

	private void resetPassword() {
		if (!RegularUtil.isPhoneNo(etPhone.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
			dismissLoadDialog();
		} else if (TextUtils.isEmpty(etMsg.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入验证码");
			dismissLoadDialog();
		} else if (TextUtils.isEmpty(etPasswd.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入密码");
			dismissLoadDialog();
		} else {
			// Length is checked only after the empty check. For example, "1234567" (7 characters)
			// is rejected here and never sent.
			if (etPasswd.getText().toString().length() < 8) {
				ToastUtil.ToastShort(this, "请输入至少8位的密码");
				dismissLoadDialog();
			} else {
				AjaxParams params = new AjaxParams();
				params.put("phone", etPhone.getText().toString());
				params.put("vertifycode", etMsg.getText().toString());
				params.put("pwd", etPasswd.getText().toString());
				getFinalHttp().post(
						BasicHttpUrls.FORGET_USER,
						params, resetBack);
			}
		}
	}

	private AjaxCallBack<String> resetBack = new AjaxCallBack<String>() {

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
				// The server message is shown either way. Only the success code closes the screen.
				if ("0".equals(code)) {
					ToastUtil.ToastShort(getActivity(), json.opt("error_msg")
							.toString());
					finish();
				} else {
					ToastUtil.ToastShort(getActivity(), json.opt("error_msg")
							.toString());
				}
			} catch (Exception e) {
			}
		};
	};

	private void getVertifyCode() {
		if (!RegularUtil.isPhoneNo(etPhone.getText().toString())) {
			dismissLoadDialog();
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
		} else {
			// The countdown starts before the server answers, so the button is locked even when
			// the code request fails.
			time = 60;
			timer.post(passTime);
			AjaxParams params = new AjaxParams();
			params.put("phone", etPhone.getText().toString());
			getFinalHttp().post(
					BasicHttpUrls.REGIST_VERTIFY,
					params, vertifyCallBack);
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
				if ("0".equals(code)) {
					// After a successful send, the button is also disabled for 60000 ms by a
					// separate handler. passTime restores the listener but not the enabled state,
					// so this delayed runnable is what re-enables it.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so that passTime does not touch the button after the activity is
		// destroyed.
		timer.removeCallbacks(passTime);
	}
}
