/*
 * Adapts a list of strings to a ListView, showing one string per row in the item_tv view of
 * list_item. The adapter keeps the caller's list reference, so the count and the rows follow
 * whatever that list holds now.
 */
package com.garberia.firstaid.taobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberia.firstaid.R;

import java.util.List;

/**
 *淘宝分类列表适配器：每行显示一个分类名
 *
 */
public class TaobaoListAdapter extends BaseAdapter {
	private List<String> shoppingList;
	private LayoutInflater inflater;

	public TaobaoListAdapter(List<String> shoppingList, Context context) {
		this.shoppingList = shoppingList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return shoppingList.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the ListView offers one; a new one is inflated only
		// otherwise, and false keeps the parent from attaching it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_tv);
		tv.setText(shoppingList.get(position));
		return convertView;
	}
}
