/*
 * Plain holder for one lens-making video: its time, frame, lens, video address and image. All are
 * strings, set and read through getters and setters with no checks or conversion.
 */
package com.dalvenor.type;

/**
 * 制镜视频
 * 
 */
public class VideoType {

	private String time;
	private String frame;
	private String lens;
	// 视频地址
	private String url;
	private String img;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getLens() {
		return lens;
	}

	public void setLens(String lens) {
		this.lens = lens;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
