/*
 * A gesture listener that reports whether a touch sequence counts as a fling in any of four
 * directions. The full constructor records the current tab tag and finds its index in
 * MyTabActivity.SMENUS and the matching id in MENUS_ID. onFling checks horizontal movement before
 * vertical and returns true once either exceeds the distance threshold. setRadioButtonCheck is a
 * static helper that checks a radio button by view id.
 */
package com.garberia.firstaid;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.garberia.firstaid.util.config.Config;

public class MyOnGestureListener implements GestureDetector.OnGestureListener{

    /**
     * In pixels, compared against the raw difference between the start and end coordinates.
     */
    private static final int FLING_MIN_DISTANCE = 30;
    private static final int FLING_MIN_VELOCITY = 100;
    private Activity activity;
    private TabHost tabHost;
    private Config config;
    private String currentTabTag;
    /**
     * Static, so each construction replaces the group for all instances.
     */
    private static RadioGroup radioderGroup;
    private String[] menus;
    private int menu_index;
    private int menu_id;

    /**
     * Leaves menus null, so a horizontal fling on an instance built this way throws
     * NullPointerException.
     */
    public MyOnGestureListener() {

    }
    public MyOnGestureListener(Activity activity, TabHost tabHost, RadioGroup radioderGroup) {
        super();
        this.activity = activity;
        this.tabHost = tabHost;

        config = (Config) activity.getApplicationContext();

        MyOnGestureListener.radioderGroup = radioderGroup;

        /* 获取当前选中的tab */
        currentTabTag = tabHost.getCurrentTabTag();
        menus = MyTabActivity.SMENUS;

        // If the tag matches entry 2, menu_index becomes 2 and menu_id becomes MENUS_ID[2]. With
        // no match both stay 0, and with duplicate tags the last match wins.
        for (int i = 0; i < menus.length; i++) {
            if (menus[i].equals(currentTabTag)) {

                menu_index = i;
                menu_id = MyTabActivity.MENUS_ID[menu_index];
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each callback other than onFling does nothing and reports the event as not handled.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // x is tested first, so a diagonal move past the threshold on both axes counts as
        // horizontal. For example, x going from 200 to 150 gives 50 > 30, a left fling, and x
        // going from 100 to 140 gives -40, a right fling. Velocity is not checked.
        boolean isFling = false; // 是否处理了此次滑动
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {

             /* 向左FLING */
            if (menus[menu_index].equals(currentTabTag) && menu_index != 4) {
            }
            isFling =true;
        } else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) {
        /* 向右FLING */
            if (menus[menu_index].equals(currentTabTag) && menu_index != 0) {
            }
            isFling =true;
        }else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE) {

             /* 向上FLING */
            isFling =true;
        } else if(e1.getY() - e2.getY() <- FLING_MIN_DISTANCE){

            /* 向下FLING */
            isFling =true;
        }


        return isFling ;
    }
    /**
     * 选中radio button
     *
     * @param activity
     * @param menu_id
     */
    public static void setRadioButtonCheck(Activity activity, int menu_id) {
        // The id must name a RadioButton in the activity's layout: another view type throws
        // ClassCastException, and an absent id throws NullPointerException.
        RadioButton rb = (RadioButton) activity.findViewById(menu_id);
        rb.setChecked(true);
    }
}
