/*
 * Shows a list of one to three first-aid variants for the group named by the intent's tag extra (1
 * CPR, 2 choking, 3 recovery position), then launches ShowFlashContent for the tapped row.
 * showList fills in the labels and sets the toolbar title. An inner adapter pairs each row with a
 * left and a right image, chosen from the same tag and the row position. The click handler passes
 * the group as a name string and the row position as the tag extra.
 */
package com.garberia.firstaid.firstaidmain.flash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

public class ShowFlashList extends MyListActivity {
	private ListView mListView;
	private ArrayList<String> firstAidList;
	private int tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("演示");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		Toolbar.init(this);
		// Read before showList, which branches on it; a tag other than 1 to 3 leaves the list
		// empty.
		tag = getIntent().getExtras().getInt("tag");

		initView();
		showList();
	}

	public void initView() {
		mListView = getListView();
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn,this);
	}

	private void showList() {
		firstAidList = new ArrayList<String>();
		if (tag == 1) {
			Toolbar.titleText.setText("心肺复苏");
			// Row order here must match the position checks in getView and the tag + 1 mapping in
			// ShowFlashContent: row 0 is adult, 1 is child and 2 is infant.
			firstAidList.add("成人心肺复苏");
			firstAidList.add("儿童心肺复苏");
			firstAidList.add("婴儿心肺复苏");
			
		} else if (tag == 2) {
			Toolbar.titleText.setText("窒息");
			firstAidList.add("成人窒息");
			firstAidList.add("儿童窒息");
			firstAidList.add("婴儿窒息");
		} else if (tag == 3) {
			Toolbar.titleText.setText("复苏体位");
			firstAidList.add("成人复苏体位");
		}

		mListView.setAdapter(new FirstAidAdapter(this, firstAidList, tag));
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent =null;
		if (tag == 1) {
			 intent = new Intent();
			intent.setAction("ShowFlashContent");
			intent.setClass(ShowFlashList.this, ShowFlashContent.class);
			intent.putExtra("name", "cpr");
		}
		if (tag == 2) {
			 intent = new Intent();
			intent.setAction("ShowFlashContent");
			intent.setClass(ShowFlashList.this, ShowFlashContent.class);
			intent.putExtra("name", "choking");
		}
		if (tag == 3) {
			 intent = new Intent();
			intent.setAction("ShowFlashContent");
			intent.setClass(ShowFlashList.this, ShowFlashContent.class);
			intent.putExtra("name", "recovery");
		}
		// Here tag carries the row position, not the group: tapping the child row of the choking
		// list sends name "choking" and tag 1.
		intent.putExtra("tag", position);
		startActivity(intent);

	}

	/**
	 * Adapter over the label list; its tag field holds the same group value as the activity's, and
	 * nothing in this adapter changes isOne from false.
	 */
	class FirstAidAdapter extends BaseAdapter {
		ArrayList<String> list;
		Context context;
		private LayoutInflater mInflater;
		private int tag;
		private boolean isOne = false;

		FirstAidAdapter(Context context, ArrayList<String> firstAidItems,
				int tag) {
			mInflater = LayoutInflater.from(context);
			list = firstAidItems;
			this.context = context;
			this.tag = tag;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isOneImage() {
			return isOne;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and caches its two image views in a ViewHolder only for new rows;
			// recycled rows reuse the holder stored in the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_flash, null);

				holder = new ViewHolder();

				holder.imageViewLeft = (ImageView) convertView
						.findViewById(R.id.item_left_img);
				holder.imageViewRight = (ImageView) convertView
						.findViewById(R.id.item_right_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The images are set on every call, because a recycled row would otherwise still show
			// the previous row's pictures.
			holder.imageViewLeft.setVisibility(View.VISIBLE);

			if (tag == 1) {
				if (position == 0) {
					holder.imageViewLeft.setImageResource(R.drawable.adult);
					holder.imageViewRight.setBackgroundResource(R.drawable.adultcpr1);
				}
				if (position == 1) {
					holder.imageViewLeft.setImageResource(R.drawable.child);
					holder.imageViewRight.setBackgroundResource(R.drawable.childcpr1);
				}
				if (position == 2) {
					holder.imageViewLeft.setImageResource(R.drawable.infant);
					holder.imageViewRight.setBackgroundResource(R.drawable.infantcpr1);
				}
				
			}
			if (tag == 2) {
				if (position == 0) {
					holder.imageViewLeft.setImageResource(R.drawable.adult);
					holder.imageViewRight.setBackgroundResource(R.drawable.adultchoking1);
				}
				if (position == 1) {
					holder.imageViewLeft.setImageResource(R.drawable.child);
					holder.imageViewRight.setBackgroundResource(R.drawable.childchoking1);
				}
				if (position == 2) {
					holder.imageViewLeft.setImageResource(R.drawable.infant);
					holder.imageViewRight.setBackgroundResource(R.drawable.infantchoking1);
				}
			}
			if (tag == 3) {
				if (position == 0) {
					holder.imageViewLeft.setImageResource(R.drawable.adult);
				}
				// For the recovery group the right image is set for every position and the left
				// one only for row 0, which is the only row this group has.
				holder.imageViewRight.setBackgroundResource(R.drawable.recovery1);
			}
			return convertView;
		}

		/**
		 * Cached child views of one row, stored as the row view's tag.
		 */
		class ViewHolder {
			ImageView imageViewLeft;
			ImageView imageViewRight;
		}
	}

	@Override
	public void finish() {
		System.gc();
		super.finish();
	}

}
