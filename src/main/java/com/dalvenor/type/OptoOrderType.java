/*
 * Plain holder for one optometry record's address, logo, time and result image address, all
 * strings, with only getters and setters and no checks.
 */
package com.dalvenor.type;

/**
 * 验光单
 * 
 */
public class OptoOrderType {

	private String addr;
	private String logo;
	private String time;
	// 验光结果图片地址
	private String url;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
