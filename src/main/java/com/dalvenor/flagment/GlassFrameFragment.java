/*
 * Collects five choices for a glasses frame (face shape, frame colour, wearing place, weight and
 * sex) and asks the server for matching frames. Spinner and radio callbacks store the selected
 * positions in fields. The button handler checks them, then posts them as one dotted option
 * string. The network callback replaces the result area with one image per returned item and shows
 * the returned description. When the host is a GlassSelectActivity, its loading dialog is shown
 * before the post and dismissed in both callbacks.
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

public class GlassFrameFragment extends BasicFragment implements 
			AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	private Spinner snFace, snColour, snPlace, snWeight;
	private ScrollView svContent;
	private GlassSingleAdapter adapterFace, adapterColour, adapterPlace, adapterWeight;
	private RadioGroup rgSex;
	private Button btnResult;
	private LinearLayout llResult;
	private LinearLayout lvResult;
	private TextView tvResult;
	/**
	 * Spinner positions use 0 to mean nothing chosen yet; sex is 1 for male and 2 for female and
	 * starts at 1, matching the male button.
	 */
	private int face = 0, sex = 1, colour = 0, place = 0, weight = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.glass_frame_layout, null);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		// 脸型
		snFace = (Spinner)getActivity().findViewById(R.id.snFrameFace);
		adapterFace = new GlassSingleAdapter(getActivity(), 
				getResources().getStringArray(R.array.frame_face));
		snFace.setAdapter(adapterFace);
		// All four spinners share this fragment as listener, and onItemSelected tells them apart
		// by the parent's id.
		snFace.setOnItemSelectedListener(this);
		// 眼镜颜色
		snColour = (Spinner)getActivity().findViewById(R.id.snFrameColour);
		adapterColour = new GlassSingleAdapter(getActivity(), 
				getResources().getStringArray(R.array.frame_colour));
		snColour.setAdapter(adapterColour);
		snColour.setOnItemSelectedListener(this);
		// 戴的场所
		snPlace = (Spinner)getActivity().findViewById(R.id.snFramePlace);
		adapterPlace = new GlassSingleAdapter(getActivity(), 
				getResources().getStringArray(R.array.frame_place));
		snPlace.setAdapter(adapterPlace);
		snPlace.setOnItemSelectedListener(this);
		// 眼镜重量
		snWeight = (Spinner)getActivity().findViewById(R.id.snFrameWeight);
		adapterWeight = new GlassSingleAdapter(getActivity(), 
				getResources().getStringArray(R.array.frame_weight));
		snWeight.setAdapter(adapterWeight);
		snWeight.setOnItemSelectedListener(this);
		// 性别
		rgSex = (RadioGroup)getActivity().findViewById(R.id.rgFrameSex);
		rgSex.setOnCheckedChangeListener(this);
		// 按钮：取结果
		btnResult = (Button)getActivity().findViewById(R.id.btnGlassResult);
		btnResult.setOnClickListener(this);
		// 结果页面
		llResult = (LinearLayout)getActivity().findViewById(R.id.llFrameResult);
		lvResult = (LinearLayout)getActivity().findViewById(R.id.lvFrameResult);
		tvResult = (TextView)getActivity().findViewById(R.id.tvFrameDesc);
		// scrollview 关闭回弹效果
		svContent = (ScrollView)getActivity().findViewById(R.id.svContent);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			svContent.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// The result area is shown from the start and stays empty until a response with a list
		// arrives.
		llResult.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions are stored unchanged, so the string sent to the server uses the array indices
		// of frame_face, frame_colour, frame_place and frame_weight.
		switch (parent.getId()) {
		case R.id.snFrameFace: face = position; break;
		case R.id.snFrameColour: colour = position; break;
		case R.id.snFramePlace: place = position; break;
		case R.id.snFrameWeight: weight = position; break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two sex buttons leave sex as it was.
		switch (checkedId) {
		case R.id.rgFrameM: sex = 1; break;
		case R.id.rgFrameF: sex = 2; break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGlassResult: chooseResult(); break;
		}
	}
	
	/**
	 * 提交结果
	 */
	private void chooseResult() {
		// Checks run in a fixed order, and only the first unset choice is reported, each with its
		// own prompt; nothing is sent until all four spinners are past position 0.
		if (face == 0) ToastUtil.ToastShort(getActivity(), getString(R.string.frame_face));
		else if (colour == 0) ToastUtil.ToastShort(getActivity(), getString(R.string.frame_colour));
		else if (place == 0) ToastUtil.ToastShort(getActivity(), getString(R.string.frame_place));
		else if (weight == 0) ToastUtil.ToastShort(getActivity(), getString(R.string.frame_weight));
		else {
			AjaxParams params = new AjaxParams();
			params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE.getValue());
			// The option has the form sex.face.colour.place.weight; for example, female, face 3,
			// colour 1, place 2 and weight 1 give "2.3.1.2.1".
			params.put("option", sex + "." + face + "." + colour + "." + place + "." + weight);
			params.put("type", "1");
			// Only a GlassSelectActivity host has the loading dialog, so other hosts post without
			// one.
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity)getActivity()).showLoadDialog();
			LogUtil.e(true, "", params.toString());
			getFinalHttp().post(BasicHttpUrls.GLASS_CHOOSE, 
					params, glassChoose);
		}
	}
	
	// 镜框选择：网络回调函数
	private AjaxCallBack<String> glassChoose = new AjaxCallBack<String>() {
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// On failure only the dialog is closed, and earlier results stay on screen.
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity)getActivity()).dismissLoadDialog();
		}
		
		@Override
		public void onSuccess(String t) {
			if (getActivity() instanceof GlassSelectActivity)
				((GlassSelectActivity)getActivity()).dismissLoadDialog();
			LogUtil.e(true, "", "JSON = " + t);
			JSONObject json = null;
			try {
				json = new JSONObject(t);
				JSONArray array = json.optJSONArray("list");
				// Old images are cleared only when the response carries a list; a response without
				// one leaves the images and description untouched.
				if (array != null) {
					lvResult.removeAllViews();
					for (int pos = 0; pos < array.length(); pos ++) {
						JSONObject item = array.getJSONObject(pos);
						String url = item.optString("img");
						ImageView iv = new ImageView(getActivity());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// topMargin here is in pixels, not dp.
						params.topMargin = 15;
						params.gravity = Gravity.CENTER_HORIZONTAL;
						// The app-wide bitmap loader fills each ImageView from its "img" URL.
						BasicApplication.getInstance().getBitmapLoader().display(iv, url);
						lvResult.addView(iv, params);
						LogUtil.e(true, "", "显示图片URL = " + url);
					}
					// Any exception in this try is swallowed, so a bad item stops the loop partway
					// and the description is not updated.
					tvResult.setText(json.optString("des"));
				}
			} catch (Exception e) {
			}
		}
	};
}
