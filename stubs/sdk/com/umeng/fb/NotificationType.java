/*
 * Stand-in for umeng feedback's NotificationType (com.umeng.fb): how a developer's reply is shown.
 */
package com.umeng.fb;

/**
 * Only NotificationBar; umeng's enum also has AlertDialog.
 */
public enum NotificationType {
	NotificationBar
}
