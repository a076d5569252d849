package com.garberia.firstaid.firstaidmain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;

import org.junit.Test;

/** B6: the encyclopedia from the More tab: categories, entries, search, the entry page and its links. */
public class FirstAidListActivityTest extends ContentTestBase {
	private static String rows(ListAdapter a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			s.append(a.getItem(i)).append(';');
		}
		return s.toString();
	}

	@Test
	public void browseSearchAndOpenEntries() throws Exception {
		FirstAidListActivity list = openEncyclopedia();
		assertEquals(14, list.getListAdapter().getCount());
		clickRow(list.getListView(), 1);
		assertEquals("生命迹象与急救措施", Toolbar.titleText.getText().toString());
		assertEquals("心肺复苏;气道异物梗阻;复苏体位;", rows(list.getListAdapter()));

		clickRow(list.getListView(), 0);
		Intent intent = next(ShowContent.class);
		assertEquals("0201", intent.getStringExtra("Code"));
		ShowContent entry = start(ShowContent.class, intent);
		assertEquals(intent.getStringExtra("content"), js(entry, "firstAid", "getContent"));
		// the entry's link to "复苏体位" ends in that entry's Code
		link(entry, "file:///android_asset/firstaid/0203");
		assertEquals("复苏体位", next(ShowContent.class).getStringExtra("title"));

		list.finish();
		assertEquals(14, list.getListAdapter().getCount());
		((EditText) list.findViewById(R.id.search_edit)).setText("烫");
		assertEquals("烧烫伤;", rows(list.getListAdapter()));
		clickRow(list.getListView(), 0);
		assertEquals("0502", next(ShowContent.class).getStringExtra("Code"));
	}
}
