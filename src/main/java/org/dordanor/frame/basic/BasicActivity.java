/*
 * Base activity that gets the application's shared FinalHttp in onCreate, then calls the two setup
 * hooks, navigation bar first and content second. Every URI navigation overload ends in the one
 * that hands the request to StartActivityUtil together with this activity's ResultReceiver.
 * Results come back through that receiver and reach onResultReceive, which does nothing unless a
 * subclass overrides it. setResultForUri gives StartActivityUtil the extras this activity was
 * started with, along with the result bundle.
 */
package org.dordanor.frame.basic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;

import org.dordanor.frame.core.FinalHttp;

public class BasicActivity extends FragmentActivity implements AppContext{
	
	private FinalHttp finalHttp;
	
	/**
	 * The Handler is bound to the thread that builds the activity, so onResultReceive runs there.
	 * The request code is read from the result bundle, and a null bundle or one without the key
	 * gives REQUEST_CODE_NOT.
	 */
	private ResultReceiver receiver = new ResultReceiver(new Handler()){
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int request_code = StartActivityUtil.REQUEST_CODE_NOT;
			if(null!=resultData&&resultData.containsKey(StartActivityUtil.REQUEST_CODE_KEY))
				request_code = resultData.getInt(StartActivityUtil.REQUEST_CODE_KEY);
			onResultReceive(request_code,resultCode,resultData);
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The application class must extend BasicApplication, or this cast throws
    	// ClassCastException.
    	finalHttp= ((BasicApplication)getApplication()).getFinalHttp();
    	onConfigNaviBar();
    	onConfigContent();
    }
    
    protected void onConfigNaviBar(){};
    
    protected void onConfigContent(){};
    
    public FinalHttp getFinalHttp(){
		return finalHttp;
	}
    
    @Override
    public Activity getActivity() {
    	return this;
    }
    
	@Override
	public void startActivityByUri(String uri) {
		// A plain start is a start for result with no bundle and REQUEST_CODE_NOT as the code.
		startActivityForResultByUri(uri,null,StartActivityUtil.REQUEST_CODE_NOT);
	}
	
	@Override
	public void startActivityByUri(String uri, Bundle bundle) {
		startActivityForResultByUri(uri,bundle,StartActivityUtil.REQUEST_CODE_NOT);
	}
	
	@Override
	public void startActivityForResultByUri(String uri, int request_code) {
		startActivityForResultByUri(uri,null,request_code);
	}
	
	@Override
	public void startActivityForResultByUri(String uri, Bundle bundle,
			int request_code) {
		StartActivityUtil.startActivityForResultByUri(uri, bundle, request_code,receiver);
	}
	
	@Override
	public void onResultReceive(int request_code, int result_code, Bundle bundle) {
		
	}
	
	@Override
	public void setResultForUri(int resultCode, Bundle bundle) {
		// getExtras returns null when the activity was started without extras.
		Bundle requestData = getIntent().getExtras();
		StartActivityUtil.setResultForUri(resultCode, requestData, bundle);
	}

}
