/*
 * Stand-in for umeng's update listener (com.umeng.update). Status: 0 a newer version exists, 1 none,
 * 3 the server did not answer (time out).
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
