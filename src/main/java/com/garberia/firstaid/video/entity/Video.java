/*
 * A plain data holder for one video's details and counters, filled through setters. The id and the
 * counts are ints, while the duration and both dates are kept as strings, not parsed.
 */
package com.garberia.firstaid.video.entity;

/**
 * 视频
 */
public class Video {
	private int id;// 视频id
	private String name;// 名称
	private String url;// 播放地址
	/**
	 * Duration is held as text, so any arithmetic on it needs parsing first.
	 */
	private String playTime;// 时长
	private String intro;// 简介
	private String userName;// 上传者
	private int hits;// 点击数
	private int downloads;// 下载数
	private int recommendation;// 推荐
	private String builddate;// 创建日期
	private String modifiedTime;// 修改时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setRecommendation(int recommendation) {
		this.recommendation = recommendation;
	}

	public void setBuilddate(String builddate) {
		this.builddate = builddate;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}
