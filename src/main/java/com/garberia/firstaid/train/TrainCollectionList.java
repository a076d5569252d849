/*
 * Shows saved training favourites from the train_favorites table as a list of titles. A tapped
 * item opens TrainContent, and a long press asks for confirmation before deleting the item.
 * showList reads the table through one managed cursor that backs the visible list. In the same
 * pass it fills lists with one Train per row holding only its id, so list positions and lists
 * indexes line up. A delete removes the row from the table and then rebuilds both by calling
 * showList again.
 */
package com.garberia.firstaid.train;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.dao.FavoritesDao;
import com.garberia.firstaid.train.entity.Train;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class TrainCollectionList extends MyListActivity {

	/**
	 * SimpleCursorAdapter requires a column named _id, hence BaseColumns._ID alongside the id and
	 * title columns actually used.
	 */
	private final String[] keys = new String[] { BaseColumns._ID,
			"id", "title" };

	private Train train;
	private int searchId;

	private ArrayList<Train> lists;
	private FavoritesDao favoritesDao;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏夹");
		// Must run before setContentView, which would otherwise make it throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist_titlebar1);
		Toolbar.init(this);
		initTitleBar();
		loadView();
		showList();

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position becomes the dialog id. showDialog builds a dialog once per id
				// and reuses it, so each position keeps its own dialog with that position
				// captured.
				showDialog(position);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}

		});
	}

	private void loadView() {
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		super.onCreateDialog(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认删除？");
		// AlertDialog的两个按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// id is the list position captured when this dialog was created.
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
		favoritesDao = new FavoritesDao(this);
		// Deletes by the stored record id of the Train at that position, not by the position
		// itself.
		boolean bool = favoritesDao.deleteForm(
				"train_favorites", lists.get(id).getId());
		if (bool) {
			// On success the list and the adapter are both rebuilt from the table by showList; on
			// failure nothing changes.
			lists.remove(id);
			showList();
			DataCheckUtil.showToast("删除成功", this.context);
		} else {
			DataCheckUtil.showToast("删除失败", this.context);
		}
		favoritesDao.close();
	}

	private void showList() {
		favoritesDao = new FavoritesDao(this);
		// A new list is built on every call so its indexes match the cursor rows that back the
		// adapter.
		lists = new ArrayList<Train>();
		Cursor cursor;

		cursor = favoritesDao.find("train_favorites", keys);
		// When find returns null, no adapter is set and lists stays empty.
		if (cursor != null) {
			// Ties the cursor's lifecycle to the activity's.
			this.startManagingCursor(cursor);
			SimpleCursorAdapter sAdapter = null;
			try {
				sAdapter = new SimpleCursorAdapter(this, R.layout.list_item,
						cursor, new String[] { "title" },
						new int[] { R.id.item_tv });
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the constructor threw, a null adapter is set and no rows show, while lists is
			// still filled below.
			setListAdapter(sAdapter);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				train = new Train();
				// Only the id column is copied into each Train. It is read as a string and parsed,
				// so a non-numeric id throws NumberFormatException.
				train.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndexOrThrow("id"))));
				lists.add(train);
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
		// Relies on position matching the index in lists, which holds because both follow the same
		// cursor order.
		searchId = lists.get(position).getId();
		Intent in = new Intent(this, TrainContent.class);
		in.putExtra("id", searchId);
		startActivity(in);
	}

	private void initTitleBar() {
		Button flashBtn = (Button) this.findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		Button saveBtn = (Button) this.findViewById(R.id.rightBtn);
		saveBtn.setVisibility(View.INVISIBLE);
		// Passing this as the touch listener requires the activity, through MyListActivity, to
		// implement View.OnTouchListener.
		saveBtn.setOnTouchListener(this);
		flashBtn.setOnTouchListener(this);
	}

	@Override
	public void finish() {
		// Closes the DAO most recently assigned by showList or delete, if any.
		if (favoritesDao != null) {
			favoritesDao.close();
		}
		super.finish();
	}

}
