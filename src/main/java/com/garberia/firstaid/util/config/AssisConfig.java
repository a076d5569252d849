/*
 * Adds requests to the server's firstaid_assis endpoints to TopConfig: search by condition,
 * recommendation, statistics or user, and delete. Each method builds a URL on the R.string.url
 * base and posts it through HttpUtil.queryStringForPost. It stores the parsed JSON reply as the
 * inherited search result, or null when no body comes back, and callers then read
 * getSearchResoult(). The three condition-based searches read assisQueryCondition, so
 * setAssisQueryCondition must be called first. On a null reply they also run the connection
 * timeout check against the given activity. Exceptions, including JSON parse errors and a null
 * condition, are logged and swallowed, and the previous result is left in place.
 */
package com.garberia.firstaid.util.config;

import android.app.Activity;
import android.util.Log;

import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.entity.AssisQueryCondition;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.HttpUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AssisConfig extends TopConfig {
	private AssisQueryCondition assisQueryCondition;// 搜索条件
	public int flashAssisTag=0; //1,刷新列表-界面正在显示；2，刷新列表-可能不在界面
	public void searchAssisFromServer(Activity activity,int page,int row){
		// The condition is read once on entry, so a condition set later does not affect this
		// request.
		AssisQueryCondition condition=assisQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_assis/searchByConditionOnPhone");
			// encode calls String.valueOf first, so a null field is sent as the text "null" rather
			// than left out.
			url.append("?condition.classify="+encode(condition.getClassify()));
			url.append("&condition.type="+encode(condition.getType()));
			url.append("&condition.title="+encode(condition.getTitle()));
			url.append("&condition.crowd="+encode(condition.getCrowd()));
			url.append("&condition.clinicalDepartment="+encode(condition.getClinicalDepartment()));
			url.append("&condition.mainDiseases="+encode(condition.getMainDiseases()));
			url.append("&page="+page);
			url.append("&rows="+row);
			
			// A null body is taken as no reply; any non-null body must parse as a JSON object, or
			// the catch below logs the error.
			String body=HttpUtil.queryStringForPost(url.toString());
			Log.v("test", "url.toString():"+url.toString());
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
	public void searchAssissFromServerByRecommendation(Activity activity,int page,int row){
		AssisQueryCondition condition=assisQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_assis/getAssissByRecommendation");
			url.append("?condition.recommendation="+encode(condition.getRecommendation()));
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
	public void searchAssissFromServerByStatistical(Activity activity,int page,int row){
		AssisQueryCondition condition=assisQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_assis/getAssissByStatistical");
			url.append("?condition.statistical="+encode(condition.getStatistical()));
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
	 * searchAssisFromServerByUserId
	 * 查询结果：state
	 * success  成功
	 * @param title
	 * @param userId
	 * @param page
	 * @param row
	 */
	public void searchAssisFromServerByUserId(String title,int userId,int page,int row){
		// Unlike the condition searches, this takes no activity and runs no timeout check on a
		// null reply.
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_assis/searchByUserId");
			url.append("?userId="+userId);
			// The title filter is added only for a non-empty title, while page and rows are always
			// sent.
			if (title!=null&&!"".equals(title)) {
				url.append("&condition.title="+encode(title));
			}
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
	public void delAssisById(String ids_str){
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_assis/delAssis.action");
			url.append("?ids_str="+encode(ids_str));
			String body=HttpUtil.queryStringForPost(url.toString());
			if(body!=null){
				JSONObject jsonObj=new JSONObject(body);
				// The delete reply goes into the same search result field, replacing whatever
				// search result was there.
				setSearchResoult(jsonObj);
			}else{
				setSearchResoult(null);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():"+e.getMessage());
		}
	}

	private static String encode(Object value) throws UnsupportedEncodingException {
		// Encodes as UTF-8 form data, so spaces become "+" and non-ASCII characters become
		// percent-escaped bytes; for example, "a b" becomes "a+b".
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public AssisQueryCondition getAssisQueryCondition() {
		return assisQueryCondition;
	}

	public void setAssisQueryCondition(AssisQueryCondition assisQueryCondition) {
		this.assisQueryCondition = assisQueryCondition;
	}

}
