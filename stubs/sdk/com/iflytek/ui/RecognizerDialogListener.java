/*
 * Stand-in for iFlytek's recognizer listener (com.iflytek.ui): receives the recognised text.
 */
package com.iflytek.ui;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);
}
