/*
 * Lets activities and fragments open screens by URI string, optionally with a Bundle and a request
 * code, and send back or receive results tagged with that request code.
 */
package org.dordanor.frame.basic;

import android.app.Activity;
import android.os.Bundle;

public interface AppContext {
	
	public Activity getActivity();
	
	public void startActivityByUri(String uri);
	
	public void startActivityByUri(String uri,Bundle bundle);
	
	public void startActivityForResultByUri(String uri,int request_code);
	
	public void startActivityForResultByUri(String uri,Bundle bundle,int request_code);
	
	public void onResultReceive(int request_code,int result_code,Bundle bundle);
	
	public void setResultForUri(int resultCode,Bundle bundle);
	
}
