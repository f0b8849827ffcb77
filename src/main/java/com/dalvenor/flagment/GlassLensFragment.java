/*
 * Collects six spinner answers and a yes/no radio choice for a lens questionnaire, posts them to
 * the GLASS_CHOOSE endpoint and renders the reply. onConfigContent wires the six spinners, the
 * radio group and the button to this fragment, and the three listener callbacks record each choice
 * in an int field. The button runs chooseResult, which sends nothing while any spinner still sits
 * on position 0 and otherwise joins the values into one dotted option string. The glassChoose
 * callback puts each returned image into lvResult and the description into tvResult, and hides the
 * host's loading dialog when the host is a GlassSelectActivity.
 */
package com.dalvenor.flagment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.activity.GlassSelectActivity;
import com.dalvenor.adapter.GlassSingleAdapter;
import com.dalvenor.config.BasicHttpUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dordanor.frame.basic.BasicApplication;
import org.dordanor.frame.basic.BasicFragment;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class GlassLensFragment extends BasicFragment implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private Spinner snAges, snJobs, snDegress, snHistory, snParent, snUsed;

	private LinearLayout llResult, lvResult;
	private TextView tvResult;
	private ScrollView svContent;
	private RadioGroup rgAstigmia;
	private Button btnResult;
	private GlassSingleAdapter adapterAges, adapterJobs, adapterDegrss, adapterHistory, adapterParent, adapterUsed;
	/**
	 * Spinner fields hold list positions, with 0 meaning nothing chosen yet; astigmia instead
	 * holds 1 for yes and 2 for no and starts at 1, so it never blocks submission.
	 */
	private int age = 0, job = 0, degress = 0, parent = 0, used = 0, astigmia = 1, history = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.glass_lens_layout, null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onConfigContent() {
		super.onConfigContent();

		// Views are looked up through the activity rather than the inflated view, so this relies
		// on the layout already being part of the activity's hierarchy.
		snAges = (Spinner) getActivity().findViewById(R.id.snLensAge);
		adapterAges = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_ages));
		snAges.setAdapter(adapterAges);
		snAges.setOnItemSelectedListener(this);

		snJobs = (Spinner) getActivity().findViewById(R.id.snLensJobs);
		adapterJobs = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_jobs));
		snJobs.setAdapter(adapterJobs);
		snJobs.setOnItemSelectedListener(this);

		snDegress = (Spinner) getActivity().findViewById(R.id.snLensDegrees);
		adapterDegrss = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_degress));
		snDegress.setAdapter(adapterDegrss);
		snDegress.setOnItemSelectedListener(this);

		snHistory = (Spinner) getActivity().findViewById(R.id.snLensHistory);
		adapterHistory = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_history));
		snHistory.setAdapter(adapterHistory);
		snHistory.setOnItemSelectedListener(this);

		snParent = (Spinner) getActivity().findViewById(R.id.snLensParent);
		adapterParent = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_parent));
		snParent.setAdapter(adapterParent);
		snParent.setOnItemSelectedListener(this);

		snUsed = (Spinner) getActivity().findViewById(R.id.snLensUsed);
		adapterUsed = new GlassSingleAdapter(getActivity(), getResources().getStringArray(R.array.lens_used));
		snUsed.setAdapter(adapterUsed);
		snUsed.setOnItemSelectedListener(this);

		rgAstigmia = (RadioGroup) getActivity().findViewById(R.id.rgLensAstigmia);
		rgAstigmia.setOnCheckedChangeListener(this);

		btnResult = (Button) getActivity().findViewById(R.id.btnLensResult);
		btnResult.setOnClickListener(this);

		llResult = (LinearLayout) getActivity().findViewById(R.id.llLensResult);
		lvResult = (LinearLayout) getActivity().findViewById(R.id.lvLensResult);

		tvResult = (TextView) getActivity().findViewById(R.id.tvLensDesc);

		svContent = (ScrollView) getActivity().findViewById(R.id.svContent);
		// setOverScrollMode exists only from API 9, so the call is limited to versions above FROYO
		// (API 8).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			svContent.setOverScrollMode(View.OVER_SCROLL_NEVER);

		llResult.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves all six spinners, so the spinner's view id picks which field takes
		// the position; this.parent is needed because the parameter named parent hides the field.
		switch (parent.getId()) {
		case R.id.snLensAge:
			age = position;
			break;
		case R.id.snLensJobs:
			job = position;
			break;
		case R.id.snLensDegrees:
			degress = position;
			break;
		case R.id.snLensHistory:
			history = position;
			break;
		case R.id.snLensParent:
			this.parent = position;
			break;
		case R.id.snLensUsed:
			used = position;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, including -1 when the group is cleared, leaves astigmia unchanged.
		switch (checkedId) {
		case R.id.rgLensYes:
			astigmia = 1;
			break;
		case R.id.rgLensNo:
			astigmia = 2;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLensResult:
			chooseResult();
			break;
		default:
			break;
		}
	}

	private void chooseResult() {
		// The checks run in a fixed order and only the first unanswered spinner gets a toast;
		// nothing is sent until all six positions are above 0.
		if (age == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_age));
		else if (job == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_jobs));
		else if (degress == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_degrees));
		else if (history == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_history));
		else if (parent == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_parent));
		else if (used == 0)
			ToastUtil.ToastShort(getActivity(), getString(R.string.lens_used));
		else {
			// The option value lists age, job, degress, astigmia, history, parent and used in that
			// order, so age 2, job 1, degress 3, astigmia 2, history 1, parent 1 and used 4 give
			// "2.1.3.2.1.1.4".
			AjaxParams params = new AjaxParams();
			params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE.getValue());
			// all selections joined by dots
			params.put("option", new StringBuilder().append(age).append(".").append(job).append(".").
					append(degress).append(".").append(astigmia).append(".").
					append(history).append(".").append(parent).append(".").
					append(used).toString());
			params.put("type", "0");

			// The loading dialog belongs to GlassSelectActivity; under any other host the request
			// goes out with no dialog, and the callback applies the same check before dismissing
			// it.
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity) getActivity()).showLoadDialog();
			LogUtil.e(true, "", params.toString());
			getFinalHttp().post(BasicHttpUrls.GLASS_CHOOSE, params, glassChoose);
		}
	}

	private AjaxCallBack<String> glassChoose = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity) getActivity()).dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity) getActivity()).dismissLoadDialog();
			LogUtil.e(true, "", "JSON = " + t);
			try {
				JSONObject json = new JSONObject(t);
				JSONArray array = json.optJSONArray("list");
				// When the reply has no list array nothing on screen changes, the description
				// included; otherwise the earlier images are removed before the new ones are
				// added.
				if (null != array) {
					lvResult.removeAllViews();
					for (int i = 0; i < array.length(); i++) {
						String url = array.getJSONObject(i).optString("img");
						ImageView iv = new ImageView(getActivity());
						// Each image is centred and sits 15 pixels below the one before it; the
						// bitmap loader fills it from the entry's img URL.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = 15;
						params.gravity = Gravity.CENTER_HORIZONTAL;
						BasicApplication.getInstance().getBitmapLoader().display(iv, url);
						lvResult.addView(iv, params);
						LogUtil.e(true, "", "显示图片URL = " + url);
					}
					tvResult.setText(json.optString("des"));
				}
			} catch (Exception e) {

			}
		}
	};
}
