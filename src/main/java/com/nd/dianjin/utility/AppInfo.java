/*
 * Holds one offer-wall app's details in fields with accessors, plus an install state that starts
 * as not installed until something judges it. It also has a helper that derives an icon's cache
 * file name from its URL.
 */
package com.nd.dianjin.utility;

import com.nd.dianjin.r.DianjinConst;

/**
 * 积分墙中的一个应用：由应用列表应答（GetAppListRequest）填入，安装状态由 AppManager 判断。
 */
public class AppInfo {
	private int id;
	private String packageName;
	private String name;
	private String version;
	private String updateTime;
	private String desc;
	private String detail;
	private String downloadUrl;
	private String iconUrl;
	private int size;
	private String moneyName;
	private String moneyUnit;
	private String operate;
	private float money;
	private int grade;
	/**
	 * AppManager treats any value above 0 as proof that the app was installed through the
	 * platform.
	 */
	private long activationTime;
	private long signinMoney;
	/**
	 * Time in seconds; AppManager compares its calendar day with today's to tell whether sign-in
	 * is done.
	 */
	private long signinTime;
	/**
	 * An app whose state is never judged stays not installed.
	 */
	private DianjinConst.App_Install_State appInstallState = DianjinConst.App_Install_State.APP_NOT_INSTALLED;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public String getMoneyUnit() {
		return moneyUnit;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public long getActivationTime() {
		return activationTime;
	}

	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}

	public void setSigninMoney(long signinMoney) {
		this.signinMoney = signinMoney;
	}

	public long getSigninTime() {
		return signinTime;
	}

	public void setSigninTime(long signinTime) {
		this.signinTime = signinTime;
	}

	public DianjinConst.App_Install_State getAppInstallState() {
		return appInstallState;
	}

	/**
	 * Written by AppManager.judgeAdListInstallState, which also reads the previous value to
	 * remember a platform install.
	 */
	public void setAppInstallState(DianjinConst.App_Install_State appInstallState) {
		this.appInstallState = appInstallState;
	}

	/**
	 * 图标缓存文件名：图标地址的最后一段，如 http://host/icon/a.png 得 a.png；地址为空时得空串。
	 */
	public String obtainAppIconName(String iconUrl) {
		// lastIndexOf gives -1 when there is no slash, so a.png stays a.png. A URL ending in '/'
		// gives an empty name, for which FileUtil's cache methods return null.
		return iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
	}
}
