/*
 * Holds a row's widgets; the adapter stores it as each row view's tag.
 */
package com.garberia.firstaid.assis;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {

	public TextView tv = null;
	public CheckBox cb = null;

}
