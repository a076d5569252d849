/*
 * Extends Video with two extra strings, an uploaded picture name and a thumbnail URL, held in
 * plain fields with getters and setters.
 */
package com.garberia.firstaid.video.entity;

/** 视频DTO
 */
public class VideoDTO extends Video {
	private String pic_name; //上传图片名
	private String pic_url; //缩略图url

	public String getPic_name() {
		return pic_name;
	}

	public void setPic_name(String pic_ame) {
		this.pic_name = pic_ame;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}	
	
	 
}
