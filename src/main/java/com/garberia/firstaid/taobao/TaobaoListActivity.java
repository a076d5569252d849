/*
 * Shows a fixed list of two category strings and opens TaobaoSearchResoult for the tapped one,
 * passing the string under the "SEARCHED_KEY" extra. onCreate sets up the list view and title bar,
 * then builds the data, then the adapter. getData has to run before showList because the adapter
 * is built over shoppingList. onItemClick looks up the tapped string by position in that same
 * list. The title bar's left button only finishes the activity.
 */
package com.garberia.firstaid.taobao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *淘宝分类列表
 *
 */
public class TaobaoListActivity extends MyListActivity implements AdapterView.OnItemClickListener{
	/**
	 * This list is the adapter's data, so a list position maps straight to an entry here.
	 */
	private List<String> shoppingList;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("分类列表");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);
		loadView();
		initTitleBar();
		getData();
		showList();
	}
	
	private void loadView(){
		listView = getListView();
		// A transparent cache hint keeps the list background from being painted over with a solid
		// colour while scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
	}
	
	private void getData(){
		shoppingList = new ArrayList<String>();
		shoppingList.add("急救包");
		shoppingList.add("急救箱");
	}
	
	private void showList(){
		TaobaoListAdapter adapter = new TaobaoListAdapter(shoppingList, TaobaoListActivity.this);
		setListAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,TaobaoSearchResoult.class);
		Bundle tempBundle=new Bundle();
		// TaobaoSearchResoult reads this key in its onCreate to run the search.
		tempBundle.putString("SEARCHED_KEY", shoppingList.get(position));		
		intent.putExtras(tempBundle);
		startActivity(intent);
	}
	
	/**
	 * 设置标题栏返回按钮
	 */
	private void initTitleBar() {
		final Button flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setVisibility(View.VISIBLE);
		flashBtn.setBackgroundResource(R.drawable.titlebar_nearby_back);
		// The activity itself is passed as the touch listener, so MyListActivity's touch handling
		// also applies to the back button.
		flashBtn.setOnTouchListener(this);
		flashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
