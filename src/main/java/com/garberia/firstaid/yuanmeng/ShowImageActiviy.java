/*
 * Shows one full-screen drawable, picked by the static whichImage that callers set before starting
 * the activity; the title follows the same value.
 */
package com.garberia.firstaid.yuanmeng;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

public class ShowImageActiviy extends MyActivity{
	
	/**
	 * Must hold a drawable id; values other than BIGEVENT and WELLSERVER still load the image but
	 * leave the title empty.
	 */
	public static int whichImage;
	public static int BIGEVENT = R.drawable.umeng_big_event;
	public static int WELLSERVER = R.drawable.umeng_well_server;
	private ImageView imageView;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "";
		if (whichImage == BIGEVENT) {
			title ="联盟大事记";
		} else if (whichImage == WELLSERVER) {
			title ="【医键通】精品服务套餐";
		}
		setTitle(title);
		// Requested before setContentView, because a window feature must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.image_show);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);
		imageView=(ImageView)findViewById(R.id.image_show);
		imageView.setImageResource(whichImage);
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn,this);
	}

	
	
}
