/*
 * Shows the stored result of the fatigue test: a score, up to twenty detail lines, a text band and
 * a marker placed along a scale. onConfigNaviBar reads the launch type from the host activity's
 * intent. onConfigContent marks the test as taken and binds the views. onResume reads the score
 * and detail flags from GuardSettings each time the page becomes visible, then redraws. The launch
 * type also decides whether the retest button closes the activity or opens the test page anew, and
 * a share icon in the bar opens the share page.
 */
package com.dalvenor.flagment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.GuardSettings;

import java.util.ArrayList;
import java.util.List;

import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.utils.DeviceUtil;

public class FatigueResultFragment extends BasicTitleSelfFragment implements View.OnClickListener {

	/**
	 * Intent extra that tells how the page was opened; it is read in onConfigNaviBar and checked
	 * again in onClick.
	 */
	public static final String KEY_TYPE = "type";
	public static final int TYPE_NAVI = 1;
	public static final int TYPE_PAGE = 2;
	
	private GuardSettings settings;
	
	private Button btnGuard, btnRetest;
	private ImageView ivMark;
	private ScrollView svContent;
	private TextView tvScore, tvReason, tvDesc;
	private TextView tv01, tv02, tv03, tv04, tv05, tv06, tv07, tv08, tv09, tv10;
	private TextView tv11, tv12, tv13, tv14, tv15, tv16, tv17, tv18, tv19, tv20;
	// 结果明细列表
	private List<TextView> tvs = new ArrayList<TextView>();
	
