/*
 * Joins a post to a user as one favorites row, identified by its own row id.
 */
package com.garberia.firstaid.forum.entity;

public class Forum_Favorites {
	private int forumFavoritesId; //中间表id值
	/**
	 * Stored as a String here while Forum keeps it as an Integer, so matching the two needs a
	 * conversion.
	 */
	private String forumId; //帖子id值
	private int usersRecordsId; //用户id值
	public int getForumFavoritesId() {
		return forumFavoritesId;
	}
	public void setForumFavoritesId(int forumFavoritesId) {
		this.forumFavoritesId = forumFavoritesId;
	}
	public String getForumId() {
		return forumId;
	}
	public void setForumId(String forumId) {
		this.forumId = forumId;
	}
	public int getUsersRecordsId() {
		return usersRecordsId;
	}
	public void setUsersRecordsId(int usersRecordsId) {
		this.usersRecordsId = usersRecordsId;
	}
	@Override
	public String toString() {
		return "Forum_favorites [forumFavoritesId=" + forumFavoritesId + ", forumId=" + forumId + ", usersRecordsId="
				+ usersRecordsId + "]";
	}
	
}
