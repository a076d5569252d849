/*
 * Tests the personal centre opened from the More tab header. openCentre is shared by both tests
 * and returns the centre's five-row list. The first test taps a row that needs a login while
 * logged out and expects Login, a toast, and the row's target kept as the continue intent. After
 * logging in, it taps row 0 and lands on menu_4. The second test opens My collections and checks
 * that the favourite lists need mounted external storage.
 */
package com.garberia.firstaid.personal;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.ListView;

import com.garberia.firstaid.AppHost;
import com.garberia.firstaid.MyTabActivity;
import com.garberia.firstaid.R;
import com.garberia.firstaid.assis.AssisCollectionList;
import com.garberia.firstaid.firstaidmain.FirstAidCollectionList;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.train.MyTrainQuestionList;
import com.garberia.firstaid.train.TrainCollectionList;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre from the More tab's header, its login rule, and My collections with the favourites lists. */
public class PersonalMainActivityTest extends AppHost {
	/**
	 * Walks More tab, header button and centre screen each time, so every caller gets a freshly
	 * opened list.
	 */
	private static ListView openCentre() {
		MoreActivity more = tab(R.id.menu_5);
		click(more.findViewById(R.id.personal_more));
		return open(PersonalMainActivity.class).getListView();
	}

	@Test
	public void asksForLoginThenOpensThePersonalTab() throws Exception {
		ListView rows = openCentre();
		assertEquals(5, rows.getAdapter().getCount());
		clickRow(rows, 1);
		next(Login.class);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		// The intent that row 1 would have started, for MyTrainQuestionList, is the one kept as
		// the continue intent.
		assertEquals(MyTrainQuestionList.class.getName(), app().getContinueIntent().getComponent().getClassName());

		login(newUser());
		clickRow(rows, 0);
		assertEquals("menu_4", open(MyTabActivity.class).getTabHost().getCurrentTabTag());
	}

	@Test
	public void myCollectionsOpenTheFavouriteLists() {
		clickRow(openCentre(), 4);
		ListView rows = open(MyCollectionListActivity.class).getListView();
		// With storage reported as removed, row 0 is refused with a toast and no list opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickRow(rows, 0);
		assertEquals("请装载SDCard", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clickRow(rows, 0);
		next(TrainCollectionList.class);
		// Rows 0, 2 and 3 each open their own favourites list; row 1 is not tapped here.
		clickRow(rows, 2);
		next(AssisCollectionList.class);
		clickRow(rows, 3);
		next(FirstAidCollectionList.class);
	}
}
