/*
 * Repeats the search and delete pattern of the assistance requests, this time against the forum
 * endpoints, on top of TrainConfig. Each method posts a URL built on the R.string.url base and
 * stores the parsed JSON reply, or null when no body comes back, as the inherited search result.
 * The condition-based searches read forumQueryCondition, so setForumQueryCondition must be called
 * first, and they run the timeout check on a null reply. Every forum query, including the by-user
 * search, adds the fixed condition.mainDiseases value "[急灾]". Exceptions are logged and swallowed,
 * leaving the previous result in place.
 */
package com.garberia.firstaid.util.config;

import android.app.Activity;
import android.util.Log;

import com.garberia.firstaid.R;
import com.garberia.firstaid.forum.entity.ForumQueryCondition;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.HttpUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForumConfig extends TrainConfig{
	private ForumQueryCondition forumQueryCondition;// 搜索条件
	public void searchForumFromServer(Activity activity,int page,int row){
		// The condition is read once. If it is null, the first getter call throws, and the catch
		// logs the error and leaves the result unchanged.
		ForumQueryCondition condition=forumQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "forum/searchByConditionOnPhone");
			// Null condition values are sent as the text "null", because encode calls
			// String.valueOf first.
			url.append("?condition.forumClassify="+encode(condition.getForumClassify()));
			url.append("&condition.forumType="+encode(condition.getForumType()));
			url.append("&condition.forumTitle="+encode(condition.getForumTitle()));
			url.append("&condition.crowd="+encode(condition.getCrowd()));
			url.append("&condition.clinicalDepartment="+encode(condition.getClinicalDepartment()));
			// The fixed filter is appended as a literal without encode, so its brackets and
			// characters reach HttpUtil as written.
			url.append("&condition.mainDiseases=[急灾]");
			url.append("&page="+page);
			url.append("&rows="+row);
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}
	public void searchForumsFromServerByRecommendation(Activity activity,int page,int row){
		ForumQueryCondition condition=forumQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "forum/getForumsByRecommendation");
			url.append("?condition.recommendation="+encode(condition.getRecommendation()));
			url.append("&condition.mainDiseases=[急灾]");
			url.append("&page="+page);
			url.append("&rows="+row);
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}
	public void searchForumsFromServerByStatistical(Activity activity,int page,int row){
		ForumQueryCondition condition=forumQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "forum/getForumsByStatistical");
			url.append("?condition.statistical="+encode(condition.getStatistical()));
			url.append("&condition.mainDiseases=[急灾]");
			url.append("&page="+page);
			url.append("&rows="+row);
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}
	/**
	 * searchForumFromServerByUserId
	 * 查询结果：state
	 * success  成功
	 * @param title
	 * @param userId
	 * @param page
	 * @param row
	 */
	public void searchForumFromServerByUserId(String title,int userId,int page,int row){
		// Takes no activity, so no timeout check runs when the reply is null.
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "forum/searchByUserId");
			url.append("?userId="+userId);
			// The title filter is sent only for a non-empty title, while the fixed mainDiseases
			// filter, page and rows are always sent.
			if (title!=null&&!"".equals(title)) {
				url.append("&condition.forumTitle="+encode(title));
			}
			url.append("&condition.mainDiseases=[急灾]");
			url.append("&page="+page);
			url.append("&rows="+row);
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}
	public void delForumById(String ids_str){
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "forum/delForum.action");
			url.append("?ids_str="+encode(ids_str));
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				// The delete reply replaces any search result held in the shared field.
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}

	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public ForumQueryCondition getForumQueryCondition() {
		return forumQueryCondition;
	}

	public void setForumQueryCondition(ForumQueryCondition forumQueryCondition) {
		this.forumQueryCondition = forumQueryCondition;
	}
	
}
