/*
 * Books an online optometry consultation by posting a phone number to OPTOMETRY_ONLINE, either as
 * a call-back request or as an appointment with a chosen time. A radio group switches between the
 * two modes, storing the checked id in CurrentTab and showing the time pickers only for the
 * appointment tab. Five spinners feed their selected strings into the year, month, day, hour and
 * minuute fields through onItemSelected, and getTime joins those fields when an appointment is
 * sent. Changing the month swaps the day spinner's list between 31, 30 and 29 entries.
 */
package com.dalvenor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.adapter.TimeSelectAdapter;
import com.dalvenor.config.BasicHttpUrls;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.RegularUtil;
import org.dordanor.frame.utils.TimeUtil;
import org.dordanor.frame.utils.ToastUtil;

public class OptometryOnlineActivity extends BasicTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {
	private RadioGroup rgTabs;
	private LinearLayout llTimes;
	private EditText etPhone;
	private Spinner etYear, etMouth, etDay, etHour, etMinute;
	private Button btnCall;
	/**
	 * Starts on the call-back tab, matching the time row being hidden at the end of
	 * onConfigContent.
	 */
	private int CurrentTab = R.id.rbOnlineAgree;
	private TimeSelectAdapter yearAdapter, mouthAdapter, dayAdapter,
			hourAdapter, minuteAdapter;
	private TextView tvTips;
	/**
	 * Set only by onItemSelected; getTime reads them and writes the zero-padded forms back.
	 */
	private String year, month, day, hour, minuute;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.optometry_online_layout);
		super.onConfigNaviBar();
		setNaviTitle("在线验光咨询");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		rgTabs = (RadioGroup) findViewById(R.id.rgOnlineTabs);
		tvTips = (TextView) findViewById(R.id.tvOnlineTips);
		llTimes = (LinearLayout) findViewById(R.id.llOnlineTime);
		etPhone = (EditText) findViewById(R.id.etOnlinePhone);
		etYear = (Spinner) findViewById(R.id.etOnlineYear);
		etMouth = (Spinner) findViewById(R.id.etOnlineMonth);
		etDay = (Spinner) findViewById(R.id.etOnlineDay);
		etHour = (Spinner) findViewById(R.id.etOnlineHour);
		etMinute = (Spinner) findViewById(R.id.etOnlineMinute);
		btnCall = (Button) findViewById(R.id.btnOnlineAgree);
		yearAdapter = new TimeSelectAdapter(getActivity(), getResources()
				.getStringArray(R.array.time_year));
		mouthAdapter = new TimeSelectAdapter(getActivity(), getResources()
				.getStringArray(R.array.time_month));
		dayAdapter = new TimeSelectAdapter(getActivity(), getResources()
				.getStringArray(R.array.time_day31));
		hourAdapter = new TimeSelectAdapter(getActivity(), getResources()
				.getStringArray(R.array.time_hour));
		minuteAdapter = new TimeSelectAdapter(getActivity(), getResources()
				.getStringArray(R.array.time_minute));

		etYear.setAdapter(yearAdapter);
		etMouth.setAdapter(mouthAdapter);
		etDay.setAdapter(dayAdapter);
		etHour.setAdapter(hourAdapter);
		etMinute.setAdapter(minuteAdapter);
		// Default positions come from the current time: the offset 2015 makes a year two past 2015
		// select position 2, Calendar.MONTH is already zero-based so January selects 0, and the
		// day, hour and minute positions are the field value minus one, so the 1st of the month
		// selects 0.
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		int yearDef = c.get(Calendar.YEAR) - 2015;
		int monthDef = c.get(Calendar.MONTH);
		int dayDef = c.get(Calendar.DAY_OF_MONTH) - 1;
		int hourDef = c.get(Calendar.HOUR_OF_DAY) - 1;
		int minuteDef = c.get(Calendar.MINUTE) - 1;

		LogUtil.e(true, "", " yearDef = " + yearDef);
		LogUtil.e(true, "", " monthDef = " + monthDef);
		LogUtil.e(true, "", " dayDef= " + dayDef);
		LogUtil.e(true, "", " hourDef= " + hourDef);
		LogUtil.e(true, "", " hourDef= " + c.get(Calendar.HOUR_OF_DAY));
		LogUtil.e(true, "", "minuteDef = " + minuteDef);
		etYear.setSelection(yearDef);
		etMouth.setSelection(monthDef);
		etDay.setSelection(dayDef);
		etHour.setSelection(hourDef);
		etMinute.setSelection(minuteDef);

		// Listeners are attached after the default selections; the value fields stay null until
		// onItemSelected reports a selection.
		etYear.setOnItemSelectedListener(this);
		etMouth.setOnItemSelectedListener(this);
		etDay.setOnItemSelectedListener(this);
		etHour.setOnItemSelectedListener(this);
		etMinute.setOnItemSelectedListener(this);

		rgTabs.setOnCheckedChangeListener(this);
		btnCall.setOnClickListener(this);
		llTimes.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOnlineAgree:
			if (RegularUtil.isPhoneNo(etPhone.getText().toString())) {
				AjaxParams params = new AjaxParams();
				params.put("phone", etPhone.getText().toString());
				// Only the appointment tab adds a time; the call-back tab sends the phone number
				// alone.
				switch (CurrentTab) {
				case R.id.rbOnlineOrder:
					params.put("time", getTime());
					break;
				}
				getFinalHttp().post(BasicHttpUrls.OPTOMETRY_ONLINE, params,
						callClick);
				showLoadDialog();
			} else {
				ToastUtil.ToastShort(getActivity(), "请输入正确的手机号码");
			}
			break;
		}
	}

	/**
	 * Pads single-digit parts to two digits, so month "7" becomes "07", builds a "yyyy-MM-dd
	 * HH:mm:00" shaped string and passes it to TimeUtil.getTime for the value sent as time.
	 */
	private String getTime() {
		month = month.length() == 1 ? "0" + month : month;
		day = day.length() == 1 ? "0" + day : day;
		hour = hour.length() == 1 ? "0" + hour : hour;
		minuute = minuute.length() == 1 ? "0" + minuute : minuute;
		LogUtil.e(true, "", year + "-" + month + "-" + day + " " + hour + ":"
				+ minuute + ":" + "00");
		return TimeUtil.getTime(year + "-" + month + "-" + day + " " + hour
				+ ":" + minuute + ":" + "00");
	}

	private AjaxCallBack<String> callClick = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String t) {
			dismissLoadDialog();
			try {
				JSONObject json = new JSONObject(t);
				String status = json.optString("error_code");
				if ("0".equals(status)) {
					ToastUtil.ToastShort(getActivity(), "预约成功， 请耐心等待");
				} else {
					ToastUtil.ToastShort(getActivity(),
							json.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CurrentTab = checkedId;
		switch (checkedId) {
		case R.id.rbOnlineAgree:
			llTimes.setVisibility(View.GONE);
			tvTips.setText(R.string.online_tips_back);
			break;
		case R.id.rbOnlineOrder:
			llTimes.setVisibility(View.VISIBLE);
			tvTips.setText(R.string.online_tips_appoint);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.etOnlineYear:
			year = getResources().getStringArray(R.array.time_year)[position];
			break;
		case R.id.etOnlineMonth:
			month = getResources().getStringArray(R.array.time_month)[position];
			// Surrounding both sides with commas makes the lookup match whole numbers, so "1" does
			// not match inside "10" or "12".
			if (",1,3,5,7,8,10,12,".contains("," + month + ",")) {
				dayAdapter = new TimeSelectAdapter(getActivity(), getResources()
						.getStringArray(R.array.time_day31));
				etDay.setOnItemSelectedListener(this);
			} else if ("2".equals(month)) {
				dayAdapter = new TimeSelectAdapter(getActivity(), getResources()
						.getStringArray(R.array.time_day29));
				etDay.setOnItemSelectedListener(this);
			} else {
				dayAdapter = new TimeSelectAdapter(getActivity(), getResources()
						.getStringArray(R.array.time_day30));
				etDay.setOnItemSelectedListener(this);
			}
			// The previous day position is read before the adapter swap and clamped to the new
			// list, so the 31st at position 30 becomes position 29 when a 30-day list is
			// installed.
			int daySelected = etDay.getSelectedItemPosition();
			etDay.setAdapter(dayAdapter);
			etDay.setSelection(Math.min(daySelected, dayAdapter.getCount() - 1));
			break;
		case R.id.etOnlineDay:
			LogUtil.e(true, "", "day = " + position);
			// The day string is always read from the 31-entry array by position, whichever day
			// list the spinner currently shows.
			day = getResources().getStringArray(R.array.time_day31)[position];
			break;
		case R.id.etOnlineHour:
			hour = getResources().getStringArray(R.array.time_hour)[position];
			break;
		case R.id.etOnlineMinute:
			minuute = getResources().getStringArray(R.array.time_minute)[position];
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
