/*
 * Sends training queries to the server and stores the parsed JSON reply through the inherited
 * setSearchResoult. Each method builds a query URL from the base string resource, an endpoint path
 * and page and row values, then posts it with HttpUtil.queryStringForPost. If no reply arrives,
 * the methods store null instead. Three of the searches read the shared trainQueryCondition, so
 * setTrainQueryCondition must be called before them. Callers read the outcome from the stored
 * result rather than from a return value, because every method here returns void.
 */
package com.garberia.firstaid.util.config;

import android.app.Activity;
import android.util.Log;

import com.garberia.firstaid.R;
import com.garberia.firstaid.train.entity.TrainQueryCondition;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.HttpUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TrainConfig extends AssisConfig {
	/**
	 * Shared query state for the condition-based searches; it stays null until
	 * setTrainQueryCondition runs.
	 */
	private TrainQueryCondition trainQueryCondition;
	public int flashTrainTag = 0;
	/**
	 * ****************************************训练搜索
	 * 
	 * @param activity
	 * @param page
	 * @param row
	 */
	public void searchTrainFromServer(Activity activity, int page, int row) {
		// With a null condition, the first getter call throws NullPointerException. The catch
		// below only logs it, so setSearchResoult is not called and the earlier stored result is
		// kept.
		TrainQueryCondition condition = trainQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			// getText is inherited and supplies the base address from the url string resource; the
			// endpoint path is appended directly after it.
			url.append(getText(R.string.url) + "firstaid_train/searchByConditionOnPhone");
			// Values are URL encoded; a null getter result is sent as the text "null".
			url.append("?condition.classify=" + encode(condition.getClassify()));
			url.append("&condition.type=" + encode(condition.getType()));
			url.append("&condition.title=" + encode(condition.getTitle()));
			url.append("&condition.agencyName=" + encode(condition.getAgencyName()));
			url.append("&condition.content=" + encode(condition.getContent()));
			url.append("&condition.province=" + encode(condition.getProvince()));
			url.append("&condition.city=" + encode(condition.getCity()));
			url.append("&condition.county=" + encode(condition.getCounty()));
			url.append("&condition.crowd=" + encode(condition.getCrowd()));
			url.append("&condition.clinicalDepartment="
					+ encode(condition.getClinicalDepartment()));
			url.append("&condition.mainDiseases="
					+ encode(condition.getMainDiseases()));
			// page and rows are ints, so they are appended as plain digits without encoding.
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String response = HttpUtil.queryStringForPost(url.toString());
			Log.v("test", "url.toString():" + url.toString());
			// A null response means no reply came back. In that case null is stored and
			// CheckNetwork.checkConnectionTimeout is given the activity to react to the timeout.
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
	}
	/**
	 * 获取推荐的训练
	 * 
	 * @param activity
	 * @param page
	 * @param row
	 */
	public void searchTrainsFromServerByRecommendation(Activity activity, int page, int row) {
		TrainQueryCondition condition = trainQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_train/getTrainsByRecommendation");
			// Unlike the condition search, this value is appended without URL encoding; a null
			// recommendation becomes the text "null".
			url.append("?condition.recommendation=" + condition.getRecommendation());
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String response = HttpUtil.queryStringForPost(url.toString());
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
	}
	/**
	 * 获取统计的训练
	 * 
	 * @param activity
	 * @param page
	 * @param row
	 */
	public void searchTrainsFromServerByStatistical(Activity activity, int page, int row) {
		TrainQueryCondition condition = trainQueryCondition;
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url) + "firstaid_train/getTrainsByStatistical");
			// Appended without encoding in the same way; a null statistical value is sent as
			// "null".
			url.append("?condition.statistical=" + condition.getStatistical());
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String response = HttpUtil.queryStringForPost(url.toString());
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				setSearchResoult(null);
				CheckNetwork.checkConnectionTimeout(activity);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
	}

	/**
	 * **************************从服务器获得UserId获取该用户上传的训练
	 * 
	 * @param title
	 * @param userId
	 * @param page
	 * @param row
	 */
	public void searchTrainFromServerByUserId(String title, int userId,int page, int row) {
		// Needs no stored condition: the user id and an optional title come in as arguments.
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url)
					+ "firstaid_train/searchByUserId");
			url.append("?userId=" + userId);
			// A null or empty title leaves the parameter out entirely. For example, userId 5, page
			// 1 and row 10 gives "?userId=5&page=1&rows=10".
			if(title!=null && !"".equals(title)){
				url.append("&condition.title=" + encode(title));
			}
			url.append("&page=" + page);
			url.append("&rows=" + row);
			String response = HttpUtil.queryStringForPost(url.toString());
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				// With no activity to pass, a missing reply only stores null; no timeout check
				// runs.
				setSearchResoult(null);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
	}

	/**
	 * **************************从服务器删除该用户上传的训练
	 */
	public void delTrainById(String ids_str) {
		try {
			StringBuffer url = new StringBuffer();
			url.append(getText(R.string.url)
					+ "firstaid_train/delTrain.action");
			// ids_str is sent exactly as given, so the caller decides its format. The reply
			// replaces whatever search result was stored before.
			url.append("?ids_str=" + ids_str);
			String response = HttpUtil.queryStringForPost(url.toString());
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				setSearchResoult(jsonObj);
			} else {
				setSearchResoult(null);
			}
		} catch (Exception e) {
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
	}
	/**
	 * String.valueOf turns null into "null" before encoding. UTF-8 is a charset every Java
	 * platform must support, so the declared exception is not expected here. For example, "a b&c"
	 * encodes to "a+b%26c".
	 */
	private static String encode(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public TrainQueryCondition getTrainQueryCondition() {
		return trainQueryCondition;
	}

	public void setTrainQueryCondition(TrainQueryCondition trainQueryCondition) {
		this.trainQueryCondition = trainQueryCondition;
	}
}
