/*
 * About screen that posts a version check on load and compares the returned version string with
 * the installed one. It then shows either the update row or the "no new version" label. Tapping
 * the update row while it is visible calls downloadUpdate, which saves the package to update.apk
 * under the app files directory. DownBack reports progress in a dialog and, on success, calls
 * installPackage. installPackage opens the system installer only when the archive's package name
 * and signatures match this app. desc, link and version are filled by the version callback and
 * read later by the click handler.
 */
package com.dalvenor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrataTor.R;
import com.dalvenor.config.BasicHttpUrls;
import com.dalvenor.utils.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;
import org.dordanor.frame.basic.BasicActivity;
import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.utils.AppUtil;
import org.dordanor.frame.utils.LogUtil;
import org.dordanor.frame.utils.ToastUtil;

public class AboutUsActivity extends BasicTitleActivity implements
		View.OnClickListener {
	private RelativeLayout rlUpdate;
	private RelativeLayout rlInfo;
	private TextView tvNew;
	private String desc = "";
	private String link = "";
	private String version = "";
	private TextView tvNot;
	private TextView tvContact;

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.about_us_layout);
		super.onConfigNaviBar();
		setNaviTitle("关于我们");
		setBackView(null);
	}

	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		rlUpdate = (RelativeLayout) findViewById(R.id.rlAboutUpdate);
		rlInfo = (RelativeLayout) findViewById(R.id.rlAboutInfo);
		tvNew = (TextView) findViewById(R.id.tvAboutNew);
		tvNot = (TextView) findViewById(R.id.tvAboutNoVer);
		tvContact = (TextView) findViewById(R.id.tvAboutContact);
		tvContact.setText(getString(R.string.about_contact, "010-00000000"));
		rlUpdate.setOnClickListener(this);

		// Both branches of verUpdate dismiss this dialog, so it closes whether or not the request
		// succeeds.
		showLoadDialog();
		getFinalHttp().post(BasicHttpUrls.CHECK_VERSION, verUpdate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlAboutUpdate:
			// The row is visible only after a successful check that returned a version different
			// from the installed one. This guard keeps the click from starting a download while
			// link is still "".
			if (rlInfo.getVisibility() == View.VISIBLE) {
				LogUtil.e(true, "", "关于我们---下载更新文件 = " + link);
				downloadUpdate(this, link);
			}
			break;
		}
	}

	/**
	 * 下载更新包并安装, AppUpdateActivity 也用它
	 */
	static void downloadUpdate(BasicActivity activity, String link) {
		ProgressDialog dialog = DialogUtil.showDown(activity);
		// Any previous file is removed first. The same fixed path is read again in
		// DownBack.onSuccess, so the two must stay in sync.
		File file = new File(activity.getFilesDir() + "/update.apk");
		if (file.exists()) {
			file.delete();
		}
		activity.getFinalHttp().download(link, activity.getFilesDir() + "/update.apk",
				new DownBack(activity, dialog));
	}

	public static final String APK_MIME = "application/vnd.android.package-archive";

	private AjaxCallBack<String> verUpdate = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissLoadDialog();
		}

		@Override
		public void onSuccess(String json) {
			dismissLoadDialog();
			try {
				JSONObject jObj = new JSONObject(json);
				// Only error_code "0" updates the fields. Versions are compared by exact string
				// equality, so "1.0" against "1.0.0" counts as different and shows the update row.
				// Parse exceptions are swallowed and the views stay as laid out.
				if ("0".equals(jObj.optString("error_code"))) {
					desc = jObj.optString("des");
					link = jObj.optString("link");
					version = jObj.optString("version");
					String ver = AppUtil.getAppVer(getActivity());
					if (ver.equals(version)) {
						rlInfo.setVisibility(View.GONE);
						tvNot.setVisibility(View.VISIBLE);
					} else {
						rlInfo.setVisibility(View.VISIBLE);
						tvNot.setVisibility(View.GONE);
						tvNew.setText(getString(R.string.about_newVer, version));
					}
				} else {
					ToastUtil.ToastShort(getActivity(),
							jObj.optString("error_msg"));
				}
			} catch (Exception e) {
			}
		}
	};

	private static class DownBack extends AjaxCallBack<File> {
		private BasicActivity activity;
		private ProgressDialog dialog;

		/**
		 * A no-argument Handler binds to the looper of the thread that creates DownBack. That is
		 * the UI thread when downloadUpdate runs from a click, so setProgress and dismiss run
		 * there.
		 */
		@SuppressLint("HandlerLeak")
		private Handler progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.setProgress(msg.what);
					if (msg.what == 100) {
						dialog.dismiss();
					}
				}
			}
		};

		DownBack(BasicActivity activity, ProgressDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public AjaxCallBack<File> progress(boolean progress, int rate) {
			// The incoming arguments are ignored: the base is always called with true and 1.
			return super.progress(true, 1);
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			LogUtil.e(true, "", count + "    " + current + "   100 = "
					+ (int) (current * 100 / count));
			// The percentage is computed in long arithmetic before the cast. For example,
			// 2,500,000 of 5,000,000 bytes gives 50, and a message value of 100 dismisses the
			// dialog.
			progressHandler.sendEmptyMessage((int) (current * 100 / count));
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dialog.dismiss();
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			dialog.dismiss();
			// Installs from the fixed path rather than from the File passed to this callback.
			installPackage(activity, activity.getFilesDir() + "/update.apk");
		}
	}

	public static boolean installPackage(Context context, String apkPath) {
		File file = new File(apkPath);
		boolean installed = false;
		// Returns false without launching anything when the file is absent or the signature check
		// fails, so callers can tell whether the installer was started.
		if (file.exists() && isSignedAsThisApp(context, apkPath)) {
			// The int 644 is concatenated as text, so chmod receives "644" (octal rw-r--r--). This
			// makes the file in the private files directory readable by the installer.
			setPermissions(644, apkPath);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), APK_MIME);
			context.startActivity(intent);
			installed = true;
		}
		return installed;
	}

	private static boolean isSignedAsThisApp(Context context, String archivePath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A match needs three things: the archive must parse, its package name must equal this
			// app's, and Arrays.equals must find the same signatures in the same order.
			return archive != null && archive.signatures != null
					&& context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be found, the check reports no match.
			return false;
		}
	}

	public static void setPermissions(int mode, String target) {
		try {
			// The process output and exit status are never read, and an IOException is ignored, so
			// a failed chmod goes unnoticed.
			Runtime.getRuntime().exec("chmod " + mode + " " + target);
		} catch (IOException e) {
		}
	}
}
