/*
 * Stand-in for umeng's update answer (com.umeng.update): the latest version the server offers.
 */
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;

	public int versionCode;

	public String version;

	public String updateLog;

	public String path;
}
