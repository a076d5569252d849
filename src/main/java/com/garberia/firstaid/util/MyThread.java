/*
 * Each call creates and starts a new, unpooled thread that runs the task once.
 */
package com.garberia.firstaid.util;

/**
 * 在新的后台线程中执行任务
 */
public class MyThread {

	public static void startNewThread(Runnable runnable) {
		new Thread(runnable).start();
	}
}
