package org.dordanor.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/**
	 * The installed versionName of this app, or "" when the package manager does not know it.
	 */
	public static String getAppVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
