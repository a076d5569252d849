/*
 * Stand-in for iFlytek's speech recognizer dialog (com.iflytek.ui). Speech needs a microphone and
 * iFlytek's cloud service, which are not rebuilt here. This plain stand-in is a dialog with a text
 * field in place of the microphone: what is typed there is handed, as the recognised text, to the
 * listener that the app set.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	private EditText speech;

	/**
	 * @param params the app's settings, e.g. "appid=..."; the stand-in needs none of them
	 */
	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		speech = new EditText(context);
		speech.setId(android.R.id.input);
		Button done = new Button(context);
		done.setId(android.R.id.button1);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(speech.getText().toString()));
				dismiss();
				if (listener != null) {
					listener.onResults(results, true);
				}
			}
		});
		layout.addView(speech);
		layout.addView(done);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		speech.setText("");
		super.show();
	}
}
