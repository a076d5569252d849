/*
 * Lists the saved stories from the assis_favorites table through a cursor adapter, and keeps a
 * parallel list of their ids so that a row's position maps to its story. A tap opens AssisContent
 * with that story's id. A long press shows a confirm dialog whose id is the row position.
 * Confirming deletes that row, then showList rebuilds both the adapter and the id list.
 */
package com.garberia.firstaid.assis;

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
import com.garberia.firstaid.assis.entity.Assis;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

/**
 * 案例收藏夹: the saved stories, newest first; a tap opens the story and a long press offers
 * deletion.
 */
public class AssisCollectionList extends MyListActivity {

	/**
	 * The _id column is required by SimpleCursorAdapter; id is the story id copied into lists, and
	 * title is the row text.
	 */
	private final String[] keys = { "_id", "id", "title" };
	private FavoritesDao favoritesDao;
	/**
	 * Holds the rows in cursor order with one entry per cursor row, and is replaced on every
	 * showList, so its indexes match list positions.
	 */
	private ArrayList<Assis> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏夹");
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist_titlebar1);
		Toolbar.init(this);
		initTitleBar();
		showList();
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is the dialog id, so the confirm deletes that row.
				showDialog(position);
				return true;
			}
		});
	}

	/**
	 * The activity caches dialogs by id, so each position builds its dialog once, and the captured
	 * id stays that position.
	 */
	@Override
	public Dialog onCreateDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认删除？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}

	/**
	 * 删除动作
	 */
	private void delete(int id) {
		// A new DAO is opened for each operation and closed at the end of the method.
		favoritesDao = new FavoritesDao(this);
		if (favoritesDao.deleteForm("assis_favorites", lists.get(id).getId())) {
			// Reloading removes the deleted row from the screen and keeps the indexes in lists
			// aligned with the rows shown.
			showList();
			DataCheckUtil.showToast("删除成功", context);
		} else {
			DataCheckUtil.showToast("删除失败", context);
		}
		favoritesDao.close();
	}

	/**
	 * Rebuilds lists in cursor order, so list positions match the rows shown.
	 */
	private void showList() {
		favoritesDao = new FavoritesDao(this);
		lists = new ArrayList<Assis>();
		Cursor cursor = favoritesDao.find("assis_favorites", keys);
		if (cursor != null) {
			// startManagingCursor ties the cursor to the activity lifecycle, so it is not closed
			// here.
			startManagingCursor(cursor);
			setListAdapter(new SimpleCursorAdapter(this, R.layout.list_item,
					cursor, new String[] { "title" }, new int[] { R.id.item_tv }));
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop adds
			// nothing and lists stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Assis assis = new Assis();
				// The id column is read as text and parsed to an integer.
				assis.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("id"))));
				lists.add(assis);
				cursor.moveToNext();
			}
		}
		favoritesDao.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, AssisContent.class);
		// The position indexes lists, which is in the same order as the adapter's rows.
		intent.putExtra("id", lists.get(position).getId());
		startActivity(intent);
	}

	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		Button saveBtn = (Button) findViewById(R.id.rightBtn);
		// INVISIBLE hides the right button but keeps its space in the bar.
		saveBtn.setVisibility(View.INVISIBLE);
		flashBtn.setOnTouchListener(this);
	}

}
