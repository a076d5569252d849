package com.garberia.firstaid.assis.entity;

/**
 * A reply under an Assis topic; the adapter shows childContent, childUser and childIdDate in the
 * reply layout.
 */
public class AssisChild extends Assis {

	private int childId;

	private String childContent;

	private String childIdDate;
	
	private String childUser;
	
	/**
	 * @return the childId
	 */
	public int getChildId() {
		return childId;
	}


	/**
	 * @param childId the childId to set
	 */
	public void setChildId(int childId) {
		this.childId = childId;
	}


	/**
	 * @return the childContent
	 */
	public String getChildContent() {
		return childContent;
	}


	/**
	 * @param childContent the childContent to set
	 */
	public void setChildContent(String childContent) {
		this.childContent = childContent;
	}


	/**
	 * @return the childIdDate
	 */
	public String getChildIdDate() {
		return childIdDate;
	}


	/**
	 * @param childIdDate the childIdDate to set
	 */
	public void setChildIdDate(String childIdDate) {
		this.childIdDate = childIdDate;
	}


	/**
	 * @return the childUser
	 */
	public String getChildUser() {
		return childUser;
	}


	/**
	 * @param childUser the childUser to set
	 */
	public void setChildUser(String childUser) {
		this.childUser = childUser;
	}


	@Override
	public String toString() {
		// Lists only the child fields, not the inherited Assis fields.
		return "AssisChild [childId=" + childId + ", childContent="
				+ childContent + ", childIdDate=" + childIdDate
				+ ", childUser=" + childUser + "]";
	}

	
}
