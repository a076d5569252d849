/*
 * Holds user-session values as plain fields with getters and setters that do no checks and have no
 * side effects. Because it extends VideoConfig, the same instance also carries the video query
 * state and whatever ForumConfig holds. Object fields stay null, and the int fields stay 0, until
 * their setter runs.
 */
package com.garberia.firstaid.util.config;

import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;

public class UserConfig extends VideoConfig{
	private int position;//位置
	private String fields;
	private String right_text;//右边按钮文字
	/**
	 * umengUser and loginUser are separate fields of the same type, so setting one never changes
	 * the other.
	 */
	private UmengUser umengUser;
	/**
	 * Defaults to 0 until setuMengId is called.
	 */
	private int uMengId;

	private String clientKey;//保存推送key
	private YMProdInfo ymProdInfo;
	private UmengUser loginUser;// 保存登录后的用户信息
	private String loginIp; //保存登录后的用户IP

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getFields() {
		return fields;
	}
	public void setFields(String fields) {
		this.fields = fields;
	}
	public String getRight_text() {
		return right_text;
	}
	public void setRight_text(String right_text) {
		this.right_text = right_text;
	}
	public UmengUser getUmengUser() {
		return umengUser;
	}
	public void setUmengUser(UmengUser umengUser) {
		this.umengUser = umengUser;
	}
	public int getuMengId() {
		return uMengId;
	}
	public void setuMengId(int uMengId) {
		this.uMengId = uMengId;
	}
	public String getClientKey() {
		return clientKey;
	}
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	public YMProdInfo getYmProdInfo() {
		return ymProdInfo;
	}
	
	public void setYmProdInfo(YMProdInfo ymProdInfo) {
		this.ymProdInfo = ymProdInfo;
	}

	public UmengUser getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(UmengUser loginUser) {
		this.loginUser = loginUser;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

}
