/*
 * Data for the bottom tab bar: a background colour string or resource id, a height in dp, the
 * 1-based default tab and the items. MaterialReader reads it to build the bar.
 */
package org.dordanor.frame.type;

/**
 * 底部标签素材
 * 
 */
public class TabBarMaterial implements BasicType {

	// 默认显示哪个索引
	private int defIndex=1;
	/**
	 * Height in dp. Zero or less leaves the container's height unchanged.
	 */
	private int hight;
	private String backColor;
	private int backImgId;
	/**
	 * Used as a List of items, one tab each, in order.
	 */
	private BasicGroup<TabItemMaterial> items;
	
	public int getDefIndex() {
		return defIndex;
	}

	public void setDefIndex(int defIndex) {
		this.defIndex = defIndex;
	}
	
	public int getHight() {
		return hight;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public int getBackImgId() {
		return backImgId;
	}

	public void setBackImgId(int backImgId) {
		this.backImgId = backImgId;
	}

	public BasicGroup<TabItemMaterial> getItems() {
		return items;
	}

	public void setItems(BasicGroup<TabItemMaterial> items) {
		this.items = items;
	}

	
}
