/*
 * Plays the video whose address comes in the KEY_URL string extra, in a VideoView with standard
 * media controls. A missing or empty extra plays nothing, and exceptions while parsing or starting
 * are logged, not thrown.
 */
package com.dalvenor.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicTitleActivity;
import org.dordanor.frame.utils.LogUtil;

/** 
 * @Description: 播放制镜视频
 */
public class PlayVideoActivity extends BasicTitleActivity  {
	
	/**
	 * Callers must put the video address under this extra key.
	 */
	public static final String KEY_URL = "url";

	@Override
	protected void onConfigNaviBar() {
		setContentView(R.layout.play_video_layout);
		super.onConfigNaviBar();
		setNaviTitle("播放制镜视频");
		setBackView(null);
	}
	
	@Override
	protected void onConfigContent() {
		super.onConfigContent();
		String url = getIntent().getStringExtra(KEY_URL);
		if (!TextUtils.isEmpty(url)) {
			try {
				LogUtil.e(true, "", "播放制镜视频----" + url);
				Uri uri = Uri.parse(url);
				VideoView videoView = (VideoView) findViewById(R.id.vvPlayVideo);
				videoView.setMediaController(new MediaController(this));
				videoView.setVideoURI(uri);
				videoView.start();
				videoView.requestFocus();
			} catch (Exception e) {
				LogUtil.e(true, "", "播放制镜视频Exception", e);
			}
		}
	}
}
