/*
 * Shows the personal-centre menu, built from a string array through MoreAdapter, and routes each
 * tap. Rows 0 to 3 need a logged-in user, detected by a non-null user in the application Config.
 * When no user is found, the target intent is stored as Config's continue intent, the Login screen
 * opens and a toast asks the user to log in. Row 4 opens the collection list without this check,
 * and other positions do nothing.
 */
package com.garberia.firstaid.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.assis.MyAssisQuestionList;
import com.garberia.firstaid.forum.MyForumQuestionList;
import com.garberia.firstaid.more.MoreAdapter;
import com.garberia.firstaid.train.MyTrainQuestionList;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyListActivity;

import java.util.ArrayList;

/***
 * 个人中心的列表主界面
 * 先登录，登录完成后再进行下面的查询操作
 */
public class PersonalMainActivity extends MyListActivity {
	private ArrayList<String> classifyList;
	private Intent intent;
	private Config mConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人中心");
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showlist);
		getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, R.layout.titlebar);
		Toolbar.init(this);
		// The cast needs the application object to be a Config; mConfig holds the login state
		// checked on each tap.
		mConfig = (Config) this.getApplicationContext();
		showList();
		initTitleBar();
	}

	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener( this );
	}

	private void showList() {
		classifyList = new ArrayList<String>();
		String temp[] = getResources().getStringArray(R.array.firstaid_personal);
		// The array's order becomes the row order, which fixes which position opens which screen
		// in onListItemClick.
		for(int i=0;i<temp.length;i++){
			classifyList.add(temp[i]);
		}
		MoreAdapter adapter = new MoreAdapter(this);
		adapter.setTag(MoreAdapter.PERSONALMAINACTIVITY);
		adapter.setList(classifyList);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {
		case 0:
			intent = new Intent(this,MyTabActivity.class); 
			// The flag is set before the login check, so it is already in place whether
			// MyTabActivity starts now or later through the continue intent.
			UmengUserConvertUtil.whichActivity = 1;
			// A null user in Config means nobody is logged in.
			if (mConfig.getUmengUser()!=null) {
				startActivity(intent);			
			}else {
				// The two steps run in the opposite order from rows 1 to 3, but both complete
				// within this call.
				showLoginPage();
				mConfig.setContinueIntent(intent);
				DataCheckUtil.showToast("请先登录!", this);
			}
			break;
		case 1:
			intent = new Intent(this,MyTrainQuestionList.class); 
			if (mConfig.getUmengUser()!=null) {
				startActivity(intent);			
			}else {
				mConfig.setContinueIntent(intent);
				showLoginPage();
				DataCheckUtil.showToast("请先登录!", this);
			}
			break;
		case 2:
			intent = new Intent(this,MyForumQuestionList.class); 
			if (mConfig.getUmengUser()!=null) {
				startActivity(intent);			
			}else {
				mConfig.setContinueIntent(intent);
				showLoginPage();
				DataCheckUtil.showToast("请先登录!", this);
			}
			break;
		case 3:
			intent = new Intent(this,MyAssisQuestionList.class); 
			if (mConfig.getUmengUser()!=null) {
				startActivity(intent);			
			}else {
				mConfig.setContinueIntent(intent);
				showLoginPage();
				DataCheckUtil.showToast("请先登录!", this);
			}
			break;
		// Row 4 opens its screen without checking for a logged-in user.
		case 4:
			intent = new Intent(this,MyCollectionListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void showLoginPage(){
		// This local intent shadows the field, so the field and the intent stored in mConfig stay
		// unchanged.
		Intent intent = new Intent(this,Login.class);
		startActivity(intent);
    }
	
}
