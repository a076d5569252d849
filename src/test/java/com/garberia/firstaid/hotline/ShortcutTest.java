package com.garberia.firstaid.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.firstaidmain.ContentTestBase;
import com.garberia.firstaid.more.MoreActivity;
import com.garberia.firstaid.more.Setting;
import com.garberia.firstaid.util.Shortcut;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C3: home-screen shortcuts made from Settings, and what they start. */
public class ShortcutTest extends ContentTestBase {
	private Setting openSettings() {
		MoreActivity more = (MoreActivity) tab(R.id.menu_5);
		clickRow((ListView) more.findViewById(R.id.listView2), 3);
		return start(Setting.class, next(Setting.class));
	}

	private static void choose(Setting setting, String key) {
		Preference p = setting.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		idle();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idle();
	}

	/** The shortcut the launcher was last asked to install, checked to bear the name. */
	private Intent installed(String name) {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		assertEquals(Shortcut.ACTION_INSTALL_SHORTCUT, install.getAction());
		assertEquals(name, install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		return install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
	}

	/** The shortcut opened from the home screen: it dials and closes. */
	private String dialled(Intent shortcut) {
		TelShortCut tel = start(TelShortCut.class, shortcut);
		assertTrue(tel.isFinishing());
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	@Test
	public void hotlineAndOwnShortcutsDialTheirNumbers() {
		Setting setting = openSettings();
		choose(setting, "telshortcut");
		Hotline hotline = start(Hotline.class, next(Hotline.class));
		clickRow((ListView) hotline.findViewById(R.id.telListView), 2);
		confirm();
		assertEquals("tel://119", dialled(installed("火警")));
		assertEquals(R.id.menu_5, app().getMenu_id());

		choose(setting, "myshortcut");
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.shortCutName)).setText("家人");
		((EditText) form.findViewById(R.id.shortCutNum)).setText("13800000000");
		confirm();
		assertEquals("tel://13800000000", dialled(installed("家人")));

		choose(setting, "send_position");
		Intent send = installed("坐标发送");
		assertEquals(LocationShortCut.class.getName(), send.getComponent().getClassName());
		assertNull(send.getExtras());
	}
}
