package com.garberia.firstaid.util.myview.pullrefresh;

/**
 * Callbacks for pull events: show, hide and snap to top.
 */
public interface OnPullListener
{
 
    void onShow();

    void onHide();

    void onSnapToTop();
}
