/*
 * Data for one bottom tab: its label text, size and colour, icon resource and size, background,
 * target URI and an optional limit message. MaterialReader applies each numeric field only when it
 * is greater than zero.
 */
package org.dordanor.frame.type;

/**
 * 底部标签单条素材内容
 * 
 */
public class TabItemMaterial implements BasicType {

	private int index;
	private String text;
	private int textColor;
	private int textSize;
	/**
	 * Icon resource shown when the tab is not selected.
	 */
	private int imgStatus;
	private int imgWidth;
	/**
	 * The icon size is set only when both imgWidth and imagHeight are positive.
	 */
	private int imagHeight;
	/**
	 * MOD URI dispatched when the tab is clicked.
	 */
	private String uri;
	private int tabBack;
	/**
	 * Empty means the tab works normally. Any other text is shown as a toast instead of switching
	 * tabs.
	 */
	private String limit="";

	public int getTabBack() {
		return tabBack;
	}

	public void setTabBack(int tabBack) {
		this.tabBack = tabBack;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImagHeight() {
		return imagHeight;
	}

	public void setImagHeight(int imagHeight) {
		this.imagHeight = imagHeight;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getImgStatus() {
		return imgStatus;
	}

	public void setImgStatus(int imgStatus) {
		this.imgStatus = imgStatus;
	}

}
