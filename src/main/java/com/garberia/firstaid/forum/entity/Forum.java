/*
 * Holds one forum post as a mutable bean: each accessor only reads or writes its own field, with
 * no checks, conversion or derived values. Dates are kept as plain strings, and nothing here
 * parses them.
 */
package com.garberia.firstaid.forum.entity;

public class Forum {
	private Integer forumId;// 帖子id
	private Integer userId;// 用户id
	private String forumTitle;// 标题
	private String forumContent;// 内容
	private String forumUser;// 用户昵称
	private String forumDate;// 发帖时间
	private String modifiedTime;// 修改时间
	private String forumClassify;
	private String forumType;
	private String crowd;// 人群
	private String clinicalDepartment;// 科室
	private String mainDiseases;// 主要疾病
	/**
	 * The three int counters default to 0 when never set, while the Integer fields and the strings
	 * default to null.
	 */
	private int statistical;// 统计
	private int recommendation;// 推荐
	private int count;// 数量

	/**
	 * Returns the boxed id, which is null until set; callers that use it as an int unbox it and
	 * throw NullPointerException in that case.
	 */
	public Integer getForumId() {
		return forumId;
	}

	/**
	 * Unboxes the Integer field into an int, so calling this before setUserId throws
	 * NullPointerException.
	 */
	public int getUserId() {
		return userId;
	}

	public String getForumTitle() {
		return forumTitle;
	}

	public String getForumContent() {
		return forumContent;
	}

	public String getForumUser() {
		return forumUser;
	}

	public String getForumDate() {
		return forumDate;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}

	public String getForumClassify() {
		return forumClassify;
	}

	public String getForumType() {
		return forumType;
	}

	public String getCrowd() {
		return crowd;
	}

	public String getClinicalDepartment() {
		return clinicalDepartment;
	}

	public String getMainDiseases() {
		return mainDiseases;
	}

	public int getStatistical() {
		return statistical;
	}

	public int getRecommendation() {
		return recommendation;
	}

	public void setForumId(Integer forumId) {
		this.forumId = forumId;
	}

	/**
	 * Takes a primitive int, so once it has been called the boxed field can no longer be null.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setForumTitle(String forumTitle) {
		this.forumTitle = forumTitle;
	}

	public void setForumContent(String forumContent) {
		this.forumContent = forumContent;
	}

	public void setForumUser(String forumUser) {
		this.forumUser = forumUser;
	}

	public void setForumDate(String forumDate) {
		this.forumDate = forumDate;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setForumClassify(String forumClassify) {
		this.forumClassify = forumClassify;
	}

	public void setForumType(String forumType) {
		this.forumType = forumType;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public void setClinicalDepartment(String clinicalDepartment) {
		this.clinicalDepartment = clinicalDepartment;
	}

	public void setMainDiseases(String mainDiseases) {
		this.mainDiseases = mainDiseases;
	}

	public void setStatistical(int statistical) {
		this.statistical = statistical;
	}

	public void setRecommendation(int recommendation) {
		this.recommendation = recommendation;
	}

	/**
	 * The widget passes this value as the "count" extra when it opens a post.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Lists the fields in alphabetical order; unset fields print as "null", and unset counters
		// print as 0.
		return "Forum [clinicalDepartment=" + clinicalDepartment + ", count=" + count + ", crowd=" + crowd
				+ ", forumClassify=" + forumClassify + ", forumContent=" + forumContent + ", forumDate=" + forumDate
				+ ", forumId=" + forumId + ", forumTitle=" + forumTitle + ", forumType=" + forumType + ", forumUser="
				+ forumUser + ", mainDiseases=" + mainDiseases + ", modifiedTime=" + modifiedTime + ", recommendation="
				+ recommendation + ", statistical=" + statistical + ", userId=" + userId + "]";
	}
}
