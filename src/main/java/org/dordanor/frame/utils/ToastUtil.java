/*
 * Shows short or long toasts; the ISTOAST constant is fixed at true, so every call displays its
 * message.
 */
package org.dordanor.frame.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static final boolean ISTOAST = true;

	public static void ToastShort(Context context, String msg) {
		if (ISTOAST) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void ToastLong(Context context, String msg) {
		if (ISTOAST) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
