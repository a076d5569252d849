package com.garberia.firstaid.firstaidmain.firstaid123.entity;

/**
 * One row of the first_aid123 table; image is a file name such as "f1.png" whose name without the
 * extension is a drawable.
 */
public class FirstAidEntity {
	/**
	 * id is 0 until set.
	 */
	private int id;
	private String name;
	/**
	 * Stored with its extension; a drawable lookup must drop it, so "f1.png" becomes "f1".
	 */
	private String image;
	private String subimage;
	private String more;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSubimage() {
		return subimage;
	}

	public void setSubimage(String subimage) {
		this.subimage = subimage;
	}

	public String getMore() {
		return more;
	}

	public void setMore(String more) {
		this.more = more;
	}
}
