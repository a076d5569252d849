/*
 * Sizes a ListView to the full height of its rows so it can sit inside a ScrollView, and shows or
 * hides the soft keyboard. Both height methods measure every row through the adapter and differ
 * only in the width spec given to each row. They need an adapter to be set, and they must run
 * again whenever the data changes.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView放在ScrollView中时按子项计算高度；输入法的显示与隐藏
 */
public class Utility {

	/**
	 * 根据ListView的内容(单行子项)改变ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// An unspecified width lets each row take its natural single-line width.
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * 同上，子项按ListView的宽度测量，适用于多行文字的子项(如评论)
	 */
	public void setListViewHeightBasedOnChildren_1(ListView listView) {
		// getWidth is 0 before layout, so the screen width is used as the upper bound instead.
		int width = listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels;
		setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
	}

	private void setHeight(ListView listView, int widthSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing no recycled view builds a fresh row for every item, which costs one inflate
			// per item.
			View item = adapter.getView(i, null, listView);
			// A row inflated without a parent has no layout params, so MATCH_PARENT width and
			// WRAP_CONTENT height are supplied before measuring.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 50 px with 1 px dividers and 8 px padding top and bottom give 150
		// + 2 + 16 = 168 px.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 关闭输入法
	 */
	public static void hideInputMethod(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 让输入框获得焦点并打开输入法
	 */
	public static void showInputMethod(View view, Activity activity) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
