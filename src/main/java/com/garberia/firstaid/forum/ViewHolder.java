/*
 * Holds a row's check box and text view for the forum adapter.
 */
package com.garberia.firstaid.forum;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder
{
  public TextView tv = null;
  public CheckBox cb = null;
}
