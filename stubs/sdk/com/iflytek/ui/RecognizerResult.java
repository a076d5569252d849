/*
 * Stand-in for iFlytek's recognition result (com.iflytek.ui): one piece of recognised text.
 */
package com.iflytek.ui;

public class RecognizerResult {

	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
