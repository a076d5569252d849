package com.garberia.firstaid.assis.entity;

/*---------------------------------------------------
　　　 * <p>Title:Assis_Favorites.java</p>
　　　 * <p>Description: 收藏--关联表--实体</p>
　　　------------------------------------------------ */
public class Assis_Favorites {

	/**
	 * One row of the favorites link table between a users record and an Assis item.
	 */
	private int favoritesId;
	
	/**
	 * Kept as a String, while AssisDao looks up Assis rows by an id it concatenates into SQL.
	 */
	private String id;
	private int usersRecordsId;
	
	/**
	 * @return the favoritesId
	 */
	public int getFavoritesId() {
		return favoritesId;
	}
	/**
	 * @param favoritesId the favoritesId to set
	 */
	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the usersRecordsId
	 */
	public int getUsersRecordsId() {
		return usersRecordsId;
	}
	/**
	 * @param usersRecordsId the usersRecordsId to set
	 */
	public void setUsersRecordsId(int usersRecordsId) {
		this.usersRecordsId = usersRecordsId;
	}

	
	
}
