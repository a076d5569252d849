/*
 * Stand-in for com.taobao.api.domain.TaobaokeItem of the Taobao open platform (TOP) Java SDK, which is
 * not on Maven Central: a plain item bean with only the members the app calls.
 */
package com.taobao.api.domain;

public class TaobaokeItem {
	private String title;
	private String itemLocation;
	private String price;
	private Long volume;
	private String picUrl;
	private String clickUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemLocation() {
		return itemLocation;
	}

	public void setItemLocation(String itemLocation) {
		this.itemLocation = itemLocation;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
}
