/*
 * Holds one server picture's file name and directory, both fixed at construction and read back
 * through the getters.
 */
package com.garberia.firstaid.util.myview.imgswitcher.entity;

/**
 * 服务器上的一张图片：地址为 url + "/" + name
 */
public class Picture {
	private String name;// 文件名
	private String url;// 所在目录

	public Picture(String name, String url, String contentType, int newsId, int forumId, int adId) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
