/*
 * Backs several list screens of the personal section with one row layout (user_list_item),
 * choosing icons, label style and right-hand text from the list kind given at construction. Row
 * labels come from a string array indexed by position. Right-hand values come from one of three
 * places, all read from the application Config: the logged-in user, the user being edited, or
 * product info supplied later through setYmProdInfo. The two static helpers map a field position
 * from 0 to 14 to the matching user attribute, so other screens can reuse the same lookup.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.config.Config;

public class MyUserAdapter extends BaseAdapter {
	/**
	 * 上面的列表
	 */
	public static final int LISTVIEWUP = 1;
	/**
	 * 中间的列表
	 */
	public static final int LISTVIEWMIDDLE = 2;
	/**
	 * 下面的列表
	 */
	public static final int LISTVIEWDOWN = 3;
	/**
	 * 个人服务的信息
	 */
	public static final int PERSONALSERVICEINFO = 4;
	/**
	 * 个人中心的信息
	 */
	public static final int PERSONALMSGINFO = 5;
	
	/**
	 * 个人信息
	 */
	public static final int MYUSERSERVICE = 6;
	
	/**
	 * touch和onclick异常。
	 */
	public static final int LISTVIEWUP1 = 7;
	
	private LayoutInflater mInflater;
	private Activity activity;
	/**
	 * 上中下那个列表
	 */
	public int whichList;
	private Config config;
	/**
	 * umengUser is filled only for the kinds LISTVIEWUP, LISTVIEWUP1, LISTVIEWMIDDLE and
	 * LISTVIEWDOWN, and editUser for every other kind; the one not chosen stays null.
	 */
	private UmengUser umengUser,editUser;
	/**
	 * 数据的数组
	 */
	private String[] personal_arraytext;
	/**
	 * Set only through setYmProdInfo; getView reads it for MYUSERSERVICE rows and, when non-null,
	 * for PERSONALMSGINFO rows.
	 */
	private YMProdInfo ymProdInfo;
	public MyUserAdapter(String[] personal_arraytext, Activity activity,
			int whichList) {
		this.personal_arraytext = personal_arraytext;
		this.activity = activity;
		this.whichList = whichList;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs the application object to be a Config, otherwise it throws
		// ClassCastException.
		config = (Config) activity.getApplicationContext();
		if (whichList==LISTVIEWUP || whichList==LISTVIEWUP1 || whichList==LISTVIEWMIDDLE || whichList==LISTVIEWDOWN) {			
			umengUser = config.getUmengUser();
		}else {
			editUser  = config.getYmProdInfo().getEditUser();			
		}
	}
	/**
	 * Sets only config and editUser; personal_arraytext, mInflater and activity stay null and
	 * whichList stays 0, which matches no case in getView.
	 */
	public MyUserAdapter(Activity activity) {
		config = (Config) activity.getApplicationContext();
		editUser  = config.getYmProdInfo().getEditUser();
	}
	/**
	 * Row count is the label array length; getItem and getItemId return fixed placeholders, so
	 * callers work with positions rather than adapter items.
	 */
	public int getCount() {
		return personal_arraytext.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		// A recycled row keeps the visibility and text set on it earlier; because whichList is
		// fixed for the adapter, each case below applies the same settings again.
		if (convertView == null) {
			view = (LinearLayout) mInflater.inflate(
					R.layout.user_list_item,null);
		} else {
			view = (LinearLayout) convertView;
		}

		TextView item_tv = (TextView) view.findViewById(R.id.item_tv);
		ImageView item_left_img = (ImageView) view
				.findViewById(R.id.item_left_img);
		ImageView item_right_img = (ImageView) view
				.findViewById(R.id.item_right_img);
		TextView right_textview = (TextView) view
				.findViewById(R.id.sublayout_textview);
		switch (whichList) {
		case LISTVIEWUP:
			item_left_img.setVisibility(View.VISIBLE);
			right_textview.setVisibility(View.VISIBLE);
			// Only positions 0 and 1 get a left icon; other rows keep whatever background the
			// inflated or recycled view already has.
			switch (position) {
			case 0:
				item_left_img.setBackgroundResource(R.drawable.alipay_icon);
				break;
			case 1:
				item_left_img.setBackgroundResource(R.drawable.umeng_icon_plane);
				break;
			default:
				break;
			}
			item_tv.setText(Html.fromHtml("<b>" + personal_arraytext[position]
					+ "</b>"));
			break;
		case LISTVIEWUP1:
			item_left_img.setVisibility(View.VISIBLE);
			right_textview.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.GONE);
			item_tv.setText(Html.fromHtml("<b>" + personal_arraytext[position]
					+ "</b>"));
			break;
		case LISTVIEWDOWN:
			right_textview.setVisibility(View.VISIBLE);
			// Only row 1 gets a completeness figure; the right text of other rows is left as
			// inflated or recycled.
			switch (position) {
			case 1:
				// Scales the stored value against 1500 to a percentage, e.g. 750*10000/1500 =
				// 5000, so the shown figure runs to 100 times the usual scale; integer division
				// truncates.
				int temp = umengUser.getPerfection_percent()*10000/1500;
				right_textview.setText("完整度"+temp+"%");
				break;
			default:
				break;
			}
			item_right_img.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.GONE);
			item_tv.setText(Html.fromHtml("<b>" + personal_arraytext[position]
					+ "</b>"));
			break;
		case LISTVIEWMIDDLE:
			right_textview.setVisibility(View.VISIBLE);
			// Every row of this kind shows the same fixed text; setPadding takes pixels, so the 20
			// is not scaled by screen density.
			right_textview.setText("无");
			right_textview.setPadding(0, 0, 20, 0);
			item_right_img.setVisibility(View.GONE);
			item_left_img.setVisibility(View.GONE);
			item_tv.setText(Html.fromHtml("<b>" + personal_arraytext[position]
					+ "</b>"));
			break;
		case PERSONALSERVICEINFO:
			right_textview.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.GONE);
			// 允许标题显示两行
			item_tv.setSingleLine(false);
			// With ellipsizing off, a title longer than two lines is cut without an ellipsis.
			item_tv.setEllipsize(null);
			item_tv.setMaxLines(2);
			item_tv.setText(Html.fromHtml("<b>" + personal_arraytext[position]
					+ "</b>"));
			break;
		case PERSONALMSGINFO:
			right_textview.setVisibility(View.VISIBLE);
			item_tv.setText(personal_arraytext[position]);
			item_right_img.setVisibility(View.VISIBLE);
			item_left_img.setVisibility(View.GONE);
			right_textview.setVisibility(View.VISIBLE);
			// Product info set through setYmProdInfo overrides the editUser cached by the
			// constructor, and the refreshed user stays in the field for later rows.
			if (ymProdInfo!=null) {
				editUser = ymProdInfo.getEditUser();			
			}
			right_textview.setText(getRight_Text(editUser, position));
			item_tv.setTextSize(18.0f);
			right_textview.setTextSize(16.0f);
			break;
		case MYUSERSERVICE:
			right_textview.setVisibility(View.VISIBLE);
			item_tv.setText(personal_arraytext[position]);
			item_left_img.setVisibility(View.GONE);
			item_right_img.setVisibility(View.GONE);
			right_textview.setVisibility(View.VISIBLE);
			// Positions 0 to 4 and 7 get a value. Rows 1, 2 and 3 all show the same validity date.
			// Positions 5, 6 and any above 7 keep the right text the row already had. Only row 0
			// shows the right arrow image.
			if(position == 0){
				right_textview.setText(ymProdInfo.getEditUser().getMediname());
				item_right_img.setVisibility(View.VISIBLE);
				
			}else if(position == 1 || position == 2 || position == 3){
				right_textview.setText(ymProdInfo.getCvaliDate());
			}else if (position == 4) {
				right_textview.setText(ymProdInfo.getDeadLine());
			}else if (position == 7) {	
				right_textview.setText("");
			}
			break;
		default:
			break;
		}
		return view;
	}
	/**
	 * 获得相应位置要显示的值
	 * @param position
	 * @return
	 */
	public static String getRight_Text(UmengUser editUser,int position){
		// Positions outside 0 to 14 fall through to the default and return the empty string
		// without touching editUser; for 0 to 14, editUser must be non-null.
		String right_text="";
		switch (position) {
		case 0:
			right_text = editUser.getMediname();
			break;
		case 1:
			right_text = editUser.getSex();
			break;
		case 2:
			right_text = editUser.getAge();
			break;
		case 3:
			right_text = editUser.getPapers_type();
			break;
		case 4:
			right_text = editUser.getPapers_num();
			break;
		case 5:
			right_text = editUser.getBirthday();
			break;
		case 6:
			right_text = editUser.getMobile_phone();
			break;
		case 7:
			right_text = editUser.getStatic_phone();
			break;
		case 8:
			right_text = editUser.getProvince_city();
			break;
		case 9:
			right_text = editUser.getAddress();
			break;
		case 10:
			right_text = editUser.getPostalcode();
			break;
		case 11:
			right_text = editUser.getEmail();
			break;
		case 12:
			right_text = editUser.getCar_num();
			break;
		case 13:
			right_text = editUser.getUrgency_contacter();
			break;
		case 14:
			right_text = editUser.getUrgency_phone();
			break;

		default:
			break;
		}
		
		// Turns a null attribute into an empty string, so the method never returns null.
		if (right_text==null || "".equals(right_text)) {
			right_text="";
		}
		return right_text;
	}
	/**
	 * 设置相应位置要显示的值
	 * @param position
	 */
	public static void setRight_Text(UmengUser editUser,TextView[] textViews,int position){
		// Uses the same position-to-field mapping as getRight_Text, but writes the value into
		// textViews[position] instead of returning it; a non-null array needs more than position
		// entries.
		String right_text="";
		switch (position) {
		case 0:
			right_text = editUser.getMediname();
			break;
		case 1:
			right_text = editUser.getSex();
			break;
		case 2:
			right_text = editUser.getAge();
			break;
		case 3:
			right_text = editUser.getPapers_type();
			break;
		case 4:
			right_text = editUser.getPapers_num();
			break;
		case 5:
			right_text = editUser.getBirthday();
			break;
		case 6:
			right_text = editUser.getMobile_phone();
			break;
		case 7:
			right_text = editUser.getStatic_phone();
			break;
		case 8:
			right_text = editUser.getProvince_city();
			break;
		case 9:
			right_text = editUser.getAddress();
			break;
		case 10:
			right_text = editUser.getPostalcode();
			break;
		case 11:
			right_text = editUser.getEmail();
			break;
		case 12:
			right_text = editUser.getCar_num();
			break;
		case 13:
			right_text = editUser.getUrgency_contacter();
			break;
		case 14:
			right_text = editUser.getUrgency_phone();
			break;

		default:
			break;
		}
		// Unlike getRight_Text, this also blanks a lone "-", so a stored dash shows as an empty
		// field here.
		if (right_text==null || "".equals(right_text) || "-".equals(right_text)) {
			right_text = "";
		}
		// With a null array the lookup still runs, but nothing is displayed.
		if (textViews != null) {
			textViews[position].setText(right_text);
			
		}
	}
	public YMProdInfo getYmProdInfo() {
		return ymProdInfo;
	}
	/**
	 * getView reads this field on every call, so a new value shows only in rows drawn after it is
	 * set.
	 */
	public void setYmProdInfo(YMProdInfo ymProdInfo) {
		this.ymProdInfo = ymProdInfo;
		
	}

}
