/*
 * Holds one banner: its ready-made content view for the pager, plus the title and url opened on a
 * tap. HomeBannerAdapter reads these three values.
 */
package com.dalvenor.type;

import android.view.View;

/**
 * 轮播图: 显示的内容view及点击打开的页面
 * 
 */
public class BannerType {

	private String id;
	private String title;
	private String url;
	private View content;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public View getContent() {
		return content;
	}

	public void setContent(View content) {
		this.content = content;
	}

}
