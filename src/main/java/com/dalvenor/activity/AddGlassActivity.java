/*
 * Form for adding a contact-lens record. onConfigContent fills both start and end date fields with
 * today's date and makes six checkboxes act as one choice of wear period. Each period change
 * recomputes the end date from the start fields with a Calendar and writes it back into the end
 * fields. Submit posts the phone, the start time, the period label and the deadline, with both
 * dates converted by getTime, then shows the server's error_msg as a toast. type and endTime are
 * written by the checkbox listener and read on submit.
 */
package com.dalvenor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.TimeUtil;
import org.dordanor.frame.utils.ToastUtil;

public class AddGlassActivity extends BasicTitleActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private EditText etSYear;
	private EditText etSMonth;
	private EditText etSDay;
	private EditText etEYear;
	private EditText etEMonth;
	private EditText etEDay;
	private CheckBox rbDay;
	private CheckBox rbHalfMonth;
	private CheckBox rbMonth;
	private CheckBox rbQuarter;
	private CheckBox rbHalfYear;
	private CheckBox rbYear;
	private Button btnSubmit;
	/**
	 * Label text of the chosen box, posted as "type". It starts as rbDay's text.
	 */
	private String type;
	/**
	 * The listener walks this list, so a box left out of it would never be deselected.
	 */
	private List<CheckBox> rbs = new ArrayList<CheckBox>();
	private int year;
	private int month;
	private int day;
	private Calendar calendar;
	private Calendar endTime;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.add_glass_layout);
		super.onConfigNaviBar();
		setNaviTitle("添加隐形眼镜");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		etSYear = (EditText) findViewById(R.id.etStartYear);
		etSMonth = (EditText) findViewById(R.id.etStartMonth);
		etSDay = (EditText) findViewById(R.id.etStartDay);
		etEYear = (EditText) findViewById(R.id.etEndYear);
		etEMonth = (EditText) findViewById(R.id.etEndMonth);
		etEDay = (EditText) findViewById(R.id.etEndDay);
		rbDay = (CheckBox) findViewById(R.id.rbDay);
		rbHalfMonth = (CheckBox) findViewById(R.id.rbHalfMonth);
		rbMonth = (CheckBox) findViewById(R.id.rbMonth);
		rbQuarter = (CheckBox) findViewById(R.id.rbQuarter);
		rbHalfYear = (CheckBox) findViewById(R.id.rbHalfYear);
		rbYear = (CheckBox) findViewById(R.id.rbYear);
		btnSubmit = (Button) findViewById(R.id.btnAddSubmit);

		rbs.add(rbDay);
		rbs.add(rbHalfMonth);
		rbs.add(rbMonth);
		rbs.add(rbQuarter);
		rbs.add(rbHalfYear);
		rbs.add(rbYear);

		// Only the selected state is set here; the checked state is left as the layout defines it.
		rbDay.setSelected(true);
		type = rbDay.getText().toString();

		rbDay.setOnCheckedChangeListener(this);
		rbHalfMonth.setOnCheckedChangeListener(this);
		rbMonth.setOnCheckedChangeListener(this);
		rbQuarter.setOnCheckedChangeListener(this);
		rbHalfYear.setOnCheckedChangeListener(this);
		rbYear.setOnCheckedChangeListener(this);

		btnSubmit.setOnClickListener(this);

		calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added for display. For example, a stored 2 is
		// shown as 3.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);

		etSYear.setText(year + "");
		etSMonth.setText(month + "");
		etSDay.setText(day + "");
		etEYear.setText(year + "");
		etEMonth.setText(month + "");
		etEDay.setText(day + "");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The boxes act as a single choice through their selected state. The change event's box
		// becomes the choice whether it was checked or unchecked, since isChecked is not read. type
		// holds that box's label text.
		for (CheckBox rb : rbs) {
			if (buttonView.getId() == rb.getId()) {
				type = rb.getText().toString();
				rb.setSelected(true);
			} else {
				rb.setSelected(false);
			}
		}
		endTime = Calendar.getInstance();
		// An empty or non-numeric start field gives no end date; the end fields stay as they are.
		try {
			// The typed month is shifted back to zero-based. Calendar.getInstance is lenient by
			// default, so an out-of-range value such as day 32 rolls over into the next month
			// instead of failing.
			endTime.set(Integer.parseInt(etSYear.getText().toString()),
					Integer.parseInt(etSMonth.getText().toString()) - 1,
					Integer.parseInt(etSDay.getText().toString()));
		} catch (NumberFormatException e) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.rbDay:
			// Writes the day back unchanged, so the end date equals the start date.
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH));
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case R.id.rbHalfMonth:
			// Leniency carries overflow into the next month. For example, day 20 of a 30-day month
			// becomes day 5 of the following month.
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH) + 15);
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case R.id.rbMonth:
			// Adds a month, then steps back one day. Start month 1 day 15 ends on month 2 day 14.
			// Start month 1 day 31 in a non-leap year normalizes to month 3 day 3, minus one gives
			// month 3 day 2. A start on day 1 rolls back to the last day of the start month.
			endTime.set(Calendar.MONTH, endTime.get(Calendar.MONTH) + 1);
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH) - 1);
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case R.id.rbQuarter:
			// Same add-then-subtract-one-day pattern as the month case, with three months added.
			endTime.set(Calendar.MONTH, endTime.get(Calendar.MONTH) + 3);
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH) - 1);
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case R.id.rbHalfYear:
			// Same pattern with six months added.
			endTime.set(Calendar.MONTH, endTime.get(Calendar.MONTH) + 6);
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH) - 1);
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		case R.id.rbYear:
			// Adds a year, then steps back one day, so start month 3 day 1 ends on month 2's last
			// day of the next year.
			endTime.set(Calendar.YEAR, endTime.get(Calendar.YEAR) + 1);
			endTime.set(Calendar.DAY_OF_MONTH,
					endTime.get(Calendar.DAY_OF_MONTH) - 1);
			etEYear.setText(endTime.get(Calendar.YEAR) + "");
			etEMonth.setText((endTime.get(Calendar.MONTH) + 1) + "");
			etEDay.setText(endTime.get(Calendar.DAY_OF_MONTH) + "");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddSubmit:
			AjaxParams params = new AjaxParams();
			// The phone number comes from the shared settings. When the Application is not
			// GuardApplication, this reads a freshly built settings object.
			params.put("phone", GuardApplication.getSettings(getActivity()).USER_PHONE.getValue());
			params.put(
					"time",
					getTime(etSYear.getText().toString(), etSMonth.getText()
							.toString(), etSDay.getText().toString()));
			params.put("type", type);
			// The end fields are sent as they currently read, including any hand edits made after
			// a period was chosen.
			params.put(
					"deadline",
					getTime(etEYear.getText().toString(), etEMonth.getText()
							.toString(), etEDay.getText().toString()));
			showLoadDialog();
			LogUtil.e(true, "", "params = " + params);
			getFinalHttp().post(BasicHttpUrls.ADD_GLASS, params, addGlass);
			break;
		default:
			break;
		}
	}

	/**
	 * Pads a one-character month or day with a leading zero, for example "5" to "05", and builds
	 * "yyyy-MM-dd 00:00:00" for TimeUtil.getTime. The year is not padded.
	 */
	private String getTime(String year, String mouth, String day) {
		String months = mouth;
		String days = day;
		if (mouth.length() == 1) {
			months = "0" + mouth;
		}
		if (day.length() == 1) {
			days = "0" + day;
		}
		return TimeUtil.getTime(year + "-" + months + "-" + days + " 00:00:00");
	}

	private AjaxCallBack<String> addGlass = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String json) {
			dismissLoadDialog();
			LogUtil.e(true, "", "JSON = " + json);
			try {
				JSONObject jObj = new JSONObject(json);
				// The server's error_msg is shown for success and error replies alike. A network
				// failure only dismisses the dialog, with no message.
				ToastUtil.ToastShort(getActivity(),
						jObj.optString("error_msg"));
			} catch (Exception e) {
			}
		}

	};
}
