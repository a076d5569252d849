/*
 * Plain holder for account fields with accessors and no logic; registDate and userProfile have
 * setters only, so their values cannot be read back through this class.
 */
package com.garberia.firstaid.personal.entity;

/**
 * 账号信息：登录返回的用户身份，UmengUser 在此之上加个人资料
 */
public class User {
	/**
	 * A primitive, so it reads 0 until it is set.
	 */
	private int userId;// 用户id
	private String userName;// 用户名
	/**
	 * Stored as given and returned unchanged by getPassWord.
	 */
	private String passWord;// 密码
	private String registDate;// 注册日期
	private String email;// 邮箱
	private String nickName;// 昵称
	private String userIdentity;// 用户身份：一般用户、患者…
	private String userProfile;// 个人简介
	private String avatar;// 头像

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(String userIdentity) {
		this.userIdentity = userIdentity;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
