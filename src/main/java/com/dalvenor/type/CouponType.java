/*
 * Plain holder for one coupon's amount, image, name, time and use state, with no logic beyond
 * getters and setters.
 */
package com.dalvenor.type;

/**
 * 优惠券
 * 
 */
public class CouponType {

	/**
	 * The amount is kept as text, so no arithmetic is done on it here.
	 */
	private String amount;
	private String img;
	private String name;
	private String time;
	// 0 未使用, 1 已使用, 2 已过期
	private int used;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

}
