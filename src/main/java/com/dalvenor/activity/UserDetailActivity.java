/*
 * Shows a profile form, fills it from GuardSettings, and sends the edited values back to the
 * server. onConfigContent binds the views and settings. onPostCreate then copies the stored values
 * into them. Tapping the round image opens a content picker, and the decoded picture is kept in
 * the head field until submit. SubmitDetail posts the form to USER_INFO. Only when the server
 * answers with error_code "0" are the form values, and any newly picked image, written back into
 * settings.
 */
package com.dalvenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.DrataTor.R;
import com.dalvenor.GuardApplication;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.config.GuardSettings;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.utils.ImageUtil;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;
import org.dordanor.frame.view.RoundImageView;

public class UserDetailActivity extends BasicTitleActivity implements
		View.OnClickListener {

	private EditText etNick;
	private EditText etBirth;
	private EditText etSchool;
	private EditText etJobs;
	private EditText etAddr;
	private RoundImageView rivHead;

	private RadioButton rbM;
	private RadioButton rbF;

	private Button btnSubmit;

	private GuardSettings settings;

	/**
	 * Holds the bitmap picked during this visit. While it stays null, a successful submit leaves
	 * the stored USER_IMG untouched.
	 */
	private Bitmap head = null;

	@Override
	protected void onConfigNaviBar() {
		// The content view is attached before the base navigation setup runs, so that setup works
		// on this screen's layout.
		setContentView(R.layout.user_detail_layout);
		super.onConfigNaviBar();
		setNaviTitle("填写个人资料");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		// Settings must be bound here because onPostCreate and the submit callback both read them.
		settings = GuardApplication.getSettings(getActivity());

		etNick = (EditText) findViewById(R.id.etDetailNick);
		etBirth = (EditText) findViewById(R.id.etDetailBirthday);
		etSchool = (EditText) findViewById(R.id.etDetailSchool);
		etJobs = (EditText) findViewById(R.id.etDetailJob);
		etAddr = (EditText) findViewById(R.id.etDetailAddr);

		rivHead = (RoundImageView) findViewById(R.id.rivHead);

		rbM = (RadioButton) findViewById(R.id.rbDetailM);
		rbF = (RadioButton) findViewById(R.id.rbDetailF);

		btnSubmit = (Button) findViewById(R.id.btnDetailSubmit);
		btnSubmit.setOnClickListener(this);
		rivHead.setOnClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// A stored value equal to the literal text "null" is shown as an empty field rather than
		// the word itself.
		etNick.setText(settings.USER_NICK.getValue().equals("null") ? ""
				: settings.USER_NICK.getValue());
		etBirth
				.setText(settings.USER_BIRTHDAY.getValue().equals("null") ? ""
						: settings.USER_BIRTHDAY.getValue());
		etSchool.setText(settings.USER_SCHOOL.getValue().equals("null") ? ""
				: settings.USER_SCHOOL.getValue());
		etJobs.setText(settings.USER_JOB.getValue().equals("null") ? ""
				: settings.USER_JOB.getValue());
		etAddr.setText(settings.USER_ADDR.getValue().equals("null") ? ""
				: settings.USER_ADDR.getValue());
		String sex = settings.USER_SEX.getValue();
		// Only the exact value "0" checks rbF. Any other value checks rbM, including an empty or
		// "null" one.
		if ("0".equals(sex)) {
			rbF.setChecked(true);
			rbM.setChecked(false);
		} else {
			rbM.setChecked(true);
			rbF.setChecked(false);
		}

		String img = settings.USER_IMG.getValue();
		// The stored image is an encoded string that ImageUtil turns back into a bitmap. An empty
		// value or "null" keeps the layout's default image.
		if (!TextUtils.isEmpty(img) && !img.equals("null")) {
			rivHead.setImageBitmap(ImageUtil.stringtoBitmap(img));
		}
		rivHead.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rivHead:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// onActivityResult does not look at this request code 1, so any OK result returning
			// here is handled as a picked image.
			startActivityForResult(intent, 1);
			break;
		case R.id.btnDetailSubmit:
			SubmitDetail();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves both head and the displayed image unchanged.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// try-with-resources closes the stream. If opening or reading fails, head keeps its
			// earlier value. decodeStream returns null for data it cannot decode, which sets head
			// back to null.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				head = BitmapFactory.decodeStream(in);
				rivHead.setImageBitmap(head);
			} catch (IOException e) {
			}
		}
	}

	private void SubmitDetail() {
		AjaxParams params = new AjaxParams();
		// The phone number comes from settings, not from an input field. Sex is encoded as "1" for
		// rbM and "0" otherwise, the same encoding onPostCreate reads.
		params.put("phone", settings.USER_PHONE.getValue());
		params.put("nickname", etNick.getText().toString());
		params.put("sex", rbM.isChecked() ? "1" : "0");
		params.put("birthday", etBirth.getText().toString());
		params.put("job", etJobs.getText().toString());
		params.put("addr", etAddr.getText().toString());
		params.put("school", etSchool.getText().toString());
		// Both onFailure and onSuccess dismiss this dialog.
		showLoadDialog();

		getFinalHttp().post(
				BasicHttpUrls.USER_INFO, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadDialog();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissLoadDialog();
						LogUtil.e(true, "", "JSON = " + t);
						try {
							JSONObject json = new JSONObject(t);
							// The server's error_msg is shown in both branches. The values saved
							// below are read from the fields when the response arrives, not when
							// the request was sent.
							if ("0".equals(json.optString("error_code"))) {
								ToastUtil.ToastShort(getActivity(), json
										.optString("error_msg"));
								// The image is saved as an encoded string only if one was picked,
								// so an earlier stored image survives a submit without a new pick.
								if (head != null)
									settings.USER_IMG.setValue(ImageUtil.bitmap2String(head));
								settings.USER_NICK.setValue(etNick
										.getText().toString());
								settings.USER_BIRTHDAY.setValue(etBirth
										.getText().toString());
								settings.USER_JOB.setValue(etJobs
										.getText().toString());
								settings.USER_ADDR.setValue(etAddr
										.getText().toString());
								settings.USER_SCHOOL.setValue(etSchool
										.getText().toString());
								settings.USER_SEX.setValue(rbM.isChecked() ? "1" : "0");
							}else{
								ToastUtil.ToastShort(getActivity(), json
										.optString("error_msg"));
							}
						} catch (Exception e) {
						}
					}
				});
	}
}
