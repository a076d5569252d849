/*
 * Turns a JSON array of video objects from the server into a list of VideoDTO records, one per
 * element, kept in array order.
 */
package com.garberia.firstaid.video;

import com.garberia.firstaid.video.entity.VideoDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoConvertUtil {

	/**
	 * 把返回的jason封装在视频实体类中，再封装进list返回
	 * 注意：jason必须是一个jsonArray
	 * 
	 * @param jarray
	 * @return 对应的实体类列表
	 */
	public static List<VideoDTO> addJSONArrayToArrayList(JSONArray jarray) {
		List<VideoDTO> temp  = new ArrayList<VideoDTO>();
		for (int i = 0; i < jarray.length(); i++) {
			try {
				// A JSONException skips only this element. An element that is not a JSONObject
				// throws ClassCastException instead, and that exception is not caught here.
				JSONObject jobj = (JSONObject) jarray.get(i);
				temp.add(covertJason2VideoChild(jobj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}

	private static VideoDTO covertJason2VideoChild(JSONObject jobj) {
		// If a key is missing, reading stops at that key, but the partly filled record is still
		// returned with its later fields left unset.
		VideoDTO son = null;
		try {
			son = new VideoDTO();
			son.setName(jobj.getString("name"));
			son.setUrl(jobj.getString("url"));
			son.setPlayTime(jobj.getString("playTime"));
			son.setPic_url(jobj.getString("pic_url"));
			son.setPic_name(jobj.getString("pic_name"));
			son.setIntro(jobj.getString("intro"));
			son.setId(jobj.getInt("id"));
			son.setHits(jobj.getInt("hits"));
			son.setDownloads(jobj.getInt("downloads"));
			son.setRecommendation(jobj.getInt("recommendation"));
			son.setUserName(jobj.getString("userName"));
			son.setBuilddate(jobj.getString("builddate"));
			son.setModifiedTime(jobj.getString("modifiedTime"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return son;
	}
}
