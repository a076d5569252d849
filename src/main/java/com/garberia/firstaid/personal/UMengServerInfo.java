/*
 * Shows the terms-of-service page opened from the sign-up screen's underlined link, with the
 * shared title bar wired through Toolbar and the soft keyboard kept hidden.
 */
package com.garberia.firstaid.personal;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.util.myactivity.MyActivity;

public class UMengServerInfo extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("服务条款");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_serverinfo);
		Toolbar.init(this);
		initTitleBar();
		// Keeps the soft keyboard hidden whenever this page appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		// The activity itself can be the listener because MyActivity implements
		// View.OnTouchListener.
		flashBtn.setOnTouchListener(this);
	}

}
