/*
 * Builds a speech-recognition dialog whose listener accumulates the recognized text and mirrors it
 * into the EditText as each batch arrives.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.widget.EditText;

import com.garberia.firstaid.R;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.iflytek.ui.RecognizerResult;

import java.util.ArrayList;

/**
 * 讯飞语音输入：识别的文字填入搜索框
 */
public class XunFeiVoiceUtil {

	/**
	 * 创建讯飞语音识别对话框，识别结果写入 editText
	 */
	public static RecognizerDialog getXunFeiDialog(Activity activity, final EditText editText) {
		RecognizerDialog dialog = new RecognizerDialog(activity,
				"appid=" + activity.getString(R.string.xunfei_app_id));
		dialog.setListener(new RecognizerDialogListener() {
			// The text builds up across the onResults calls of one session and is cleared after
			// the last one, so the next session replaces the box content rather than appending to
			// it.
			private final StringBuilder text = new StringBuilder();

			@Override
			public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
				for (RecognizerResult result : results) {
					text.append(result.text);
				}
				editText.setText(text);
				// Moves the caret to the end of the text after each update.
				editText.setSelection(editText.length());
				if (isLast) {
					text.setLength(0);
				}
			}
		});
		return dialog;
	}
}
