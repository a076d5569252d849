package com.garberia.firstaid.firstaidmain.dao;

/**
 * One row of the FirstAid table (or of firstaid_favorites): title holds MedicName, content the
 * text handed to the entry page.
 */
public class Entity {
	/**
	 * Primitive, so an unset id reads as 0; code, title and content stay null until set.
	 */
	private int id;
	private String code;
	private String title;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
