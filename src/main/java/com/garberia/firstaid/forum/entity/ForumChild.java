/*
 * Extends the post bean with one reply's id, content, time and author, so a single object carries
 * a post together with a reply. The widget provider builds its item list from this type.
 */
package com.garberia.firstaid.forum.entity;

public class ForumChild extends Forum {

	private int forumChildId; // 帖子回复id
	private String forumChildContent; // 回复内容
	private String forumChildIdDate; // 回复时间
	private String forumChildUser; // 回复者昵称

	public int getForumChildId() {
		return forumChildId;
	}

	public void setForumChildId(int forumChildId) {
		this.forumChildId = forumChildId;
	}

	public String getForumChildContent() {
		return forumChildContent;
	}

	public void setForumChildContent(String forumChildContent) {
		this.forumChildContent = forumChildContent;
	}

	public String getForumChildIdDate() {
		return forumChildIdDate;
	}

	public void setForumChildIdDate(String forumChildIdDate) {
		this.forumChildIdDate = forumChildIdDate;
	}

	public String getForumChildUser() {
		return forumChildUser;
	}

	public void setForumChildUser(String forumChildUser) {
		this.forumChildUser = forumChildUser;
	}

	@Override
	public String toString() {
		// Prints only the four reply fields; none of the inherited post fields appear, not even
		// forumId.
		return "Forum_child [forumChildContent=" + forumChildContent + ", forumChildId=" + forumChildId
				+ ", forumChildIdDate=" + forumChildIdDate + ", forumChildUser=" + forumChildUser + "]";
	}

}
