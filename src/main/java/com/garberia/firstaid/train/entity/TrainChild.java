/*
 * A data holder that extends Train with four child-record fields: a numeric id, content, a date
 * kept as text and a user name, each read and written through plain getters and setters.
 */
package com.garberia.firstaid.train.entity;

public class TrainChild extends Train {
	private int childId;
	private String childContent;
	private String childIdDate;
	private String childUser;

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public String getChildContent() {
		return childContent;
	}

	public void setChildContent(String childContent) {
		this.childContent = childContent;
	}

	public String getChildIdDate() {
		return childIdDate;
	}

	public void setChildIdDate(String childIdDate) {
		this.childIdDate = childIdDate;
	}

	public String getChildUser() {
		return childUser;
	}

	public void setChildUser(String childUser) {
		this.childUser = childUser;
	}

	@Override
	public String toString() {
		// The printed label is AssisChild and only these four fields appear; nothing inherited
		// from Train is included.
		return "AssisChild [childId=" + childId + ", childContent="
				+ childContent + ", childIdDate=" + childIdDate
				+ ", childUser=" + childUser + "]";
	}

}
