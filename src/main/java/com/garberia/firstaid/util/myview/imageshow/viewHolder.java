/*
 * Keeps one public static slot per widget (image, list, text fields, drawer, web view, buttons,
 * search box and zoom controls), so code elsewhere can store and read shared view references
 * without passing them around. Because each slot is static, it holds at most one widget for the
 * whole process and keeps it reachable until it is overwritten.
 */
package com.garberia.firstaid.util.myview.imageshow;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ZoomControls;

public class viewHolder {
	public static ImageView show_image;
	public static ListView directory_list;
	public static TextView disease_categories_name;
	public static TextView disease_categories_info;
	public static SlidingDrawer mdrawer;
	public static WebView webview;
	public static TextView title;
	public static ImageButton about;
	public static ImageButton close;
	public static Button categories;// 分类
	public static ImageButton menu;// 菜单按钮
	public static ImageButton enter;// 确定
	public static EditText search_info;// 搜索框
	public static Button search;// 搜索按钮
	public static ZoomControls zoom;
}
