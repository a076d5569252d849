/*
 * Builds request URLs under a base address supplied by the caller, posts them through
 * HttpUtil.queryStringForPost and turns the JSON replies into Picture or Advertisement objects.
 * Picture lists are read from the reply's "pictureList" array by convert2PictureList.
 * Advertisements come from an "advertisementsList" array or from a single "advertisement" object,
 * and convert2Ad maps each one. The base is joined directly to paths such as "upload/...", so it
 * must end with a path separator. Network or JSON errors propagate as exceptions, so a caller
 * never receives a partly filled list.
 */
package com.garberia.firstaid.util.myview.imgswitcher.server;

import android.content.Context;

import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.myview.imgswitcher.entity.Advertisement;
import com.garberia.firstaid.util.myview.imgswitcher.entity.Picture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageServer {
	private Context context;

	public ImageServer(){};
	public ImageServer(Context context) {
		this.context = context;
	}

	/**
	 * Queries with newsId=0 and forumId=1 fixed in the URL. The empty list created first is
	 * replaced by the parsed result.
	 */
	public List<Picture> getForumListImage(String ip) throws Exception {
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = ip + "upload/listNewsOrForumPictures?newsId=0&forumId=1";
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}

	/**
	 * Mirror of getForumListImage with the flags swapped: newsId=1 and forumId=0.
	 */
	public List<Picture> getNewsListImage(String path) throws Exception {
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path + "upload/listNewsOrForumPictures?newsId=1&forumId=0";
		String jsonData = HttpUtil.queryStringForPost(url);
		
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}

	/**
	 * Lists every picture matching the given id through listAllPictures, with no title-page
	 * condition.
	 */
	public List<Picture> getImageByPicId(String path, int id) throws Exception {
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path + "upload/listAllPictures?id=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}
	//根据newsId取图片
	public List<Picture> getImageByNewsId(String path, int id) throws Exception {
		// Fixes condition.isTitle_page=1 and forumId=0 and puts the given id in newsId.
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path
				+ "upload/listAllPictures?condition.isTitle_page=1&forumId=0&newsId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}
	// 取广告
	public List<Advertisement> getAdImage(String ip) throws Exception {
		List<Advertisement> adList = new ArrayList<Advertisement>();
		String url = ip + "advertisement/findAdOrderByPriority";
		String jsonData = HttpUtil.queryStringForPost(url);
		adList = convert2AdList(jsonData);
		return adList;
	}

	// 取得广告
	public Advertisement getAdById(String ip, int id) throws Exception {
		Advertisement advertisement = null;
		String url = ip + "advertisement/findAdById?adId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		// A null reply skips parsing and returns null, so callers must handle a null
		// Advertisement. A reply without the "advertisement" key makes getJSONObject throw
		// JSONException.
		if (jsonData != null) {
			JSONObject jsonObject = new JSONObject(jsonData);
			JSONObject obj = jsonObject.getJSONObject("advertisement");
			advertisement = convert2Ad(obj);
		}
		return advertisement;
	}

	/**
	 * Unlike the other picture getters, this starts from null and returns null when the reply is
	 * null, so callers can get null rather than an empty list. Its path carries an ".action"
	 * suffix that the other listAllPictures URLs do not have.
	 */
	public List<Picture> getAd_PicById(String ip, int id) throws Exception {
		List<Picture> pictureList = null;
		String url = ip + "upload/listAllPictures.action?condition.isTitle_page=1&adId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		if (jsonData != null) {
			pictureList = convert2PictureList(jsonData);
		}
		return pictureList;

	}

	/**
	 * Expects an object whose "pictureList" value is an array; the array is re-parsed from its
	 * string form. Each element must have name, url, contentType, newsId, forumId and adId,
	 * otherwise getString or getInt throws and the whole list is lost. An empty array gives an
	 * empty list, and the list keeps the array's order.
	 */
	private List<Picture> convert2PictureList(String picJson)
			throws JSONException {
		List<Picture> agencies = new ArrayList<Picture>();
		Picture agency;
		JSONObject jsonAll = new JSONObject(picJson);
		JSONArray array = new JSONArray(jsonAll.get("pictureList").toString());
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			agency = new Picture(jsonObject.getString("name"),
					jsonObject.getString("url"),
					jsonObject.getString("contentType"),
					jsonObject.getInt("newsId"), jsonObject.getInt("forumId"),
					jsonObject.getInt("adId"));
			agencies.add(agency);
		}
		return agencies;
	}

	// 广告列表
	private List<Advertisement> convert2AdList(String json)
			throws JSONException {
		// Same shape as convert2PictureList, but reads "advertisementsList" and maps each element
		// through convert2Ad, keeping the server's order.
		List<Advertisement> list = new ArrayList<Advertisement>();
		Advertisement advertisement;
		JSONObject jsonAll = new JSONObject(json);
		JSONArray array = new JSONArray(jsonAll.get("advertisementsList").toString());
		int count = array.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			advertisement = convert2Ad(jsonObject);
			list.add(advertisement);
		}
		return list;
	}

	// 广告转换
	private Advertisement convert2Ad(JSONObject jsonObject) throws JSONException {
		// Returns null only for a null object. Otherwise it copies just adContent and ad_url, and
		// a missing key throws JSONException.
		Advertisement advertisement = null;
		if (jsonObject != null) {
			advertisement = new Advertisement();
			advertisement.setAdContent(jsonObject.getString("adContent"));
			advertisement.setAd_url(jsonObject.getString("ad_url"));
		}
		return advertisement;
	}

	// 取助手图标树
	public List<Picture> getImageByAssisId(String path, int id) throws Exception {
		// Uses listCategoryPictures with condition.category=18 and the given id as categoryId.
		// getImageByTrainId differs only in category 24.
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path
				+ "upload/listCategoryPictures?condition.category=18&condition.categoryId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}

	// 取training图标树
	public List<Picture> getImageByTrainId(String path, int id) throws Exception {
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path
				+ "upload/listCategoryPictures?condition.category=24&condition.categoryId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);
		return pictureList;
	}

	//取得community图片
	public List<Picture> getImageByCommunityId(String path, int id) throws Exception {
		// Fixes condition.isTitle_page=1 and id=0 and filters by the given communityId.
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path
				+ "upload/listAllPictures?condition.isTitle_page=1&id=0&communityId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);

		return pictureList;
	}

	/**
	 * Fixes condition.isTitle_page=1 and newsId=0 and filters by the given forumId.
	 */
	public List<Picture> getImageByForumId(String path, int id) throws Exception {
		List<Picture> pictureList = new ArrayList<Picture>();
		String url = path
				+ "upload/listAllPictures?condition.isTitle_page=1&newsId=0&forumId=" + id;
		String jsonData = HttpUtil.queryStringForPost(url);
		pictureList = convert2PictureList(jsonData);

		return pictureList;
	}
}
