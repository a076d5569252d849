/*
 * Robolectric tests of the first tab's screen, which is opened afresh before each test through the
 * host's tab helper. They check the rows of the two lists: list1 must hold exactly ids 3, 4 and
 * 18, and list2 holds other ids. They check that a row's icon appears and that a row opens the
 * steps screen with that row's data as extras. They run the search bar through a match, a miss,
 * clean and voice input, and check that the six home images start their sections in order.
 */
package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.garberia.firstaid.assis.AssisList;
import com.garberia.firstaid.firstaidmain.firstaid123.FirstAid123Content;
import com.garberia.firstaid.firstaidmain.firstaid123.entity.FirstAidEntity;
import com.garberia.firstaid.forum.ForumList;
import com.garberia.firstaid.taobao.TaobaoListActivity;
import com.garberia.firstaid.train.TrainList;
import com.garberia.firstaid.video.VideoList;
import com.garberia.firstaid.yuanmeng.YuanMengActivity;
import com.iflytek.ui.RecognizerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1, the first-aid lists from FirstAid.db, search with voice input, the home image grid. */
public class FirstAidMainTest extends AppHost {
	/**
	 * Screen under test, replaced by the Before method for every test.
	 */
	private FirstAidMain main;

	@Before
	public void openTab1() {
		main = tab(R.id.menu_1);
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	/**
	 * Reads every adapter item as a FirstAidEntity and keeps their ids in adapter order, so the
	 * comparison checks order as well as content.
	 */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((FirstAidEntity) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void twoListsWithIconsAndRowOpensSteps() throws Exception {
		assertEquals(Arrays.asList(3, 4, 18), ids(list(R.id.list1)));
		List<Integer> others = ids(list(R.id.list2));
		assertTrue(others.size() > 0 && !others.contains(3) && !others.contains(4) && !others.contains(18));
		ListAdapter adapter = list(R.id.list1).getAdapter();
		// The first row's view is built directly, and the wait covers an icon background that is
		// set after the view is made.
		final View row = adapter.getView(0, null, list(R.id.list1));
		waitFor(() -> row.findViewById(R.id.item_left_img).getBackground() != null);

		// Row 1 is the entity with id 4 in the list checked above, hence the 4 expected in the
		// "_id" extra.
		clickRow(list(R.id.list1), 1);
		Intent steps = next(FirstAid123Content.class);
		FirstAidEntity second = (FirstAidEntity) adapter.getItem(1);
		assertEquals(second.getName(), steps.getStringExtra("title"));
		assertEquals(4, steps.getIntExtra("_id", 0));
		assertEquals(second.getMore(), steps.getStringExtra("more"));
	}

	@Test
	public void searchByNameCleanAndVoice() {
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipper);
		EditText word = (EditText) main.findViewById(R.id.search_word);
		main.findViewById(R.id.rightBtn).performClick();
		assertEquals(1, flipper.getDisplayedChild());

		String name = ((FirstAidEntity) list(R.id.list1).getAdapter().getItem(0)).getName();
		// Takes two characters starting at index 1, so a four-character name gives its middle two
		// and the search must match by part of a name.
		word.setText(name.substring(1, 3));
		main.findViewById(R.id.search_submit).performClick();
		// A match hides list1 and shows the results in list3, whose first row is the entity that
		// was searched for.
		assertEquals(View.GONE, list(R.id.list1).getVisibility());
		assertEquals(View.VISIBLE, list(R.id.list3).getVisibility());
		assertEquals(name, ((FirstAidEntity) list(R.id.list3).getAdapter().getItem(0)).getName());

		// A word with no match gives the no-result toast and makes list1 visible again.
		word.setText("没有这个词");
		main.findViewById(R.id.search_submit).performClick();
		assertEquals("没有相应的结果", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list(R.id.list1).getVisibility());

		main.findViewById(R.id.search_clean).performClick();
		assertEquals("", word.getText().toString());
		assertEquals(0, flipper.getDisplayedChild());

		// voice input: the recognised text becomes the search word
		main.findViewById(R.id.ibtn_talk).performClick();
		// The voice button must show a RecognizerDialog; text entered in its input and confirmed
		// with button1 is expected to land in the search field.
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice instanceof RecognizerDialog && voice.isShowing());
		((EditText) voice.findViewById(android.R.id.input)).setText("心肺复苏");
		voice.findViewById(android.R.id.button1).performClick();
		assertEquals("心肺复苏", word.getText().toString());
	}

	@Test
	public void homeImagesOpenTheSixSections() throws Exception {
		int[] images = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6 };
		Class<?>[] opened = { YuanMengActivity.class, TrainList.class, TaobaoListActivity.class, ForumList.class,
				AssisList.class, VideoList.class };
		final View grid = main.findViewById(R.id.vShow);
		// Waits for the sixth image's background before clicking, then clicks the images in order;
		// next must see the class at the same index in opened.
		waitFor(() -> grid.findViewById(R.id.img6).getBackground() != null);
		for (int i = 0; i < images.length; i++) {
			grid.findViewById(images[i]).performClick();
			next(opened[i]);
		}
		// The static marker is read after all six clicks and must hold the home-image value.
		assertEquals(YuanMengActivity.HOMEPAGEIMAGEVIEW, YuanMengActivity.whichActivity);
	}
}
