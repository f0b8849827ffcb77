/*
 * Shows the invite screen and lets the user share it from both the title-bar icon and a button on
 * the page. On start it posts the user's stored phone number to the share-info address. On
 * error_code "0" it keeps the returned title, des, link and img for the share bundle. Until that
 * reply arrives the four fields are null, so a share made earlier carries null values.
 */
package com.dalvenor.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;

@SuppressLint("NewApi")
public class InviteEarnActivity extends BasicTitleActivity {

	private Button btnShared;
	private ScrollView svContent;

	private String title, desc, link, img;
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Type "2" here, where the guard pages send "1".
			bundle.putString("type", "2");
			bundle.putString("title", title);
			bundle.putString("desc", desc);
			bundle.putString("link", link);
			bundle.putString("img", img);
			startActivityByUri("mod://guard_page_share", bundle);
		}
	};

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.invite_earn_layout);
		super.onConfigNaviBar();
		setNaviTitle("邀请朋友赚红包");
		setBackView(null);
		setRightImage(R.drawable.navi_share, shareClick);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		svContent = (ScrollView) getActivity().findViewById(R.id.svContent);
		// 获取分享内容
		btnShared = (Button) findViewById(R.id.btnEarnShared);
		AjaxParams params = new AjaxParams();
		params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE
				.getValue());
		getFinalHttp().post(
				BasicHttpUrls.SHARE_INFO, params,
				shareInfo);

		// Over-scroll mode is only available above API 8, hence this version check and the NewApi
		// suppression on the class.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			svContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		btnShared.setOnClickListener(shareClick);
	}

	private AjaxCallBack<String> shareInfo = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				// Any other code or a parse error leaves the fields as they were.
				if ("0".equals(code)) {
					title = json.optString("title");
					desc = json.optString("des");
					link = json.optString("link");
					img = json.optString("img");
				}
			} catch (Exception e) {

			}
		}
	};
}
