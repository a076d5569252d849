/*
 * Stand-in for the AutoNavi map SDK (com.amap.mapapi): the activity that hosts a MapView; nothing to add to a
 * plain Activity here.
 */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
