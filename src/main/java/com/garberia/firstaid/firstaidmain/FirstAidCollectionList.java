/*
 * Lists the rows saved in the firstaid_favorites table and lets the user open or remove them.
 * showList reads every favorite into two parallel lists, so a row's position in the list view is
 * also its index in entityList. A tap looks up the favorite's Code in the FirstAid table and opens
 * ShowContent with the full entry. A long press shows a confirm dialog whose positive button
 * deletes that favorite by its _id and then rebuilds the list.
 */
package com.garberia.firstaid.firstaidmain;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.Entity;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class FirstAidCollectionList extends MyListActivity {
	private ArrayList<String> titleList;
	private ArrayList<Entity> entityList;
	private final String[] keys = { "_id", "Code", "MedicName" };
	private ShowListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏夹");
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist_titlebar1);
        Toolbar.init(this);
		adapter = new ShowListAdapter(this);
		initTitleBar();
		showList();
		getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
							android.view.View view, final int position, long id) {
						// The list position is the dialog id. Android builds a managed dialog once
						// per id and reuses it, so each position's dialog keeps that position for
						// its delete button.
						showDialog(position);
						// Consumed, so no item click follows to open the entry over the dialog.
						return true;
					}
				});
	}
    /**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Button saveBtn = (Button) findViewById(R.id.rightBtn);

		// 设置按钮
		saveBtn.setVisibility(View.INVISIBLE);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);

		saveBtn.setOnTouchListener(this);
		flashBtn.setOnTouchListener(this);
		// 回退点击
		flashBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public Dialog onCreateDialog(int id) {
		super.onCreateDialog(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认删除？");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete(id);

			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}
	/**
	 * Maps list position id to the row's stored _id for DBHelper.delete. The list is reloaded and
	 * a success toast shown only when delete reports true; otherwise the list is left as it was.
	 */
	private void delete(int id) {
		boolean bool;
		DBHelper d = new DBHelper(this);
		bool = d.delete("firstaid_favorites", entityList.get(id).getId());
		if (bool) {
			showList();
			DataCheckUtil.showToast(R.string.delete_success,context);
		} else {
			DataCheckUtil.showToast(R.string.delete_fail,context);
		}
		d.close();
	}
	/**
	 * Rebuilds both lists from scratch on every call, so a deleted row disappears. With a null or
	 * empty cursor both lists stay empty and the adapter gets an empty list.
	 */
	private void showList() {
		entityList=new ArrayList<Entity>();
		titleList = new ArrayList<String>();
		DBHelper d = new DBHelper(this);
		Cursor c = d.find("firstaid_favorites", keys);
		Log.v("test", "cursor!=null:" + (c != null));
		if ((c != null ) && (c.getCount() != 0)) {
			entityList = new ArrayList<Entity>();
			c.moveToFirst();

			// Each row adds one Entity and one name in the same order, keeping titleList and
			// entityList index-aligned.
			while (!c.isAfterLast()) {
				Entity sb = new Entity();
				sb
						.setCode(c.getString(c.getColumnIndexOrThrow("Code")));
				sb.setTitle(c.getString(c
						.getColumnIndexOrThrow("MedicName")));
				sb.setId(c
						.getInt(c.getColumnIndexOrThrow("_id")));
				titleList.add(c.getString(c
						.getColumnIndexOrThrow("MedicName")));
				entityList.add(sb);
				c.moveToNext();
			}
			c.close();
		}
		d.close();
		adapter.setList(titleList);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent ;
			DBHelper d = new DBHelper(this);
			// Looks up the full FirstAid row whose Code matches the tapped favorite; the first row
			// whose Code equals it starts ShowContent.
			Cursor c = d.find("FirstAid", new String[] {
					"_id", "Code", "MedicName", "Content" }, "Code",
					entityList.get(position).getCode());
			if (c != null && c.getCount() != 0) {
				c.moveToFirst();

				while (!c.isAfterLast()) {
					Entity sb = new Entity();
					sb.setCode(c.getString(c
							.getColumnIndexOrThrow("Code")));
					sb.setContent(c.getString(c
							.getColumnIndexOrThrow("Content")));
					sb.setTitle(c.getString(c
							.getColumnIndexOrThrow("MedicName")));
					sb.setId(c.getInt(c
							.getColumnIndexOrThrow("_id")));
					// If no returned row's Code matches, the loop ends without starting any
					// activity and the tap does nothing.
					if (sb.getCode().equals(entityList.get(position).getCode())) {
						intent = new Intent(this,ShowContent.class);
						intent.putExtra("title", sb.getTitle());
						intent.putExtra("Code", sb.getCode());
						intent.putExtra("content", sb.getContent());
						intent.putExtra("_id", sb.getId());
						startActivity(intent);
						break;
					}
					c.moveToNext();
				}
			}
			d.close();
	}

}
