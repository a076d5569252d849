package com.garberia.firstaid.firstaidmain;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.firstaid.R;

import java.util.List;

/**
 * One text row per string; tag 1 marks category rows (with an icon), tag 2 entry rows. The tag is
 * read when a row is drawn, so it may be set after the adapter is attached.
 */
public class ShowListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	private int tag;
	private LayoutInflater mInflater;

	public ShowListAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list must be set before the adapter is attached, since getCount and getView read it
	 * without a null check.
	 */
	public void setList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Notifying redraws the visible rows, so a tag set after attaching still takes effect.
	 */
	public void setTag(int tag) {
		this.tag = tag;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position, which FirstAidListActivity takes as the category index.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are recycled, so both branches below must set the icon's visibility or a reused row
		// keeps the old icon.
		if (view == null) {
			view = mInflater.inflate(R.layout.list_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.item_left_img);
		if (tag == 1) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.firstaid);
		} else {
			icon.setVisibility(View.GONE);
		}
		TextView tv = (TextView) view.findViewById(R.id.item_tv);
		// Set on every bind so a recycled row never keeps another colour.
		tv.setTextColor(Color.BLACK);
		tv.setText(list.get(position));
		return view;
	}
}
