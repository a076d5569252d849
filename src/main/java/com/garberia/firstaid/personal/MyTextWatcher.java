/*
 * Validates registration input as the user types and shows or hides an error message in one shared
 * TextView. whichEditText, set through the constructor or the setter, picks the rule: username,
 * password, repeated password or email. afterTextChanged runs that rule, each check writes its own
 * error text when it fails, and isShowRegist_validate hides and clears the message when it passes.
 */
package com.garberia.firstaid.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.DataCheckUtil;

public class MyTextWatcher implements TextWatcher {
	private TextView regist_validate;
	private int whichEditText;
	/**
	 * These four values are the accepted settings for whichEditText; any other value makes
	 * afterTextChanged do nothing.
	 */
	public static final int REGIST_USERNAME = 0;
	public static final int REGIST_PASSWORD = 1;
	public static final int REGIST_REPASSWORD = 2;
	public static final int REGIST_EMAIL = 3;

	public MyTextWatcher() {
		super();
	}

	public MyTextWatcher(TextView regist_validate, int whichEditText) {
		super();
		this.regist_validate = regist_validate;
		this.whichEditText = whichEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String string = s.toString();
		// isOK starts true, so each and-expression just yields the field check's own result.
		boolean isOK = true;
		switch (whichEditText) {
		case REGIST_USERNAME:
			isOK = isOK && usernameOK(string);
			isOK = isShowRegist_validate(isOK);
			break;
		case REGIST_PASSWORD:
			isOK = isOK && passwordOK(string, REGIST_PASSWORD);
			isOK = isShowRegist_validate(isOK);
			break;
		case REGIST_REPASSWORD:
			isOK = isOK && passwordOK(string, REGIST_REPASSWORD);
			isOK = isShowRegist_validate(isOK);
			break;
		case REGIST_EMAIL:
			isOK = isOK && emailOK(string);
			isOK = isShowRegist_validate(isOK);
			break;
		default:
			break;
		}
	}

	private boolean emailOK(String email) {
		boolean isOK = false;
		int length = email.length();
		if (length > 0) {
			if (DataCheckUtil.checkData(email)) {
				isOK = true;
			} else {
				regist_validate_msg(R.string.emailError);
			}
		} else {
			regist_validate_msg(R.string.emailNUllError);
		}
		return isOK;
	}

	private boolean usernameOK(String username) {
		boolean isOK = false;
		int length = username.length();
		if (length > 0) {
			// Accepts 6 to 29 characters; a 5-character name such as "abcde" gets the
			// validate_username message.
			if (length > 5 && length < 30) {
				if (DataCheckUtil.checkMainData2(username)) {
					isOK = true;
				} else {
					regist_validate_msg(R.string.userNameError);
				}
			} else {
				regist_validate_msg(R.string.validate_username);
			}
		} else {
			regist_validate_msg(R.string.userName);
		}
		return isOK;
	}

	private boolean passwordOK(String password, int registFlag) {
		boolean isOK = true;
		int length = password.length();
		if (length > 0) {
			// Accepts 6 to 15 characters, so a 16-character password fails here before
			// checkMainData with its upper bound of 16 is reached.
			if (length > 5 && length < 16) {
				if (DataCheckUtil
						.checkMainData(password, 6, 16)) {
				} else {
					// The repeated-password field differs only in its messages; this check never
					// compares it with the first password.
					if (registFlag == REGIST_PASSWORD) {
						regist_validate_msg(R.string.passWordError);
						isOK = false;
					} else {
						regist_validate_msg(R.string.repassWordError);
						isOK = false;
					}
				}
			} else {
				if (registFlag == REGIST_PASSWORD) {
					regist_validate_msg(R.string.validate_password);
					isOK = false;
				} else {
					regist_validate_msg(R.string.validate_repassword);
					isOK = false;
				}
			}
		} else {
			if (registFlag == REGIST_PASSWORD) {
				regist_validate_msg(R.string.passWord);
				isOK = false;
			} else {
				regist_validate_msg(R.string.repassWord);
				isOK = false;
			}
		}
		return isOK;
	}

	private void regist_validate_msg(String string) {
		regist_validate.setVisibility(View.VISIBLE);
		regist_validate.setText(string);
	}

	private void regist_validate_msg(int validate_msg) {
		regist_validate.setVisibility(View.VISIBLE);
		regist_validate.setText(validate_msg);
	}

	/**
	 * On failure the message that the check just set stays visible; on success it is hidden and
	 * emptied.
	 */
	private boolean isShowRegist_validate(boolean isOK) {
		if (isOK) {
			regist_validate.setVisibility(View.GONE);
			regist_validate.setText("");
			isOK = true;
		}
		return isOK;
	}

	public int getWhichEditText() {
		return whichEditText;
	}

	public void setWhichEditText(int whichEditText) {
		this.whichEditText = whichEditText;
	}
}
