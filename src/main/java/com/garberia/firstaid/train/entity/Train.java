/*
 * Holds one training record as plain fields with getters and setters. Nothing validates, converts
 * or derives a value, so a field reads back what was last set. An unset field reads null for the
 * text fields and 0 for the counters.
 */
package com.garberia.firstaid.train.entity;

/**
 * One training (培训) as the server sends it and the local "train" table keeps it.
 */
public class Train {
	/**
	 * Boxed so that a new training, not yet on the server, has no id.
	 */
	private Integer id;// 培训id
	private String title;// 标题
	private String userName;// 作者
	private String content;// 内容
	/**
	 * Both timestamps are kept as text and no format is parsed or checked here, so comparing or
	 * sorting them depends on the callers' format.
	 */
	private String builddate;// 发布时间
	private String modifiedTime;// 修改时间
	private String classify;// 分类
	private String crowd;// 人群
	private String clinicalDepartment;// 科室
	private String mainDiseases;// 主要疾病
	private String agencyName;// 培训机构
	/**
	 * Province, city and county are independent strings; nothing checks that they agree.
	 */
	private String province;// 省
	private String city;// 市
	private String county;// 县区
	/**
	 * Unlike id, these counters are primitive ints, so a record that never had them set reads 0,
	 * the same as a real count of zero.
	 */
	private int statistical;// 浏览次数
	private int count;// 评论数
	private int recommendation;// 推荐

	public Integer getId() {
		return id;
	}

	/**
	 * null is accepted and puts the record back in the no-id state.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBuilddate() {
		return builddate;
	}

	public void setBuilddate(String builddate) {
		this.builddate = builddate;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getClassify() {
		return classify;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public String getClinicalDepartment() {
		return clinicalDepartment;
	}

	public void setClinicalDepartment(String clinicalDepartment) {
		this.clinicalDepartment = clinicalDepartment;
	}

	public String getMainDiseases() {
		return mainDiseases;
	}

	public void setMainDiseases(String mainDiseases) {
		this.mainDiseases = mainDiseases;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public int getStatistical() {
		return statistical;
	}

	/**
	 * Any int is stored as given, including negative values.
	 */
	public void setStatistical(int statistical) {
		this.statistical = statistical;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRecommendation() {
		return recommendation;
	}

	public void setRecommendation(int recommendation) {
		this.recommendation = recommendation;
	}

}
