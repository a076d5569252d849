/*
 * Holds a user's profile data on top of User: phone numbers, papers type and number, postal code,
 * address, urgency contact, car number, sex, birthday, province and city, a completion percentage,
 * a client key, a login IP and a list of YMProdInfo entries. Every accessor just reads or stores
 * one field, with no checks or conversion. toString joins most of the fields declared here into
 * one bracketed line.
 */
package com.garberia.firstaid.personal.entity;

import java.util.List;

public class UmengUser extends User{
	private String mediname;
	/**
	 * Age is kept as a string, like birthday, so no numeric check is made on it.
	 */
	private String age;
	private String papers_num;
	private String postalcode;
	private String mobile_phone;
	private String static_phone;
	private String urgency_phone;
	private String car_num;
	private String address;
	private String urgency_contacter;
	private String sex;
	private String papers_type;
	private String birthday;
	private String province_city;
	/**
	 * Starts at 0 until the setter is called. No range is enforced, so values outside 0 to 100 are
	 * stored as given.
	 */
	private int perfection_percent=0;
	private String clientKey;
	/**
	 * Null until setYmProdInfos is called.
	 */
	private List<YMProdInfo> ymProdInfos;
	/**
	 * Left out of toString, as are the fields inherited from User.
	 */
	private String loginIp;

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getPapers_type() {
		return papers_type;
	}
	public void setPapers_type(String papers_type) {
		this.papers_type = papers_type;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getPapers_num() {
		return papers_num;
	}
	public void setPapers_num(String papers_num) {
		this.papers_num = papers_num;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getStatic_phone() {
		return static_phone;
	}
	public void setStatic_phone(String static_phone) {
		this.static_phone = static_phone;
	}
	public String getCar_num() {
		return car_num;
	}
	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
	public String getUrgency_phone() {
		return urgency_phone;
	}
	public void setUrgency_phone(String urgency_phone) {
		this.urgency_phone = urgency_phone;
	}
	public String getPostalcode() {
		return postalcode;
	}
	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getProvince_city() {
		return province_city;
	}
	public void setProvince_city(String province_city) {
		this.province_city = province_city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUrgency_contacter() {
		return urgency_contacter;
	}
	public void setUrgency_contacter(String urgency_contacter) {
		this.urgency_contacter = urgency_contacter;
	}
	public String getMediname() {
		return mediname;
	}
	public void setMediname(String mediname) {
		this.mediname = mediname;
	}
	public int getPerfection_percent() {
		return perfection_percent;
	}
	public void setPerfection_percent(int perfection_percent) {
		this.perfection_percent = perfection_percent;
	}
	public String getClientKey() {
		return clientKey;
	}
	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}
	public List<YMProdInfo> getYmProdInfos() {
		return ymProdInfos;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getYmProdInfos.
	 */
	public void setYmProdInfos(List<YMProdInfo> ymProdInfos) {
		this.ymProdInfos = ymProdInfos;
	}
	
	@Override
	public String toString() {
		// Prints the list through its own toString, so each YMProdInfo appears as that class
		// renders it, and any null field prints as "null".
		return "UmengUser [clientKey=" + clientKey + ", mediname=" + mediname
				+ ", age=" + age + ", papers_num=" + papers_num
				+ ", postalcode=" + postalcode + ", mobile_phone="
				+ mobile_phone + ", static_phone=" + static_phone
				+ ", urgency_phone=" + urgency_phone + ", car_num=" + car_num
				+ ", address=" + address + ", urgency_contacter="
				+ urgency_contacter + ", sex=" + sex + ", papers_type="
				+ papers_type + ", birthday=" + birthday + ", province_city="
				+ province_city + ", perfection_percent=" + perfection_percent
				+ ", ymProdInfos=" + ymProdInfos + "]";
	}
	public String getLoginIp() {
		return loginIp;
	}
	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}
	
}
