/*
 * Plain holder for one offline shop's logo, name and address, all strings, with only getters and
 * setters.
 */
package com.dalvenor.type;

/**
 * 线下体验店
 * 
 */
public class OfflineShopType {

	private String logo;
	private String name;
	private String addr;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
