/*
 * A plain favorites record that links a text id to a users-records number under its own numeric
 * favoritesId, read and written only through getters and setters.
 */
package com.garberia.firstaid.train.entity;

public class Train_Favorites {
	private int favoritesId;
	private String id;
	private int usersRecordsId;

	public int getFavoritesId() {
		return favoritesId;
	}

	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUsersRecordsId() {
		return usersRecordsId;
	}

	public void setUsersRecordsId(int usersRecordsId) {
		this.usersRecordsId = usersRecordsId;
	}

}
