/*
 * Fragment counterpart of BasicActivity, with different lifecycle timing. The shared FinalHttp is
 * fetched in onAttach, so getFinalHttp returns null before the fragment is attached. The
 * navigation-bar and content hooks run in onActivityCreated, after the host activity exists. URI
 * navigation overloads end in StartActivityUtil with this fragment's own ResultReceiver, so
 * results for requests the fragment starts reach the fragment's onResultReceive and not the
 * activity's.
 */
package org.dordanor.frame.basic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

import org.dordanor.frame.core.FinalHttp;

public class BasicFragment extends Fragment implements AppContext{
	
	private FinalHttp finalHttp;
	
	/**
	 * Built with the thread that creates the fragment. A missing result bundle, or one without the
	 * request-code key, gives REQUEST_CODE_NOT.
	 */
	private ResultReceiver receiver = new ResultReceiver(new Handler()) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			int request_code = StartActivityUtil.REQUEST_CODE_NOT;
			if(null!=resultData&&resultData.containsKey(StartActivityUtil.REQUEST_CODE_KEY))
				request_code = resultData.getInt(StartActivityUtil.REQUEST_CODE_KEY);
			onResultReceive(request_code,resultCode,resultData);
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host's application must extend BasicApplication, or this cast throws
		// ClassCastException.
		finalHttp= ((BasicApplication)activity.getApplication()).getFinalHttp();
	}
	
	public FinalHttp getFinalHttp(){
		return this.finalHttp;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onConfigNaviBar();
		onConfigContent();
	}
	
	protected void onConfigNaviBar(){};
	
	protected void onConfigContent(){};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void setResultForUri(int resultCode, Bundle bundle) {
		// A fragment has no intent of its own, so the host activity's starting extras are used;
		// getActivity() is null once the fragment is detached.
		Bundle data = getActivity().getIntent().getExtras();
		StartActivityUtil.setResultForUri(resultCode, data, bundle);
	}
	
	@Override
	public void startActivityForResultByUri(String uri, Bundle bundle,int request_code) {
		StartActivityUtil.startActivityForResultByUri(uri, bundle, request_code,receiver);
	}
	
	@Override
	public void startActivityForResultByUri(String uri, int request_code) {
		startActivityForResultByUri(uri,null,request_code);
	}
	
	@Override
	public void startActivityByUri(String uri) {
		// A plain start uses REQUEST_CODE_NOT and no bundle.
		startActivityForResultByUri(uri,null,StartActivityUtil.REQUEST_CODE_NOT);
	}
	
	@Override
	public void startActivityByUri(String uri, Bundle bundle) {
		startActivityForResultByUri(uri,bundle,StartActivityUtil.REQUEST_CODE_NOT);
	}
	
	@Override
	public void onResultReceive(int request_code, int result_code, Bundle bundle) {
		
	}

}
