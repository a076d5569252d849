/*
 * Stand-in for umeng feedback's send screen (com.umeng.fb.ui): a text box and a send button. The
 * text goes to the stand-in server (umeng/feedback), which keeps it; the screen closes once it is
 * kept, and stays with a message when it is empty or the server does not answer.
 */
package com.umeng.fb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.common.UmengServer;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SendFeedback extends Activity {

	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户反馈");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		content = new EditText(this);
		content.setId(android.R.id.input);
		content.setHint("请输入您的反馈意见");
		content.setMinLines(4);
		Button send = new Button(this);
		send.setId(android.R.id.button1);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(content.getText().toString().trim());
			}
		});
		layout.addView(content);
		layout.addView(send);
		setContentView(layout);
	}

	private void send(final String text) {
		if (text.length() == 0) {
			Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					String reply = UmengServer.post(SendFeedback.this, "feedback",
							"package=" + getPackageName() + "&content=" + URLEncoder.encode(text, "UTF-8"));
					ok = reply != null && new JSONObject(reply).getInt("ret") == 0;
				} catch (Exception e) {
				}
				final boolean kept = ok;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(SendFeedback.this, kept ? "反馈已发送，谢谢" : "发送失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						if (kept) {
							finish();
						}
					}
				});
			}
		}.start();
	}
}
