/*
 * Runs a twenty-item eye fatigue checklist and turns it into a score and a set of guard tasks kept
 * in GuardSettings. onConfigContent gathers the checkboxes into cbs in a fixed order. A submit
 * first stores the score and answer pattern through countResult; setTask then reads that score
 * back to pick how many task ids to keep, and the result page opens last. onResume unchecks every
 * box so the form starts empty each time it is shown.
 */
package com.dalvenor.flagment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.GuardSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dordanor.frame.basic.BasicTitleSelfFragment;
import org.dordanor.frame.utils.TimeUtil;

public class NaviFatigueFragment extends BasicTitleSelfFragment implements View.OnClickListener {
	/**
	 * score is the starting value that checked boxes reduce; key holds the launch type taken from
	 * the intent.
	 */
	private int score = 100, key = TYPE_PAGE;
	private ScrollView svContent;
	private List<CheckBox> cbs;
	private CheckBox cb01, cb02, cb03, cb04, cb05, cb06, cb07, cb08, cb09, cb10, cb11, cb12, cb13, cb14, cb15, cb16, cb17, cb18, cb19, cb20;
	private Button btnSubmit;
	private GuardSettings settings;
	private Set<Integer> ids;
	public static final String KEY_TYPE = "type";
	public static final String KEY_PAGE = "page";
	public static final int TYPE_PAGE = 2;
	public static final int TYPE_NAVI = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.navi_fatigue_layout, null);
	}

	@Override
	protected void onConfigNaviBar() {
		super.onConfigNaviBar();
		cbs = new ArrayList<CheckBox>();
		ids = new HashSet<Integer>();
		setNaviTitle("眼睛疲劳度测试");
		// A missing extra yields 0, which matches neither type; only TYPE_PAGE passes null to
		// setBackView.
		key = getActivity().getIntent().getIntExtra(KEY_TYPE, 0);
		if (key == TYPE_PAGE)
			setBackView(null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		settings = GuardApplication.getSettings(getActivity());
		svContent = (ScrollView) getActivity().findViewById(R.id.svFatigueContent);
		btnSubmit = (Button) getActivity().findViewById(R.id.btnFatigueSubmit);
		cb01 = (CheckBox) getActivity().findViewById(R.id.cbFatigue01);
		cb02 = (CheckBox) getActivity().findViewById(R.id.cbFatigue02);
		cb03 = (CheckBox) getActivity().findViewById(R.id.cbFatigue03);
		cb04 = (CheckBox) getActivity().findViewById(R.id.cbFatigue04);
		cb05 = (CheckBox) getActivity().findViewById(R.id.cbFatigue05);
		cb06 = (CheckBox) getActivity().findViewById(R.id.cbFatigue06);
		cb07 = (CheckBox) getActivity().findViewById(R.id.cbFatigue07);
		cb08 = (CheckBox) getActivity().findViewById(R.id.cbFatigue08);
		cb09 = (CheckBox) getActivity().findViewById(R.id.cbFatigue09);
		cb10 = (CheckBox) getActivity().findViewById(R.id.cbFatigue10);
		cb11 = (CheckBox) getActivity().findViewById(R.id.cbFatigue11);
		cb12 = (CheckBox) getActivity().findViewById(R.id.cbFatigue12);
		cb13 = (CheckBox) getActivity().findViewById(R.id.cbFatigue13);
		cb14 = (CheckBox) getActivity().findViewById(R.id.cbFatigue14);
		cb15 = (CheckBox) getActivity().findViewById(R.id.cbFatigue15);
		cb16 = (CheckBox) getActivity().findViewById(R.id.cbFatigue16);
		cb17 = (CheckBox) getActivity().findViewById(R.id.cbFatigue17);
		cb18 = (CheckBox) getActivity().findViewById(R.id.cbFatigue18);
		cb19 = (CheckBox) getActivity().findViewById(R.id.cbFatigue19);
		cb20 = (CheckBox) getActivity().findViewById(R.id.cbFatigue20);
		cbs.add(cb01);
		cbs.add(cb02);
		cbs.add(cb03);
		cbs.add(cb04);
		cbs.add(cb05);
		cbs.add(cb06);
		cbs.add(cb07);
		cbs.add(cb08);
		cbs.add(cb09);
		cbs.add(cb10);
		cbs.add(cb11);
		cbs.add(cb12);
		cbs.add(cb13);
		cbs.add(cb14);
		cbs.add(cb15);
		cbs.add(cb16);
		cbs.add(cb17);
		cbs.add(cb18);
		cbs.add(cb19);
		cbs.add(cb20);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			svContent.setOverScrollMode(View.OVER_SCROLL_NEVER);

		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFatigueSubmit:
			// countResult must run before setTask, because setTask reads the FATIGUE_SCORE that
			// countResult has just written.
			countResult();
			setTask();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_TYPE, TYPE_PAGE);
			startActivityByUri("mod://guard_page_fatigueResult", bundle);
			break;
		default:
			break;
		}
	}

	private void setTask() {
		// A higher score means fewer tasks: above 80 gives 2, 61 to 80 gives 3, and 60 or less
		// gives 4. With 20 boxes at 3 points each the score ranges from 40 to 100, so 7 checked
		// boxes give 79 and 3 tasks.
		int fatigueScore = settings.FATIGUE_SCORE.getValue(), taskNum = 0;
		if (fatigueScore > 80)
			taskNum = 2;
		else if (fatigueScore > 60)
			taskNum = 3;
		else
			taskNum = 4;
		ids.clear();
		// GUARD_ITEM is stored as "score|id,id,..."; stored ids are reused while the score is unchanged
		String items = settings.GUARD_ITEM.getValue();
		if (items.startsWith(fatigueScore + "|")) {
			// For score 79 and a stored value of "79|3,7", the prefix is stripped and 3 and 7 are
			// parsed; with taskNum 3 that is too few, so the settings stay as they were.
			String[] nums = items.replace(fatigueScore + "|", "").split(",");
			for (String string : nums) {
				ids.add(Integer.parseInt(string));
			}
			// When enough ids are stored, they are written back under the same score and the
			// finish marker and date are reset.
			if (ids.size() >= taskNum) {
				StringBuilder builder = new StringBuilder();
				for (int i : ids) {
					builder.append("," + i);
				}
				settings.GUARD_ITEM.setValue(fatigueScore + "|" + builder.toString().substring(1));
				settings.GUARD_FINISH.setValue("");
				settings.GUARD_DATE.setValue(TimeUtil.getString4Date());
			}
		} else {
			do {
				// Math.random() * 10, truncated, gives 0 to 9, and the set drops repeats, so the
				// loop runs until taskNum distinct ids have been drawn.
				ids.add((int) (Math.random() * 10));
			} while (ids.size() < taskNum);
			StringBuilder builder = new StringBuilder();
			for (int i : ids) {
				builder.append("," + i);
			}
			// substring(1) drops the leading comma, giving a value such as "85|2,6".
			settings.GUARD_ITEM.setValue(fatigueScore + "|" + builder.toString().substring(1));
			settings.GUARD_FINISH.setValue("");
			settings.GUARD_DATE.setValue(TimeUtil.getString4Date());
		}
	}

	private void countResult() {
		int deduction = 0;
		StringBuilder builder = new StringBuilder();
		for (CheckBox cb : cbs) {
			if (cb.isChecked()) {
				// Each checked box costs 3 points and adds 1 to the answer pattern, while an
				// unchecked box adds 0, so the pattern has one digit per box in cbs order.
				deduction += 3;
				builder.append(1);
			} else {
				builder.append(0);
			}
		}
		GuardSettings settings = GuardApplication.getSettings(getActivity());
		settings.FATIGUE_SCORE.setValue(score - deduction);
		settings.FATIGUE_RESULT.setValue(builder.toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on cbs having been created in onConfigNaviBar and filled in onConfigContent.
		for (CheckBox cb : cbs)
			cb.setChecked(false);
	}
}
