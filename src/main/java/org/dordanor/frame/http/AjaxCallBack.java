package org.dordanor.frame.http;

/**
 * 请求回调，FinalHttp在主线程调用
 *
 */
public abstract class AjaxCallBack<T> {

	// 是否回调onLoading
	private boolean progress = true;
	// onLoading最短间隔(毫秒)
	private int rate = 1000;

	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/**
	 * count is the whole length in bytes, current the bytes done so far.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * errorNo is the HTTP status, or 0 when no status came back.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
