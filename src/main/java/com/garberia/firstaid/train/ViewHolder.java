/*
 * Holds the text view and checkbox references of one list row.
 */
package com.garberia.firstaid.train;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public TextView tv = null;
	public CheckBox cb = null;
}
