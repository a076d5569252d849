/*
 * Browses first-aid entries in two levels and offers a search box. It starts on a fixed list of
 * fourteen category names (tag 0). Tapping a category, or any edit of the search text, loads
 * FirstAid rows and sets tag 1. In tag 1 a tap opens ShowContent with the entry's title, content,
 * _id and Code, taken from entityList at that position. finish is overridden so leaving tag 1
 * returns to the categories instead of closing the activity.
 */
package com.garberia.firstaid.firstaidmain;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.firstaidmain.dao.DBHelper;
import com.garberia.firstaid.firstaidmain.dao.Entity;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class FirstAidListActivity extends MyListActivity {
	private ArrayList<String> titleList;
	private ArrayList<Entity> entityList;
	private final String[] keys = { "_id", "Code", "MedicName", "Content" };
	private EditText searchEditText;
	private ShowListAdapter adapter;
	private Cursor c;
	/**
	 * tag is 0 while categories are shown and 1 while category or search results are shown;
	 * onListItemClick and finish branch on it.
	 */
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("急救百科");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		adapter = new ShowListAdapter(this);
		entityList = new ArrayList<Entity>();
		loadSearchBar();
		showParentList();
		initTitleBar();
	}

	private void initTitleBar() {
		
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(this);
}

	private void loadSearchBar() {
		((RelativeLayout) findViewById(R.id.searchBar)).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * The order of these names matters: a tapped row's id is turned into the category code by
	 * showChildList, so reordering them changes which rows each category loads.
	 */
	private void showParentList() {
		tag = 0;
		setTitle("急救目录");
		titleList = new ArrayList<String>();
		titleList.add("急救基本知识");
		titleList.add("生命迹象与急救措施");
		titleList.add("身体重要部位的损伤救护");
		titleList.add("中毒急救");
		titleList.add("各种灾害及意外伤急救");
		titleList.add("虫兽咬伤急救");
		titleList.add("心血管系统急症救护");
		titleList.add("呼吸系统急症救护");
		titleList.add("消化系统急症救护");
		titleList.add("泌尿生殖系统急症救护");
		titleList.add("妇儿急症救护");
		titleList.add("五官科急诊救护");
		titleList.add("神经系统急症救护");
		titleList.add("内分泌代谢急症救护");
		adapter.setList(titleList);
		adapter.setTag(1);
		setListAdapter(adapter);
	}

	/**
	 * Turns the zero-based id into a two-digit, one-based code: 0 gives "01", 8 gives "09", 9
	 * gives "10" and 13 gives "14". That string is the third argument to find on FirstAid.
	 */
	private void showChildList(long keyString) {
		String title = "";
		tag = 1;
		if (keyString < 9) {
			title = "0" + String.valueOf(keyString + 1);
		} else
			title = String.valueOf(keyString + 1);
		DBHelper db = new DBHelper(this);
		c = db.find("FirstAid", keys, title);
		// With no rows an empty list is shown.
		if (c != null && c.getCount() != 0) {
			titleList = new ArrayList<String>();
			entityList = new ArrayList<Entity>();
			c.moveToFirst();

			// Entities and names are added in the same order, so a tap's position in tag 1 indexes
			// entityList directly.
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
				titleList.add(c.getString(c
						.getColumnIndexOrThrow("MedicName")));
				entityList.add(sb);
				c.moveToNext();
			}
		} else {
			titleList = new ArrayList<String>();
			entityList = new ArrayList<Entity>();
		}
		adapter.setList(titleList);
		setListAdapter(adapter);
		adapter.setTag(2);
		db.close();
	}

	/**
	 * Passes "Content", "MedicName" and the text to find and fills both lists as showChildList
	 * does. Setting tag 1 makes back return to the categories.
	 */
	private void showSearchResoultList(String text) {
		tag = 1;
		DBHelper db = new DBHelper(this);
		c = db.find("FirstAid", keys, "Content",
				"MedicName", text);
		Log.v("test", "cursor!=null:" + (c != null));
		if (c != null && c.getCount() != 0) {
			titleList = new ArrayList<String>();
			entityList = new ArrayList<Entity>();
			c.moveToFirst();

			while (!c.isAfterLast()) {
				Entity sb = new Entity();
				sb
						.setCode(c.getString(c
								.getColumnIndexOrThrow("Code")));
				sb.setContent(c.getString(c
						.getColumnIndexOrThrow("Content")));
				sb.setTitle(c.getString(c
						.getColumnIndexOrThrow("MedicName")));
				sb.setId(c
						.getInt(c.getColumnIndexOrThrow("_id")));
				titleList.add(c.getString(c
						.getColumnIndexOrThrow("MedicName")));
				entityList.add(sb);
				c.moveToNext();
			}
		} else {
			// no match: show an empty list instead of the previous one
			titleList = new ArrayList<String>();
			entityList = new ArrayList<Entity>();
		}
		adapter.setList(titleList);
		setListAdapter(adapter);
		adapter.setTag(2);
		db.close();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			Log.d("test", "onTextChanged--------------->");
			// Runs on every change, including clearing the box, so each keystroke issues a new
			// query and replaces the shown list.
			FirstAidListActivity.this.showSearchResoultList(searchEditText
					.getText().toString().trim());
		}

	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent ;
		if (tag == 0) {
			// The category name becomes the toolbar title before its entries load.
			Toolbar.titleText.setText(titleList.get(position));
			showChildList(id);

		} else {
			Entity sb = entityList.get(position);
			intent = new Intent(this,ShowContent.class);
			intent.putExtra("title", sb.getTitle());
			intent.putExtra("content", sb.getContent());
			intent.putExtra("_id", sb.getId());
			intent.putExtra("Code", sb.getCode());
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "收藏夹");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent intent;
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(this, FirstAidCollectionList.class);
			startActivity(intent);
			break;
		}
		// Item 0 is the only entry, added in onCreateOptionsMenu; false is returned even after it
		// is handled.
		return false;
	}

	/**
	 * 重写返回按钮事件,保证返回按钮与标题栏返回键同步
	 */
	@Override
	public void finish() {
		// Example: search from the categories, then press back: tag is 1, so the category list
		// returns and tag resets to 0, and a second back closes the activity.
		if (tag == 1) {
			showParentList();
		} else
			super.finish();
	}
}
