/*
 * Plain data holder for one purchased service product: its name, service cycle, start and end
 * dates kept as strings, and the UmengUser it serves. The getters and setters only read and write
 * the fields, with no checks or conversion.
 */
package com.garberia.firstaid.personal.entity;

/**
 * 用户购买的远盟服务产品，及该产品所服务的人（editUser）
 */
public class YMProdInfo {
	private String prodName;// 产品名称
	private Integer proCycle;// 服务周期
	private String cvaliDate;// 生效日期
	private String deadLine;// 到期日期
	private UmengUser editUser;// 产品使用人

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public Integer getProCycle() {
		return proCycle;
	}

	public void setProCycle(Integer proCycle) {
		this.proCycle = proCycle;
	}

	public String getCvaliDate() {
		return cvaliDate;
	}

	public void setCvaliDate(String cvaliDate) {
		this.cvaliDate = cvaliDate;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}

	public UmengUser getEditUser() {
		return editUser;
	}

	public void setEditUser(UmengUser editUser) {
		this.editUser = editUser;
	}
}
