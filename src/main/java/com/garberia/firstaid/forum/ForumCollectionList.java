/*
 * Lists the saved forum favorites from the forum_favorites table, showing each row's title and
 * keeping a parallel list of forum ids in the same cursor order, so a list position maps to an id.
 * Tapping a row opens ForumContent for that id. A long press opens a confirm dialog keyed by the
 * row's position, and confirming deletes that favorite and rebuilds the list. A new FavoritesDao
 * is opened for each load or delete and closed afterwards.
 */
package com.garberia.firstaid.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.forum.entity.Forum;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class ForumCollectionList extends MyListActivity {
	/**
	 * The "_id" column is needed because SimpleCursorAdapter requires it.
	 */
	private final String[] keys = { "_id", "forumId", "forumTitle" };
	private FavoritesDao favoritesDao;
	private Forum forum;
	private ArrayList<Forum> lists;
	private int searchId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("\u6536\u85cf\u5939");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist_titlebar1);
		Toolbar.init(this);
		initTitleBar();
		showList();
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The list position doubles as the dialog id, so onCreateDialog and delete
						// receive the row index, not a database key.
						showDialog(position);
						// Returning true consumes the long press.
						return true;
					}
				});
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		super.onCreateDialog(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("\u662f\u5426\u786e\u8ba4\u5220\u9664\uff1f");
		builder.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(id);
					}
				});
		builder.setNegativeButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	/**
	 * 删除表中文章
	 */
	private void delete(int id) {
		favoritesDao = new FavoritesDao(this);
		// Deletes by the forumId stored at that position in lists, not by the row's _id.
		boolean bool = favoritesDao.deleteForumForm(
				"forum_favorites",
				lists.get(id).getForumId());
		if (bool) {
			lists.remove(id);
			// The list is reloaded from the table so the positions in lists match the new rows.
			// For example, deleting position 1 of three favorites leaves two rows at positions 0
			// and 1.
			showList();
			DataCheckUtil.showToast("\u5220\u9664\u6210\u529f", context);
		} else {
			DataCheckUtil.showToast("\u5220\u9664\u5931\u8d25", context);
		}
		favoritesDao.close();

	}

	/**
	 * 展示收藏夹列表
	 */
	private void showList() {
		favoritesDao = new FavoritesDao(this);
		// A fresh list is built on every load so stale ids from before a delete cannot shift the
		// positions.
		lists = new ArrayList<Forum>();
		Cursor cursor = favoritesDao.find(
				"forum_favorites", keys);
		if (cursor != null) {
			startManagingCursor(cursor);
			SimpleCursorAdapter sAdapter = null;
			try {
				sAdapter = new SimpleCursorAdapter(this,
						R.layout.list_item, cursor,
						new String[] { "forumTitle" },
						new int[] { R.id.item_tv });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If building the adapter throws, the list is given a null adapter, but lists is still
			// filled below.
			setListAdapter(sAdapter);
			cursor.moveToFirst();
			// With an empty cursor, moveToFirst leaves it after the last row, so the loop is
			// skipped and lists stays empty.
			while (!cursor.isAfterLast()) {
				forum = new Forum();
				// forumId is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException.
				forum.setForumId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("forumId"))));
				lists.add(forum);
				cursor.moveToNext();
			}
		}
		if (favoritesDao != null) {
			favoritesDao.close();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		searchId = lists.get(position).getForumId();
		Intent intent = new Intent(this, ForumContent.class);
		intent.putExtra("forumId", searchId);
		startActivity(intent);
	}

	/**
	 * 初始化titleBar的左边及右边按钮
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, ForumCollectionList.this);
		Button saveBtn = (Button) findViewById(R.id.rightBtn);
		// The right button is hidden but still gets the touch listener.
		saveBtn.setVisibility(View.INVISIBLE);
		saveBtn.setOnTouchListener(this);
		flashBtn.setOnTouchListener(this);
	}

	/**
	 * 关闭数据库,关闭activity
	 */
	@Override
	public void finish() {
		if (favoritesDao != null) {
			favoritesDao.close();
		}
		super.finish();
	}
}
