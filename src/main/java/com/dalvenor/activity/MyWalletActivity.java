package com.dalvenor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.ToastUtil;

public class MyWalletActivity extends BasicTitleActivity implements
		View.OnClickListener {
	private RelativeLayout rlEarn, rlInvite;
	private TextView tvBalance, tvCode;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.my_wallet_layout);
		super.onConfigNaviBar();
		setNaviTitle("我的红包");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		tvBalance = (TextView) findViewById(R.id.tvWalletBalance);
		tvCode = (TextView) findViewById(R.id.tvWalletCode);
		rlEarn = (RelativeLayout) findViewById(R.id.rlWalletEarn);
		rlInvite = (RelativeLayout) findViewById(R.id.rlWalletInvite);
		rlEarn.setOnClickListener(this);
		rlInvite.setOnClickListener(this);
		AjaxParams params = new AjaxParams();
		params.put("phone",
				GuardApplication.getSettings(getActivity()).USER_PHONE
						.getValue());
		// The loading view is hidden in both callbacks, including failure, so it does not stay on
		// screen after the request ends.
		setLoadingView();
		getFinalHttp().post(BasicHttpUrls.MY_WALLET, params, walletBack);
	}

	private AjaxCallBack<String> walletBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			hideLoadingView();
		}

		@Override
		public void onSuccess(String t) {
			hideLoadingView();
			try {
				JSONObject json = new JSONObject(t);
				// Only an error_code of "0" counts as success; any other code shows the server's
				// error_msg as a toast and leaves both text views as laid out.
				if ("0".equals(json.optString("error_code"))) {
					tvBalance.setText(getString(R.string.wallet_balance_num,
							json.optString("amount")));
					tvCode.setText(getString(R.string.wallet_invite_code,
							json.optString("invitecode")));
					GuardApplication.getSettings(getActivity()).INVITE_CODE
							.setValue(json.optString("invitecode"));
				} else {
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlWalletEarn:
			startActivityByUri("mod://guard_page_inviteEarn"); // 代理跳转
			break;
		case R.id.rlWalletInvite:
			startActivityByUri("mod://guard_page_myInvite"); // 代理跳转
			break;
		default:
			break;
		}
	}
}
