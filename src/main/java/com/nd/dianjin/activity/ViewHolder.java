/*
 * Keeps one offer row's icon, title, summary, action button, image loader and selected flag
 * together.
 */
package com.nd.dianjin.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.dianjin.utility.ImageLoader;

final class ViewHolder {
	// 图标
	ImageView iconView;
	// 标题
	TextView titleView;
	// 简介
	TextView summaryView;
	// 按钮（可以购买，可以签到）
	Button actionButton;
	// 头像下载工具
	ImageLoader imageLoader;
	// 标记是否被选中
	boolean selected;
}
