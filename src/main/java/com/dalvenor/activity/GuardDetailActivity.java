/*
 * Shows one of ten numbered guard items chosen by the integer extra "id". The title and three text
 * views are filled from string resources, and an image for the item is fetched from the server by
 * name. A string of finished ids kept in settings decides whether the finish button is enabled.
 * Pressing that button appends the id to the string and opens the finish page. The share icon in
 * the title bar opens the share page with type "1" and empty text fields.
 */
package com.dalvenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.GuardSettings;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class GuardDetailActivity extends BasicTitleActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key read by setContent; callers pass 0 to 9 for a known item.
	 */
	public static final String KEY_ID = "id";
	/**
	 * -1 means no known item; onClick then skips recording progress.
	 */
	private int id = -1;
	private ImageView rlImg;
	public TextView tvTheory, tvWork, tvStep;
	public Button btnFinish;
	private View.OnClickListener sharedClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("title", "");
			bundle.putString("desc", "");
			bundle.putString("link", "");
			bundle.putString("img", "");
			startActivityByUri("mod://guard_page_share", bundle);
		}
	};
	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.guard_detail_layout);
		super.onConfigNaviBar();
		setBackView(null);
		setRightImage(R.drawable.navi_share, sharedClick);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();

		rlImg = (ImageView) findViewById(R.id.rlGuardImg);
		tvTheory = (TextView) findViewById(R.id.tvDatailTheoryContent);
		tvWork = (TextView) findViewById(R.id.tvDetailWork);
		tvStep = (TextView) findViewById(R.id.tvGuardStep);
		btnFinish = (Button) findViewById(R.id.btnDetailFinish);

		btnFinish.setOnClickListener(this);

		// Runs after the views are looked up, because setContent writes into them and into
		// btnFinish.
		setContent();
	}

	private void setContent() {
		id = getIntent().getIntExtra(KEY_ID, -1);
		String name = "";
		// Each case from 0 to 9 picks its own title, text resources and the name sent to the
		// server. Any other id, including the -1 default, keeps a generic title, leaves the texts
		// as the layout has them and sends an empty name.
		switch (id) {
		case 0:
			setNaviTitle(R.string.guard_things_0);
			name = "yintangxue";
			tvStep.setText(R.string.guard_step_0);
			tvTheory.setText(R.string.guard_theory_0);
			tvWork.setText(R.string.guard_work_0);
			break;
		case 1:
			setNaviTitle(R.string.guard_things_1);
			name = "zanzhuxue";
			tvStep.setText(R.string.guard_step_1);
			tvTheory.setText(R.string.guard_theory_1);
			tvWork.setText(R.string.guard_work_1);
			break;
		case 2:
			setNaviTitle(R.string.guard_things_2);
			name = "yuyaoxue";
			tvStep.setText(R.string.guard_step_2);
			tvTheory.setText(R.string.guard_theory_2);
			tvWork.setText(R.string.guard_work_2);
			break;
		case 3:
			setNaviTitle(R.string.guard_things_3);
			name = "sizhukongxue";
			tvStep.setText(R.string.guard_step_3);
			tvTheory.setText(R.string.guard_theory_3);
			tvWork.setText(R.string.guard_work_3);
			break;
		case 4:
			setNaviTitle(R.string.guard_things_4);
			name = "taiyangxue";
			tvStep.setText(R.string.guard_step_4);
			tvTheory.setText(R.string.guard_theory_4);
			tvWork.setText(R.string.guard_work_4);
			break;
		case 5:
			setNaviTitle(R.string.guard_things_5);
			name = "shuaiguxue";
			tvStep.setText(R.string.guard_step_5);
			tvTheory.setText(R.string.guard_theory_5);
			tvWork.setText(R.string.guard_work_5);
			break;
		case 6:
			setNaviTitle(R.string.guard_things_6);
			name = "qiuhouxue";
			tvStep.setText(R.string.guard_step_6);
			tvTheory.setText(R.string.guard_theory_6);
			tvWork.setText(R.string.guard_work_6);
			break;
		case 7:
			setNaviTitle(R.string.guard_things_7);
			name = "chengqixue";
			tvStep.setText(R.string.guard_step_7);
			tvTheory.setText(R.string.guard_theory_7);
			tvWork.setText(R.string.guard_work_7);
			break;
		case 8:
			setNaviTitle(R.string.guard_things_8);
			name = "sibaixue";
			tvStep.setText(R.string.guard_step_8);
			tvTheory.setText(R.string.guard_theory_8);
			tvWork.setText(R.string.guard_work_8);
			break;
		case 9:
			setNaviTitle(R.string.guard_things_9);
			name = "qingmingxue";
			tvStep.setText(R.string.guard_step_9);
			tvTheory.setText(R.string.guard_theory_9);
			tvWork.setText(R.string.guard_work_9);
			break;
		default:
			setNaviTitle("护眼按摩");
			break;
		}
		// 设置显示完成按钮确定是否显示
		String finish = GuardApplication.getSettings(getActivity()).GUARD_FINISH
				.getValue();
		// Membership is a substring test on the stored string of concatenated ids. For example,
		// finishing 3 and then 7 appends "3" and then "7", so "7" is found and the button is
		// disabled.
		if (finish.contains(id + "")) {
			btnFinish.setEnabled(false);
		} else {
			btnFinish.setEnabled(true);
		}
		// 根据名字请求　
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		// The loading dialog opened here is closed in both callbacks of detailBack.
		showLoadDialog();
		LogUtil.e(true, "", "【URL】图片请求 " + params);
		getFinalHttp().post(
				BasicHttpUrls.GUARD_DETAIL, params,
				detailBack);
	}

	/**
	 * Handles the detail reply. An error_code of "0" means success: the "list" field is parsed
	 * again as a JSON object, and its "img" URL is loaded into the top image. Any other code shows
	 * error_msg as a short toast.
	 */
	private AjaxCallBack<String> detailBack = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			dismissLoadDialog();
			try {
				JSONObject json = new JSONObject(t);
				String code = json.optString("error_code");
				if ("0".equals(code)) {
					JSONObject detail = new JSONObject(json.optString("list"));
					BasicApplication.getInstance().getBitmapLoader()
							.display(rlImg, detail.optString("img"));
				} else
					ToastUtil.ToastShort(getActivity(),
							json.opt("error_msg").toString());
			} catch (Exception e) {

			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDetailFinish:
			if (id != -1) {
				GuardSettings settings = GuardApplication.getSettings(this);
				String finish = settings.GUARD_FINISH.getValue();
				// Appends the id only once, so repeated visits don't grow the stored string.
				if (!finish.contains(id + "")) {
					settings.GUARD_FINISH.setValue(settings.GUARD_FINISH
							.getValue() + id);
				}
			}
			startActivityByUri("mod://guard_page_guardFinish");
			// Disabled even when id is -1 and nothing was recorded, so further presses do nothing
			// for the rest of this visit.
			btnFinish.setEnabled(false);
			break;
		}
	}
}
