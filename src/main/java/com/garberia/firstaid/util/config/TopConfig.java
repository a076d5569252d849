/*
 * Base Application class for the config subclasses, holding shared search state: the last JSON
 * result, page, row, total and the current module id. page and row take SettingUtil.PAGE and
 * SettingUtil.ROW when the object is built. A static flag, isOperate, acts as a one-shot signal:
 * operateData raises it, and isOperateData reports it and clears it in the same call.
 */
package com.garberia.firstaid.util.config;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.imageloader.AsyncImageLoader;

import org.json.JSONObject;

/**
 * @ClassName TopConfig.java
 * @Description 健康管理配置
 */
public class TopConfig extends Application {

	private JSONObject searchResoult;//查询的结果
	protected int page=SettingUtil.PAGE;//页号
	/**
	 * Copied once at construction, so a later getROW that changes SettingUtil.ROW does not update
	 * this field.
	 */
	protected int row=SettingUtil.ROW;//每页的大小
	protected int total;
	private int menu_id;//记录当前处理模块的id
	public Integer whichTitleBar = 0;//标题栏的菜单跳转标志位   1,跳转到健康咨询的首页
	public Integer whichShortCut = 2; //更多工具里面的快捷菜单标志位 1,跳转到咨询首页        2,工具
	public AsyncImageLoader loader = new AsyncImageLoader();
	
	public static final int YES=1;
	public static final int NO=0;
	public static int isOperate=NO;//判断是否可操作数据    YES:可操作 	NO：不可操作
	public static void operateData(){
		isOperate=YES;
	}
	public static boolean isOperateData(){
		// After one operateData call, the first isOperateData returns true and resets the flag to
		// NO, and a second call returns false.
		boolean b=false;
		if (isOperate==YES) {
			isOperate=NO;
			b=true;
		}
		return  b;
	}
	public static String databasesPath;

	public static String getClassNameFromIntent(Intent intent) {
		// Returns "" when the intent names no explicit component. Otherwise it returns the short
		// class name, which starts with "." for classes inside the app's package.
		String className = "";
		ComponentName cn = intent.getComponent();
		if (cn != null) {
			className = cn.getShortClassName();
		}
		return className;
	}

	// 获得查询结果
	public JSONObject getSearchResoult() {
		return searchResoult;
	}

	public void setSearchResoult(JSONObject searchResoult) {
		// The request methods in the subclasses store null here when no body comes back, so
		// readers of getSearchResoult must handle null.
		this.searchResoult = searchResoult;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}


	public int getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(int menu_id) {
		this.menu_id = menu_id;
	}

}
