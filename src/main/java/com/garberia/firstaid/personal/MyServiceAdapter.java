/*
 * Adapts a list of YMProdInfo records to rows that show the product name, the product user's name
 * and a validity date. When the user's name is empty, the date line turns red and asks for the
 * product user's details to be completed instead of showing the name.
 */
package com.garberia.firstaid.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.personal.entity.YMProdInfo;
import com.garberia.firstaid.util.DataCheckUtil;

import java.util.List;

public class MyServiceAdapter  extends BaseAdapter{
	private Context context;
	List<YMProdInfo> ymProdInfos;
	
	private LayoutInflater mInflater;

	
	public MyServiceAdapter(Context context,List<YMProdInfo> ymProdInfos){
		this.context=context;
		this.ymProdInfos=ymProdInfos;
		mInflater = (LayoutInflater)context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return ymProdInfos.size();
	}

	public Object getItem(int position) {
		return ymProdInfos.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		// A recycled convertView is reused as is, and a new row is inflated only when there is
		// none to reuse.
		if(convertView == null){
			view=  (LinearLayout) mInflater.inflate(R.layout.user_myservice_list_item,null);
		}else{
			view=  (LinearLayout) convertView;
		}
		
		TextView serviceMenu=(TextView) view.findViewById(R.id.serviceMenu);
		TextView serviceDeadLine=(TextView) view.findViewById(R.id.serviceDeadLine);
		TextView serviceUserName=(TextView) view.findViewById(R.id.serviceUserName);
		YMProdInfo ymProdInfo=ymProdInfos.get(position);
		serviceMenu.setText(ymProdInfo.getProdName());
		String mediname=ymProdInfo.getEditUser().getMediname();
		// An empty mediname swaps the date line for a red prompt and leaves the user-name field
		// untouched.
		if(DataCheckUtil.isNull(mediname)){
			serviceDeadLine.setTextColor(Color.RED);
			serviceDeadLine.setText("请完善产品用户资料");
		}else{
			serviceUserName.setText(mediname);
			// The date is shown after the fixed prefix "有效期至:".
			serviceDeadLine.setText("有效期至:"+ymProdInfo.getDeadLine());
		}
		
		
		return view;
	}

}
