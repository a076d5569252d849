/*
 * Each public call builds an ordered parameter map and sends it through call, which turns any
 * exception into null, then parses the reply as JSON. Login and registration send plain
 * parameters. The profile and product calls wrap their data through jsonParams in the user id and
 * key that getUserFromDotNetWS stores after login. putUserMsg and getUserMsg map the fifteen
 * profile fields between user objects and JSON, in the key order of USER_MSG_KEYS.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.MyHandlerUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.webserviceutil.WebServiceUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * U盟用户服务：登录、注册、个人资料、产品用户资料、订单确认（.net WebService），以及用户JSON与UmengUser的转换。
 * 登录和注册按参数传送；已登录用户的请求与SOS一样只传一个json参数：{"id":用户id,"client_key":密钥,"data":{...}}。
 * 登录回复：{"err_code":"0","user":{userId,userName,email,nickName,avatar,clientKey,15项资料,
 * ymProdInfos:[{prodName,cvaliDate,deadLine,editUser:{15项资料}}]}}；其余回复以"ret"为"0"表示成功。
 */
public class UmengUserConvertUtil {
	/** 调用者（Activity或Service），供读取设置用 */
	public static Context context;
	/** 1：注册的回复，或登录后个人中心放在第一个标签；2：注册后自动登录的回复 */
	public static int whichActivity = 0;
	/** 15项个人资料的键，顺序与MyUserAdapter.getRight_Text相同 */
	private static final String[] USER_MSG_KEYS = { "mediname", "sex", "age",
			"papers_type", "papers_num", "birthday", "mobile_phone",
			"static_phone", "province_city", "address", "postalcode", "email",
			"car_num", "urgency_contacter", "urgency_phone" };

