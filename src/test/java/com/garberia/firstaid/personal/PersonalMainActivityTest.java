package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.AssisCollectionList;
import com.garberia.firstaid.firstaidmain.FirstAidCollectionList;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.train.MyTrainQuestionList;
import com.garberia.firstaid.train.TrainCollectionList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E7: the personal centre from More, its login rule, and My collections with the favourites lists. */
public class PersonalMainActivityTest extends PersonalTestBase {

	@Test
	public void asksForLoginThenOpensThePersonalTab() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.personal_more).performClick();
		PersonalMainActivity centre = Robolectric.buildActivity(PersonalMainActivity.class, next(PersonalMainActivity.class))
				.setup().get();
		ListView rows = centre.getListView();
		assertEquals(5, rows.getAdapter().getCount());
		clickRow(rows, 1);
		next(Login.class);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(MyTrainQuestionList.class.getName(), app.getContinueIntent().getComponent().getClassName());

		login(newUser());
		app.setMenu_id(R.id.menu_5);
		clickRow(rows, 0);
		MyTabActivity tab = Robolectric.buildActivity(MyTabActivity.class, next(MyTabActivity.class)).setup().get();
		assertEquals("menu_4", tab.getTabHost().getCurrentTabTag());
	}

	@Test
	public void myCollectionsOpenTheFavouriteLists() {
		PersonalMainActivity centre = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
		clickRow(centre.getListView(), 4);
		MyCollectionListActivity collections = Robolectric.buildActivity(MyCollectionListActivity.class,
				next(MyCollectionListActivity.class)).setup().get();
		ListView rows = collections.getListView();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickRow(rows, 0);
		assertEquals("请装载SDCard", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickRow(rows, 0);
		next(TrainCollectionList.class);
		clickRow(rows, 2);
		next(AssisCollectionList.class);
		clickRow(rows, 3);
		next(FirstAidCollectionList.class);
	}
}
