/*
 * Dialog built through its Builder: the setters store text, a view and listeners, and create
 * inflates mydialog, fills the message and custom area, and wires both buttons. messageView is
 * assigned only in create, so setMessage on the dialog works only for dialogs the Builder made.
 */
package com.garberia.firstaid.util.myview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garberia.firstaid.R;

/**
 * 自定义样式的对话框(布局mydialog，样式dialog)：提示文字、自定义视图与确定/取消两个按钮。
 * 按钮只调用其监听器，对话框由监听器关闭；没有监听器的按钮直接关闭对话框。
 */
public class CustomDialog extends Dialog {
	/**
	 * Left null for a CustomDialog made directly through the constructor.
	 */
	private TextView messageView;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public static class Builder {
		private Context context;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, so the cast needs an unstyled string resource; a
			// styled one yields a Spanned and the cast fails.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton((String) context.getText(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create builds a new dialog, so adding the same contentView to a second dialog
			// fails because the view already has a parent.
			final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
			// Inflated without a parent, so the root layout params in mydialog are not applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.mydialog, null);
			dialog.setContentView(layout);
			dialog.messageView = (TextView) layout.findViewById(R.id.message);
			if (message != null) {
				dialog.setMessage(message);
			}
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.custom)).addView(contentView);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Each call creates a new dialog, so calling show twice opens two dialogs.
		 */
		public CustomDialog show() {
			CustomDialog dialog = create();
			dialog.show();
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text sets the button to GONE, and any listener passed with it is never
			// attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// which tells the listener which button was pressed: BUTTON_POSITIVE or
						// BUTTON_NEGATIVE.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
