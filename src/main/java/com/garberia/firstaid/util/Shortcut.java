package com.garberia.firstaid.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.garberia.firstaid.hotline.LocationShortCut;
import com.garberia.firstaid.hotline.TelShortCut;

/**
 * Home-screen shortcuts through the launcher's install broadcast; "duplicate" false leaves an
 * existing shortcut of the same name as it is.
 */
public class Shortcut {
	/**
	 * The launcher reads this broadcast; the app itself never receives it.
	 */
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/** Values of TopConfig.whichShortCut. */
	public static final int TELSHORTCUT = 3;
	public static final int LOCATIONSHORTCUT = 4;

	/**
	 * A shortcut that starts TelShortCut, which dials number (extra "shortCutNum").
	 */
	public static void hasShortcutTel(Context context, String number, String name, int iconRes) {
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.setClass(context, TelShortCut.class);
		target.putExtra("shortCutName", name);
		// TelShortCut reads the number from this extra and the name from "shortCutName".
		target.putExtra("shortCutNum", number);
		install(context, target, name, iconRes);
	}

	/**
	 * A shortcut that starts LocationShortCut with no extras, which makes it send the position;
	 * number is not used.
	 */
	public static void hasShortcutLocation(Context context, String number, String name, int iconRes) {
		Intent target = new Intent(Intent.ACTION_MAIN);
		// Leaving the extras off is what selects the send-position behaviour.
		target.setClass(context, LocationShortCut.class);
		install(context, target, name, iconRes);
	}

	private static void install(Context context, Intent target, String name, int iconRes) {
		// NEW_TASK is set because the launcher starts the shortcut from outside any task of this
		// app.
		target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);
		// The icon is passed as a package resource, so the launcher loads it itself.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		context.sendBroadcast(shortcut);
	}
}
