/*
 * Progress callback with total length, current amount and update flag.
 */
package org.dordanor.frame.http;

/**
 * 进度回调接口
 *
 */
public interface EntityCallBack {

	public void callBack(long length, long current, boolean update);
}
