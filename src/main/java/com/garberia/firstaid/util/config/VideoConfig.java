/*
 * Runs the video search. It builds a query URL from the shared videoQueryCondition plus page and
 * row, posts it with HttpUtil.queryStringForPost, and stores the parsed JSON through
 * setSearchResoult. When no reply arrives, it stores null and runs a connection-timeout check
 * instead. setVideoQueryCondition must be called before searching; with a null condition, the
 * NullPointerException is caught and only logged, and nothing is stored.
 */
package com.garberia.firstaid.util.config;

import android.app.Activity;
import android.util.Log;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.video.entity.VideoDTO;

import org.json.JSONObject;

import java.net.URLEncoder;

public class VideoConfig extends ForumConfig {
	/**
	 * Read by searchVideoFromServer; it stays null until the setter is called.
	 */
	private VideoDTO videoQueryCondition;
	public int flashVideoTag = 0;
	/**
	 * 视频搜索
	 * @param activity
	 * @param page
	 * @param row
	 */
	public void searchVideoFromServer(Activity activity, int page, int row) {
		VideoDTO condition = videoQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url)
					+ "firstaid_video/searchByHas_pic_url");
			// Values are URL-encoded, and null fields are sent as "null".
			url.append("?condition.name=" + URLEncoder.encode(String.valueOf(condition.getName()), "UTF-8"));
			url.append("&condition.url=" + URLEncoder.encode(String.valueOf(condition.getUrl()), "UTF-8"));
			url.append("&condition.playTime=" + URLEncoder.encode(String.valueOf(condition.getPlayTime()), "UTF-8"));
			url.append("&condition.userName=" + URLEncoder.encode(String.valueOf(condition.getUserName()), "UTF-8"));
			// page and rows are ints and are appended without encoding.
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String response = HttpUtil.queryStringForPost(url.toString());
			Log.v("test","url.toString():"+url.toString());
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			// JSON parse errors and null-condition failures end here and are only logged. The
			// previously stored result is left unchanged.
			Log.e("test","e.getMessage():"+e.getMessage());
		}
	}
	public VideoDTO getVideoQueryCondition() {
		return videoQueryCondition;
	}
	public void setVideoQueryCondition(VideoDTO videoQueryCondition) {
		this.videoQueryCondition = videoQueryCondition;
	}
}
