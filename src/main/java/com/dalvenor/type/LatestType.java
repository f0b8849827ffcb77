/*
 * Plain holder for one latest-activity item: its image address, title, description, kind code and
 * link. Each value is set and read through plain getters and setters, with no checks or
 * conversion.
 */
package com.dalvenor.type;

/**
 * 最新活动
 * 
 */
public class LatestType {

	private String id;
	// 图片地址
	private String content;
	private String title;
	private String des;
	// 1 优惠券, 其他为活动
	private int type;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
