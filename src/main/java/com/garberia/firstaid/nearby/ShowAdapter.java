/*
 * Binds a list of points of interest to rows that show name, address and distance in kilometres
 * with one decimal. setList and setDistance must both be called before the list is shown. The
 * distance entries must line up by position with the items, because getCount reads the list and
 * getView indexes the distance array by the same position.
 */
package com.garberia.firstaid.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.garberia.firstaid.R;

import java.text.DecimalFormat;
import java.util.List;

public class ShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<PoiItem> list;// 地址列表
	private float distanceF[];
	private boolean isContent = false;
	private boolean isComment = false;
	private LayoutInflater mInflater;

	public ShowAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<PoiItem> list) {
		this.list = list;
	}

	public void setDistance(float d[]) {
		distanceF = new float[d.length];
		// The caller's array itself is kept, so later changes the caller makes to it show up in
		// the rows.
		distanceF = d;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setList has not been called yet.
		return list.size();
	}

	public boolean isContent() {
		return isContent;
	}

	public void setContent(boolean isContent) {
		this.isContent = isContent;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position (and getItemId returns 0); rows are built straight from
		// the list in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout itemView;
		// A recycled row is reused when given, so a layout is inflated only for new rows.
		if (convertView == null) {
			// Passing parent with false applies its layout params without attaching the row, which
			// the list does itself.
			itemView = (LinearLayout) mInflater.inflate(R.layout.listitem,
					parent, false);
		} else {
			itemView = (LinearLayout) convertView;
		}
		TextView name, address, distance;
		Button showmap;
		name = (TextView) itemView.findViewById(R.id.name);
		address = (TextView) itemView.findViewById(R.id.address);
		showmap = (Button) itemView.findViewById(R.id.showmap);
		distance = (TextView) itemView.findViewById(R.id.distance);
		name.setText(list.get(position).getTitle());
		address.setText(list.get(position).getSnippet());

		// The distance is divided by 1000 and formatted with one decimal, so 500 shows as 0.5
		// followed by the kilometre unit.
		distance.setText(format((float) (distanceF[position] / 1000)) + "公里");
		showmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return itemView;
	}

	private String format(double i) {
		// The "#0.0" pattern keeps at least one integer digit, so a half kilometre prints as 0.5
		// rather than .5.
		DecimalFormat fNumberFormat = new DecimalFormat("#0.0");
		String s = fNumberFormat.format(i);
		return s;
	}
}
