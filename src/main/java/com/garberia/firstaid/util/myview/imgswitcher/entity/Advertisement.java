/*
 * Holds an advertisement's content and link address, each written through its own setter.
 */
package com.garberia.firstaid.util.myview.imgswitcher.entity;

/**
 * 广告：内容与链接地址
 */
public class Advertisement {
	private String adContent;// 广告内容
	private String ad_url;// 广告链接

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
}