	/**
	 * Launch type; onConfigNaviBar overwrites this initializer. A missing extra yields 0, which
	 * matches neither constant, so the back view stays and retest behaves as for TYPE_NAVI.
	 */
	private int key = TYPE_NAVI;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fatigue_result_layout, null);
	}
	
	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		setNaviTitle("疲劳度测试");
		key = getActivity().getIntent().getIntExtra(KEY_TYPE, 0);
		// When opened as TYPE_PAGE, the bar is given a null back view.
		if (key == TYPE_PAGE ) setBackView(null);
		setRightImage(R.drawable.navi_share, sharedClick);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		
		// onResume reads these settings, so it relies on this assignment having run first.
		settings = GuardApplication.getSettings(getActivity());
		// 已经测试过
		settings.FATIGUE_TEST.setValue(true);
		// 获取控件
		svContent = (ScrollView)getActivity().findViewById(R.id.svResultContent);
		ivMark = (ImageView)getActivity().findViewById(R.id.ivResultMark);
		btnGuard = (Button)getActivity().findViewById(R.id.btnFatigueGuard);
		btnRetest = (Button)getActivity().findViewById(R.id.btnFatigueRetest);
		tvScore = (TextView)getActivity().findViewById(R.id.tvFatigueScore);
		tvReason = (TextView)getActivity().findViewById(R.id.tvFatigueReason);
		tvDesc = (TextView)getActivity().findViewById(R.id.tvFatigueDesc);
		tv01 = (TextView)getActivity().findViewById(R.id.tvFatigue01);
		tv02 = (TextView)getActivity().findViewById(R.id.tvFatigue02);
		tv03 = (TextView)getActivity().findViewById(R.id.tvFatigue03);
		tv04 = (TextView)getActivity().findViewById(R.id.tvFatigue04);
		tv05 = (TextView)getActivity().findViewById(R.id.tvFatigue05);
		tv06 = (TextView)getActivity().findViewById(R.id.tvFatigue06);
		tv07 = (TextView)getActivity().findViewById(R.id.tvFatigue07);
		tv08 = (TextView)getActivity().findViewById(R.id.tvFatigue08);
		tv09 = (TextView)getActivity().findViewById(R.id.tvFatigue09);
		tv10 = (TextView)getActivity().findViewById(R.id.tvFatigue10);
		tv11 = (TextView)getActivity().findViewById(R.id.tvFatigue11);
		tv12 = (TextView)getActivity().findViewById(R.id.tvFatigue12);
		tv13 = (TextView)getActivity().findViewById(R.id.tvFatigue13);
		tv14 = (TextView)getActivity().findViewById(R.id.tvFatigue14);
		tv15 = (TextView)getActivity().findViewById(R.id.tvFatigue15);
		tv16 = (TextView)getActivity().findViewById(R.id.tvFatigue16);
		tv17 = (TextView)getActivity().findViewById(R.id.tvFatigue17);
		tv18 = (TextView)getActivity().findViewById(R.id.tvFatigue18);
		tv19 = (TextView)getActivity().findViewById(R.id.tvFatigue19);
		tv20 = (TextView)getActivity().findViewById(R.id.tvFatigue20);
		// The order of the adds fixes which flag character drives which line: character 0 drives
		// tvFatigue01 and character 19 drives tvFatigue20.
		tvs.add(tv01);
		tvs.add(tv02);
		tvs.add(tv03);
		tvs.add(tv04);
		tvs.add(tv05);
		tvs.add(tv06);
		tvs.add(tv07);
		tvs.add(tv08);
		tvs.add(tv09);
		tvs.add(tv10);
		tvs.add(tv11);
		tvs.add(tv12);
		tvs.add(tv13);
		tvs.add(tv14);
		tvs.add(tv15);
		tvs.add(tv16);
		tvs.add(tv17);
		tvs.add(tv18);
		tvs.add(tv19);
		tvs.add(tv20);
		// Button监听事件
		btnGuard.setOnClickListener(this);
		btnRetest.setOnClickListener(this);
		// ScrollView关闭回弹效果
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			svContent.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 测试结果跟明细
		int score = settings.FATIGUE_SCORE.getValue();
		String results = settings.FATIGUE_RESULT.getValue();
				
		tvScore.setText(score + "");
		// Any exception in this block is swallowed, such as a null result string or one longer
		// than the twenty lines, and the description and marker steps after it are then skipped.
		try {
			for (int i = 0; i < results.length(); i ++) {
				if ("1".equals(results.substring(i, i + 1))) { // 选中
					tvs.get(i).setVisibility(TextView.VISIBLE);
				}else { // 未选中
					tvs.get(i).setVisibility(TextView.GONE);
				}
			}
			// 标注对应测试结果
			if (score < 70) {
				tvDesc.setText(R.string.fatigue_result_60);
			}else if (score < 80) {
				tvDesc.setText(R.string.fatigue_result_70);
			}else if (score < 90) {
				tvDesc.setText(R.string.fatigue_result_80);
			}else {
				tvDesc.setText(R.string.fatigue_result_90);
			}
			// The reason line is hidden only for a perfect 100.
			tvReason.setVisibility(score == 100 ? View.GONE : View.VISIBLE);
			setMarkPosition(score);
		} catch (Exception e) {}
	}
	
	/**
	 * 设置刻度位置
	 */
	private void setMarkPosition(int marks) {
		// The measured width is needed because half of it is subtracted to centre the marker on
		// the score point.
		int w = getWidth(ivMark);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The scale spans the screen width less 40dp, with the 40dp converted to pixels.
		int screenW = DeviceUtil.getScreenWidth() - 
				DeviceUtil.dp2px(40.0F);
		// Multiplying before dividing keeps integer division from dropping the fraction of marks;
		// for example, screenW 1000, marks 75 and w 20 give 750 - 2 - 10 = 738 px.
		lp.leftMargin = marks * screenW / 100 - 2 - w / 2;
		// Marker image bands start at 60, one band lower than the description bands in onResume,
		// so a score of 65 gets result_mark_b while the text shows fatigue_result_60.
		if (marks < 60) {
			ivMark.setImageResource(R.drawable.result_mark_a);
		}else if (marks < 70){
			ivMark.setImageResource(R.drawable.result_mark_b);
		}else if (marks < 80){
			ivMark.setImageResource(R.drawable.result_mark_c);
		}else if (marks < 90){
			ivMark.setImageResource(R.drawable.result_mark_d);
		}else {
			ivMark.setImageResource(R.drawable.result_mark_e);
		}
		ivMark.setVisibility(View.VISIBLE);
		ivMark.setLayoutParams(lp);
	}
	
	/**
	 * 获取控件的宽度
	 */
	private int getWidth(View v) {
		// UNSPECIFIED specs let the view report its natural width even before layout has given it
		// a size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		return v.getMeasuredWidth();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFatigueGuard:
			Bundle guard = new Bundle();
			guard.putInt(EyesGuardFragment.KEY_TYPE, EyesGuardFragment.TYPE_NAVI);
			startActivityByUri("mod://guard_page_eyesGuard", guard);
			break;
		case R.id.btnFatigueRetest:
			// Opened as TYPE_PAGE, retest closes this activity instead of starting another test
			// page.
			if (key == TYPE_PAGE) {
				getActivity().finish();
				break;
			}
			Bundle retest = new Bundle();
			retest.putInt(NaviFatigueFragment.KEY_TYPE, NaviFatigueFragment.TYPE_PAGE);
			retest.putBoolean(NaviFatigueFragment.KEY_PAGE, false);
			startActivityByUri("mod://guard_page_naviFatigues", retest);
			break;
		}
	}
	
	private View.OnClickListener sharedClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The share page is opened with type "1" and empty title, desc, link and img values.
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("title", "");
			bundle.putString("desc", "");
			bundle.putString("link", "");
			bundle.putString("img", "");
			startActivityByUri("mod://guard_page_share", bundle);
		}
	};
	
}
