/*
 * Lists the saved favorites by MedicName, read from the firstaid_favorites table. entityList and
 * titleList are filled in the same order, so a list position indexes both. A tap loads the full
 * entry from FirstAid by its Code and opens ShowContent. A long press opens a confirm dialog whose
 * id is the list position; confirming deletes the favorite by its row _id and rebuilds the list.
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
import com.garberia.firstaid.util.TitleBar;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class ShowFavoriteList extends MyListActivity {
	private ShowListAdapter adapter;
	
	private ArrayList<Entity> entityList;
	private ArrayList<String> titleList;
	/**
	 * Favorites store no Content column, so only these three columns are read.
	 */
	private final String[] keys=new String[]{"_id", "Code","MedicName"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("收藏夹");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
        this.getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		TitleBar.setTitleBar(this);
		adapter = new ShowListAdapter(this);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		showList();
		
		/**
		 * 长按时弹出删除所点击的项的对话框
		 * */
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The list position becomes the dialog id, which onCreateDialog captures for
				// delete.
				showDialog(position);
				// Consumed, so no item click follows to open the entry over the dialog.
				return true;
			}
			
		});
		
		
	}
	/**
	 * Activity creates the dialog once per id and reuses it later; delete reads entityList only
	 * when OK is pressed, so it acts on whichever entry sits at that position at that time.
	 */
	public Dialog onCreateDialog(final int id) {
		super.onCreateDialog(0);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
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
	
	private void delete(int id){
		DBHelper dbHelper=new DBHelper(ShowFavoriteList.this);
		// Deletes by the stored row _id, not by list position.
		boolean back=dbHelper.delete("firstaid_favorites", entityList.get(id).getId());
		if(back){
			// Reloads both lists and resets the adapter so positions match the table again.
			showList();
			DataCheckUtil.showToast("删除成功", context);
		}else{
			DataCheckUtil.showToast("删除失败", context);
		}
		dbHelper.close();
	}
	/** 显示list */
	private void showList(){
		// Fresh lists are built on each call; when there are no rows the adapter gets an empty
		// list.
		entityList=new ArrayList<Entity>();
		titleList = new ArrayList<String>();
		DBHelper dbHelper=new DBHelper(this);
		// The two-argument find is called with no Code filter.
		Cursor cursor=dbHelper.find("firstaid_favorites", keys);
		Log.v("test", "cursor!=null:"+(cursor!=null));
		if(cursor!=null&&cursor.getCount()!=0){
			entityList=new ArrayList<Entity>();
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){
				Entity en=new Entity();
				en.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
				en.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("MedicName")));
				en.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				titleList.add(cursor.getString(cursor.getColumnIndexOrThrow("MedicName")));
				entityList.add(en);
				cursor.moveToNext();
			}
		}
		adapter.setList(titleList);
		setListAdapter(adapter);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		DBHelper dbHelper=new DBHelper(this);
	// The full Content comes from the FirstAid table, matched by the favorite's Code.
	Cursor cursor=dbHelper.find("FirstAid", 
			new String[]{"_id", "Code", "MedicName","Content"},
			"Code",entityList.get(position).getCode());
		if(cursor!=null&&cursor.getCount()!=0){
			cursor.moveToFirst();
			while(cursor.isAfterLast()==false){
				Entity en=new Entity();
				en.setCode(cursor.getString(cursor.getColumnIndexOrThrow("Code")));
				en.setContent(cursor.getString(cursor.getColumnIndexOrThrow("Content")));
				en.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("MedicName")));
				en.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
				// The first matching row opens ShowContent with the same extras that a link inside
				// ShowContent passes.
				if(en.getCode().equals(entityList.get(position).getCode())){
					Intent intent = new Intent(this, ShowContent.class);
					intent.putExtra("title", en.getTitle());
					intent.putExtra("Code", en.getCode());
					intent.putExtra("content", en.getContent());
					intent.putExtra("_id", en.getId());
					startActivity(intent);
					break;
				}
				cursor.moveToNext();
			}
		}
		dbHelper.close();
	}

}
