package com.garberia.firstaid.util.myview.imgswitcher.entity;

/**
 * 服务器上的一张图片：地址为 url + "/" + name
 */
public class Picture {
	private String name;// 文件名
	private String url;// 所在目录
	private String contentType;// 文件类型
	private int newsId;// 所属新闻id
	private int forumId;// 所属帖子id
	private int adId;// 所属广告id

	public Picture(String name, String url, String contentType, int newsId, int forumId, int adId) {
		this.name = name;
		this.url = url;
		this.contentType = contentType;
		this.newsId = newsId;
		this.forumId = forumId;
		this.adId = adId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
