/*
 * Application base that keeps itself in a static field, sets up EventDispatcher with itself as the
 * UriMappings, and builds one FinalHttp and one BitmapLoader for activities and fragments to
 * share.
 */
package org.dordanor.frame.basic;

import android.app.Application;

import org.dordanor.frame.core.BitmapLoader;
import org.dordanor.frame.core.EventDispatcher;
import org.dordanor.frame.core.FinalHttp;
import org.dordanor.frame.core.UriMappings;

public abstract class BasicApplication extends Application implements UriMappings{
	
	private FinalHttp finalHttp;
	
	private BitmapLoader bitmapLoader;
	
	private static BasicApplication application;
	
	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		EventDispatcher.init(getBaseContext(),this);
		finalHttp = new FinalHttp();
		bitmapLoader = BitmapLoader.create(this);
	}
	
	public abstract <T extends BasicAppSettings> T  getSettings();
	
	public BitmapLoader getBitmapLoader(){
		return bitmapLoader;
	}
	
	public FinalHttp getFinalHttp(){
		return this.finalHttp;
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static BasicApplication getInstance(){
		return application;
	}
	
	
}
