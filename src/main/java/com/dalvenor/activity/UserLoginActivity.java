package com.dalvenor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.GuardSettings;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.RegularUtil;
import org.dordanor.frame.utils.ToastUtil;

public class UserLoginActivity extends BasicTitleActivity implements
		View.OnClickListener {
	private EditText etPhone;
	private EditText etPasswd;

	private TextView tvError;
	private TextView tvFast;
	private TextView tvForget;

	private Button btnLogin;

	private GuardSettings settings;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.user_login_layout);
		super.onConfigNaviBar();
		setNaviTitle("登录");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		// Bound here because the loginUser callback writes the profile into these settings.
		settings = GuardApplication.getSettings(getActivity());

		tvError = (TextView) findViewById(R.id.tvLoginError);
		tvFast = (TextView) findViewById(R.id.tvLoginFast);
		tvForget = (TextView) findViewById(R.id.tvLoginForget);
		btnLogin = (Button) findViewById(R.id.btnLoginLogin);

		etPhone = (EditText) findViewById(R.id.etLoginPhone);
		etPasswd = (EditText) findViewById(R.id.etLoginPasswd);

		btnLogin.setOnClickListener(this);
		tvForget.setOnClickListener(this);
		tvFast.setOnClickListener(this);

		// INVISIBLE keeps the error text's layout space, so the views around it do not shift.
		tvError.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLoginLogin:
			// The dialog opens before validation. Rejected input dismisses it in userLogin, and a
			// sent request dismisses it in loginUser.
			showLoadDialog();
			userLogin();
			break;
		case R.id.tvLoginFast:
			startActivityByUri("mod://guard_page_userRegist");
			break;
		case R.id.tvLoginForget:
			startActivityByUri("mod://guard_page_userForget");
			break;
		}
	}

	private void userLogin() {
		if (!RegularUtil.isPhoneNo(etPhone.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入正确的手机号码");
			dismissLoadDialog();
		} else if (TextUtils.isEmpty(etPasswd.getText().toString())) {
			ToastUtil.ToastShort(this, "请输入密码");
			dismissLoadDialog();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("phone", etPhone.getText().toString());
			params.put("pwd", etPasswd.getText().toString());
			getFinalHttp().post(BasicHttpUrls.LOGIN_USER,
					params, loginUser);
		}
	}

	private AjaxCallBack<String> loginUser = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			dismissLoadDialog();
			LogUtil.e(true, "", "【JSON】json = " + t);
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				if ("0".equals(code)) {
					ToastUtil.ToastShort(getActivity(), "登录成功");
					// Each field is stored as returned. optString yields "" for a missing key and
					// the text "null" for a JSON null, which UserDetailActivity then shows as
					// empty.
					settings.USER_PHONE.setValue(json.optString("phone"));
					settings.USER_NICK.setValue(json.optString("nickname"));
					settings.USER_BIRTHDAY.setValue(json.optString("birthday"));
					settings.USER_JOB.setValue(json.optString("job"));
					settings.USER_ADDR.setValue(json.optString("addr"));
					String img = json.optString("img");
					// Only an encoded image is stored, not a remote URL
					if (!img.startsWith("http")){
						// An empty img replaces the stored image. A value starting with "http"
						// leaves the earlier stored image in place.
						settings.USER_IMG.setValue(img);
					}
					settings.USER_SCHOOL.setValue(json.optString("school"));
					settings.USER_SEX
							.setValue(json.optString("sex"));
					// The screen closes only on a successful login. Any other code leaves it open
					// with the server's message.
					finish();
				} else {
					ToastUtil.ToastShort(getActivity(), json.opt("error_msg")
							.toString());
				}
			} catch (Exception e) {
			}
		}
	};
}
