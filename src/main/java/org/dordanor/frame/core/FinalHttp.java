/*
 * Runs HTTP requests, each on a new thread. post and download build a Request whose exchange does
 * the method-specific work, while run opens the connection with 10-second timeouts, turns an
 * IOException into onFailure with code 0, and always disconnects. checkStatus reports any non-200
 * status with its code. Success, failure and progress all reach the callback through a main-thread
 * Handler, so callbacks can touch views.
 */
package org.dordanor.frame.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dordanor.frame.http.AjaxCallBack;
import org.dordanor.frame.http.AjaxParams;
import org.dordanor.frame.http.EntityCallBack;

/**
 * Http请求：在工作线程中访问网络，结果回调到主线程
 *
 */
public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void post(String url, AjaxCallBack<String> callBack) {
		post(url, null, callBack);
	}

	/**
	 * Posts the params form-encoded and hands the reply text to onSuccess on the main thread.
	 */
	public void post(final String url, final AjaxParams params,
			final AjaxCallBack<String> callBack) {
		new Request(url, callBack) {
			@Override
			void exchange(HttpURLConnection conn) throws IOException {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// A null params sends an empty body. The body must be written before checkStatus,
				// because asking for the status sends the request.
				out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
				out.close();
				if (checkStatus(conn, callBack)) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Length -1 and no progress callback, so posts report no progress.
					copy(conn.getInputStream(), body, -1, null);
					success(callBack, body.toString("UTF-8"));
				}
			}
		}.start();
	}

	/**
	 * Fetches url into the file at target and hands that file to onSuccess. While the callback's
	 * progress is set, onLoading reports the bytes at most every rate ms, and always at the end.
	 */
	public void download(final String url, final String target,
			final AjaxCallBack<File> callBack) {
		new Request(url, callBack) {
			@Override
			void exchange(HttpURLConnection conn) throws IOException {
				if (checkStatus(conn, callBack)) {
					File file = new File(target);
					OutputStream out = new FileOutputStream(file);
					try {
						// getContentLength is -1 when the server gives no length, and that -1
						// reaches onLoading as the count.
						copy(conn.getInputStream(), out, conn.getContentLength(),
								new LoadingCallBack(callBack));
					} finally {
						out.close();
					}
					// Posted only after the file is closed, so onSuccess sees the whole file. A
					// failed copy leaves the partly written file at target and goes to onFailure.
					success(callBack, file);
				}
			}
		}.start();
	}

	// 工作线程中的一次请求：打开连接交给exchange，IOException回调onFailure，最后断开连接
	private abstract class Request extends Thread {
		private final String url;
		private final AjaxCallBack<?> callBack;

		Request(String url, AjaxCallBack<?> callBack) {
			this.url = url;
			this.callBack = callBack;
		}

		abstract void exchange(HttpURLConnection conn) throws IOException;

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = open(url);
				exchange(conn);
			} catch (IOException e) {
				// Code 0 marks a failure with no HTTP status, such as a timeout or a refused
				// connection.
				failure(callBack, e, 0, e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	// 非200时回调onFailure并返回false
	private boolean checkStatus(HttpURLConnection conn, AjaxCallBack<?> callBack)
			throws IOException {
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			return true;
		}
		String msg = conn.getResponseMessage();
		// Wrapped in an IOException with text such as "HTTP 404 Not Found", and the status is
		// passed as errorNo.
		failure(callBack, new IOException("HTTP " + code + " " + msg), code, msg);
		return false;
	}

	/**
	 * Copies in to out, telling the progress callback each chunk and once more, with update set,
	 * at the end.
	 */
	private void copy(InputStream in, OutputStream out, long length,
			EntityCallBack progress) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			long current = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (progress != null) {
					// Reports every chunk of up to 4096 bytes; LoadingCallBack thins these reports
					// out.
					progress.callBack(length, current, false);
				}
			}
			if (progress != null) {
				// The final call, with update set to true, lets the last count through even inside
				// the rate window.
				progress.callBack(length, current, true);
			}
		} finally {
			in.close();
		}
	}

	// 按回调的progress/rate把进度转到主线程的onLoading
	private class LoadingCallBack implements EntityCallBack {
		private final AjaxCallBack<?> callBack;
		/**
		 * Starts at 0, so the first chunk always passes the rate check.
		 */
		private long time;

		LoadingCallBack(AjaxCallBack<?> callBack) {
			this.callBack = callBack;
		}

		@Override
		public void callBack(final long length, final long current, boolean update) {
			long now = System.currentTimeMillis();
			// With rate 1000 and chunks at 0, 400 and 1100 ms after the first report, reports go
			// out at 0 and 1100, plus the final one.
			if (callBack.isProgress() && (update || now - time >= callBack.getRate())) {
				time = now;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(length, current);
					}
				});
			}
		}
	}

	private <T> void success(final AjaxCallBack<T> callBack, final T t) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(t);
			}
		});
	}

	private void failure(final AjaxCallBack<?> callBack, final Throwable t,
			final int errorNo, final String strMsg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
