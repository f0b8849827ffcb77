/*
 * Builds a horizontal progress dialog with a fixed title and a 0–100 range, shows it, and returns
 * it so the caller can update progress and dismiss it.
 */
package com.dalvenor.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	
	public static ProgressDialog showDown(Context context){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIcon(null);
		dialog.setTitle("下载更新");
    	dialog.setMax(100);
    	dialog.show();
    	return dialog;
	}

}
