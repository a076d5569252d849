package com.garberia.firstaid.util.myview.pullrefresh;

/**
 * Callbacks for pull state changes: pulled out and pulled in.
 */
public interface OnPullStateListener
{
 
    void onPullOut();

    void onPullIn();
}