	/**
	 * 本机的网络IP（第一个非回环的IPv4地址），取不到时为127.0.0.1
	 */
	public static String GetNetIp(Context context) {
		// Returns the first match in interface enumeration order; loopback and IPv6 addresses are
		// skipped, and the context parameter is not read.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when no interface exists, hence the null check.
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("test", "GetNetIp_e.getMessage():" + e.getMessage());
		}
		return "127.0.0.1";
	}

	/**
	 * 登录，返回服务器的回复；服务器无回复时抛出JSONException
	 */
	public static JSONObject testLoginDotNetWS(String userName, String passWord, String loginIp) throws JSONException {
		// LinkedHashMap keeps insertion order, so the parameters reach the service in the order
		// they are put.
		LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<String, Object>();
		PARAMS.put("username", userName);
		PARAMS.put("password", passWord);
		// A null IP is sent as an empty string.
		PARAMS.put("loginip", loginIp == null ? "" : loginIp);
		String resoult = call("UserLogin", PARAMS);
		// A missing reply becomes a JSONException, so callers handle no reply and malformed JSON
		// in one catch.
		if (resoult == null) {
			throw new JSONException("UserLogin: no reply");
		}
		return new JSONObject(resoult);
	}

	/**
	 * 注册，返回服务器的回复；失败时为null
	 */
	public static JSONObject testRegistDotNetWS(String userName, String passWord, String email, String regIP) {
		LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<String, Object>();
		PARAMS.put("username", userName);
		PARAMS.put("password", passWord);
		PARAMS.put("email", email);
		PARAMS.put("regip", regIP == null ? "" : regIP);
		try {
			// call returns null on failure and parsing null throws, so a failed call and an
			// unparsable reply both end in the catch and return null.
			return new JSONObject(call("UserRegister", PARAMS));
		} catch (Exception e) {
			Log.e("test", "testRegistDotNetWS_e.getMessage():" + e.getMessage());
			return null;
		}
	}

	/**
	 * 由登录回复得到用户，并保存用户id和密钥；回复中没有用户时抛出异常
	 */
	public static UmengUser getUserFromDotNetWS(JSONObject result, Context context) throws JSONException {
		// getJSONObject, getInt and getString throw when user, userId, userName or clientKey is
		// missing, while optString leaves nickName and avatar empty instead.
		JSONObject userJson = result.getJSONObject("user");
		UmengUser umengUser = getUserMsg(userJson, new UmengUser());
		umengUser.setUserId(userJson.getInt("userId"));
		umengUser.setUserName(userJson.getString("userName"));
		umengUser.setNickName(userJson.optString("nickName"));
		umengUser.setAvatar(userJson.optString("avatar"));
		umengUser.setClientKey(userJson.getString("clientKey"));
		List<YMProdInfo> ymProdInfos = new ArrayList<YMProdInfo>();
		JSONArray prods = userJson.optJSONArray("ymProdInfos");
		// A missing ymProdInfos array gives an empty list, not null.
		for (int i = 0; prods != null && i < prods.length(); i++) {
			JSONObject prod = prods.getJSONObject(i);
			YMProdInfo ymProdInfo = new YMProdInfo();
			ymProdInfo.setProdName(prod.getString("prodName"));
			ymProdInfo.setCvaliDate(prod.optString("cvaliDate"));
			ymProdInfo.setDeadLine(prod.optString("deadLine"));
			ymProdInfo.setEditUser(getUserMsg(prod.optJSONObject("editUser"), new UmengUser()));
			ymProdInfos.add(ymProdInfo);
		}
		umengUser.setYmProdInfos(ymProdInfos);
		// The id and key are saved only after the whole reply has parsed, so a malformed reply
		// leaves the stored values unchanged.
		SettingUtil.setUserId(context, umengUser.getUserId());
		SettingUtil.setClientKey(context, umengUser.getClientKey());
		return umengUser;
	}

	/**
	 * 保存用户名和密码
	 */
	public static void saveUserMsg(String userName, String passWord, Activity activity) {
		SettingUtil.setUserName(activity, userName);
		SettingUtil.setPassWord(activity, passWord);
	}

	/**
	 * 服务器错误代码对应的提示
	 */
	public static String returnErr_msg(String errCode) {
		// Comparing as "0".equals(errCode) lets a null code fall through to the generic text: null
		// gives 操作失败(null), and 1008 gives 操作失败(1008).
		if ("0".equals(errCode)) {
			return "操作成功";
		} else if ("1001".equals(errCode)) {
			return "用户名不存在";
		} else if ("1002".equals(errCode)) {
			return "用户名和邮箱不匹配";
		} else if ("1003".equals(errCode)) {
			return "密码错误";
		} else if ("1004".equals(errCode)) {
			return "该用户名已被注册";
		} else if ("1005".equals(errCode)) {
			return "用户验证失败,请重新登录";
		} else if ("1006".equals(errCode)) {
			return "提交的数据不完整";
		} else if ("1007".equals(errCode)) {
			return "没有该产品或订单";
		}
		return "操作失败(" + errCode + ")";
	}

	/**
	 * 回到个人中心（标签页重建，个人中心在前）
	 */
	public static void goToUserActivity(Activity activity) {
		activity.startActivity(goToUserActivityReturnIntent(activity));
	}

	public static Intent goToUserActivityReturnIntent(Activity activity) {
		// Set before the intent is built, so the tab activity sees 1 when it starts.
		whichActivity = 1;
		Intent intent = new Intent(activity, MyTabActivity.class);
		// With CLEAR_TOP also set, the platform ignores REORDER_TO_FRONT, so an existing tab
		// activity is reached by finishing the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * 等待框显示时才发送消息
	 */
	public static void sendMsgHasPD(Handler handler, int what, Object obj) {
		MyHandlerUtil.sendMsgHasPD(what, handler, obj);
	}

	/**
	 * 保存昵称、头像（picData为空或null表示不改）和15项个人资料
	 */
	public static JSONObject SetUserProfile(UmengUser editUser, byte[] picData, Activity activity) throws JSONException {
		// The fifteen profile fields are written first, then nickName and avatar are added to the
		// same object.
		JSONObject data = putUserMsg(editUser, new JSONObject());
		data.put("nickName", editUser.getNickName());
		// The bytes are encoded as Base64 with NO_WRAP, so the string has no line breaks.
		data.put("avatar", picData == null ? "" : Base64.encodeToString(picData, Base64.NO_WRAP));
		String resoult = call("SetUserProfile", jsonParams(activity, data));
		if (resoult == null) {
			throw new JSONException("SetUserProfile: no reply");
		}
		return new JSONObject(resoult);
	}

	/**
	 * 保存产品用户的资料；产品按它在用户产品列表中的位置和名称确定，服务周期（月）从填好资料起算
	 */
	public static JSONObject SetYMProdUserInfo(UmengUser editUser, Activity activity, YMProdInfo ymProdInfo) {
		try {
			JSONObject data = new JSONObject();
			// The application object must be Config, or this cast throws and the method returns
			// null.
			data.put("position", ((Config) activity.getApplicationContext()).getPosition());
			data.put("prodName", ymProdInfo.getProdName());
			data.put("proCycle", ymProdInfo.getProCycle());
			data.put("editUser", putUserMsg(editUser, new JSONObject()));
			return new JSONObject(call("SetYMProdUserInfo", jsonParams(activity, data)));
		} catch (Exception e) {
			Log.e("test", "SetYMProdUserInfo_e.getMessage():" + e.getMessage());
			return null;
		}
	}

	/**
	 * 向服务器确认已支付的订单；成功时返回服务器的回复，否则为null
	 */
	public static String PayYMOrder(int userId, String clientKey, String orderId) {
		try {
			JSONObject json = new JSONObject();
			// Builds the same id, client_key and data envelope as jsonParams, but from the given
			// id and key instead of the stored settings.
			json.put("id", userId);
			json.put("client_key", clientKey);
			json.put("data", new JSONObject().put("orderId", orderId));
			LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<String, Object>();
			PARAMS.put("json", json.toString());
			String resoult = call("PayYMOrder", PARAMS);
			// A null reply or one without ret throws into the catch; any ret other than "0" also
			// gives null.
			if ("0".equals(new JSONObject(resoult).getString("ret"))) {
				return resoult;
			}
		} catch (Exception e) {
			Log.e("test", "PayYMOrder_e.getMessage():" + e.getMessage());
		}
		return null;
	}

	/** 调用.net WebService，失败时为null */
	private static String call(String method, LinkedHashMap<String, Object> PARAMS) {
		try {
			String resoult = WebServiceUtils.callDotNetWS(method, PARAMS);
			// Logs only whether a reply arrived, not its content.
			Log.v("test", method + "返回结果:" + (resoult != null));
			return resoult;
		} catch (Exception e) {
			Log.e("test", method + "_e.getMessage():" + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads the id and key from settings at call time, so they must already be stored.
	 */
	private static LinkedHashMap<String, Object> jsonParams(Context context, JSONObject data) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", SettingUtil.getUserId(context));
		json.put("client_key", SettingUtil.getClientKey(context));
		json.put("data", data);
		LinkedHashMap<String, Object> PARAMS = new LinkedHashMap<String, Object>();
		PARAMS.put("json", json.toString());
		return PARAMS;
	}

	private static JSONObject putUserMsg(UmengUser user, JSONObject json) throws JSONException {
		for (int i = 0; i < USER_MSG_KEYS.length; i++) {
			// Depends on getRight_Text returning, for each index from 0 to 14, the field named by
			// the same index in USER_MSG_KEYS.
			json.put(USER_MSG_KEYS[i], MyUserAdapter.getRight_Text(user, i));
		}
		return json;
	}

	private static UmengUser getUserMsg(JSONObject json, UmengUser user) {
		// A null object returns the user untouched; this is the case for a product without
		// editUser.
		if (json == null) {
			return user;
		}
		// optString gives an empty string for a missing key, so no field is left null.
		user.setMediname(json.optString("mediname"));
		user.setSex(json.optString("sex"));
		user.setAge(json.optString("age"));
		user.setPapers_type(json.optString("papers_type"));
		user.setPapers_num(json.optString("papers_num"));
		user.setBirthday(json.optString("birthday"));
		user.setMobile_phone(json.optString("mobile_phone"));
		user.setStatic_phone(json.optString("static_phone"));
		user.setProvince_city(json.optString("province_city"));
		user.setAddress(json.optString("address"));
		user.setPostalcode(json.optString("postalcode"));
		user.setEmail(json.optString("email"));
		user.setCar_num(json.optString("car_num"));
		user.setUrgency_contacter(json.optString("urgency_contacter"));
		user.setUrgency_phone(json.optString("urgency_phone"));
		return user;
	}
}
