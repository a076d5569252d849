/*
 * Lets the logged-in user edit their nickname, avatar and the other profile fields kept by
 * UserInputMsg, then uploads the changes on a worker thread. onCreate reads the user from Config,
 * binds the views and fills them; the save button checks for changes, validates the nickname and
 * calls SetUserProfile off the UI thread. The result comes back as a Handler message, and on
 * success the returned nickname and avatar are merged into the stored user. Camera or album
 * pictures arrive through onActivityResult, which fills picData for the upload. finish is
 * overridden so that unsaved edits raise a confirmation dialog.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.personal.entity.UmengUser;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.HttpUtil;
import com.garberia.firstaid.util.MyThread;
import com.garberia.firstaid.util.ProgressDialogUtil;
import com.garberia.firstaid.util.SettingDialog;
import com.garberia.firstaid.util.Utility;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 编辑用户资料
 */
public class UserEdit extends MyActivity implements View.OnClickListener {

	private static final int GET_CODE = 0;
	private Activity activity = this;
	private Config mConfig;
	private Button flashBtn;
	private Button saveBtn;
	private UmengUser loginUser;
	private EditText myNick;
	private ImageView myAvatar;
	private Button changeMyAvatar;

	/**
	 * Avatar drawable currently shown; getPic puts it back on the view when a picked picture is
	 * rejected.
	 */
	private Drawable mDrawable;
	private String fileName;
	private static final File PHOTO_DIR = BitmapUtil.PHOTO_DIR;
	private String parentUrl;
	/**
	 * Bytes from getPicUploadData for the picked picture; at save it is replaced by an empty array
	 * when isChangeAvatar is false.
	 */
	private byte[] picData;
	private Bitmap bitmap;
	private boolean isChange = false;
	private String myNicknameStr;
	/**
	 * Nickname as loaded in setData, the baseline isChangeNickname compares against.
	 */
	private String tempMyNicknameStr;
	/**
	 * Avatar background captured when the avatar dialog is opened; isChangeAvatar tests it for
	 * null.
	 */
	private Drawable tempMDrawable;
	private static Handler handler;

	private static Dialog confirmDialog;
	private Button editBtn;
	private ArrayAdapter<String> userTypeAdapter;
	private Spinner userIdentity;
	private ListView listViewDown;
	private EditText userProfile;
	private EditText nickName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle("编辑用户资料");
		// requestWindowFeature must run before setContentView, which is why it comes right after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_edit);
		Toolbar.init(this);
		parentUrl = (String) getText(R.string.url);
		mConfig = (Config) getApplicationContext();

		// getData must run first because setData reads loginUser, and loadView must run before
		// setData because setData writes into myNick and myAvatar; whichActivity is set before
		// UserInputMsg.loadView is called.
		getData();
		loadView();
		loadViewOnClickListener();
		UserInputMsg.whichActivity = 3;
		UserInputMsg.loadView(activity);
		initTitleBar();
		setData();
		initHandler();
	}

	private void initHandler() {
		// Receives results posted by the save worker thread, so UI work happens back on the main
		// thread: what 4 is the failure or timeout path, and 3 carries the SetUserProfile JSON.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ProgressDialogUtil.show(activity,"提交中");
					break;
				case 4:
					ProgressDialogUtil.close();
					DataCheckUtil.showToast(R.string.connection_timeout, activity);
					break;
				case 3:
					ProgressDialogUtil.close();
					try {
						JSONObject result = (JSONObject) msg.obj;
						
						// Only a ret of "0" counts as success; any other value shows the retry
						// toast and keeps the screen open.
						String ret = result.getString("ret");
						Log.v("test", "ret:" + ret);
						if ("0".equals(ret)) {
							String nickname = null;
							String avatar = null;
							if (result.has("data")) {
								JSONObject nickname_avatar = result.getJSONObject("data");
								nickname = nickname_avatar.getString("nickname");
								avatar = nickname_avatar.getString("avatar");
							}

							// The worker thread stored the submitted user in config before posting
							// this message, so its fields are copied onto loginUser here; nickname
							// and avatar come from the server's data object only when it is
							// present.
							UmengUser editUser = config.getLoginUser();
							loginUser.setAddress(editUser.getAddress());
							loginUser.setAge(editUser.getAge());
							loginUser.setBirthday(editUser.getBirthday());
							loginUser.setCar_num(editUser.getCar_num());
							loginUser.setEmail(editUser.getEmail());
							loginUser.setMediname(editUser.getMediname());
							loginUser.setMobile_phone(editUser.getMobile_phone());
							loginUser.setPapers_num(editUser.getPapers_num());
							loginUser.setPapers_type(editUser.getPapers_type());
							loginUser.setPostalcode(editUser.getPostalcode());
							loginUser.setProvince_city(editUser.getProvince_city());
							loginUser.setSex(editUser.getSex());
							loginUser.setStatic_phone(editUser.getStatic_phone());
							loginUser.setUrgency_contacter(editUser.getUrgency_contacter());
							loginUser.setUrgency_phone(editUser.getUrgency_phone());

							if (nickname != null) {
								loginUser.setNickName(nickname);
							}
							if (avatar != null) {
								loginUser.setAvatar(avatar);
							}
							config.setUmengUser(loginUser);
							// Temporary camera files are removed only after a successful save,
							// then the user screen is opened.
							deleteAllTempPic(PHOTO_DIR);
							UmengUserConvertUtil.goToUserActivity(activity);
						} else {
							DataCheckUtil.showToast("数据保存失败,请重新保存", activity);
						}
					} catch (Exception e) {
						// Parse errors are only logged; the progress dialog was already closed
						// above.
						Log.e("test", "_e.getMessage():" + e.getMessage());
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void setData() {
		myNicknameStr = loginUser.getNickName();
		tempMyNicknameStr = myNicknameStr;
		myNick.setText(myNicknameStr);

		if (DataCheckUtil.isNull(loginUser.getAvatar())) {
			myAvatar.setBackgroundResource(R.drawable.user_icon);
		} else {
			HttpUtil.showAsynImgUserBackground(context, myAvatar, loginUser.getAvatar());
		}
	}

	private void initTitleBar() {
		flashBtn = (Button) findViewById(R.id.leftBtn);
		flashBtn.setBackgroundResource(R.drawable.titlebar_btn);
		flashBtn.setText("取消");
		flashBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch event keep flowing to the normal view handling;
				// the screen closes on ACTION_UP through the overridden finish, so unsaved edits
				// still prompt.
				UserEdit.super.onTouch(v, event);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				return false;
			}
		});
		saveBtn = (Button) findViewById(R.id.rightBtn);
		saveBtn.setBackgroundResource(R.drawable.titlebar_btn);
		saveBtn.setText("保存");
		// The save button acts only through this touch listener, on ACTION_UP.
		saveBtn.setOnClickListener(null);
		saveBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UserEdit.super.onTouch(v, event);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// When the network check fails, nothing further happens here; a null result
					// from getSubmitUserMsg also stops the save without a message.
					isChange = isDataChance();
					if (isChange) { // 数据做过改动
						if (CheckNetwork.checkNetwork(activity)) {
							myNicknameStr = myNick.getText().toString();
							Log.v("test", "DataCheckUtil.isNull(myNickStr):" + DataCheckUtil.isNull(myNicknameStr));
							if (DataCheckUtil.isNull(myNicknameStr)) {
								myNick.requestFocus();
								DataCheckUtil.showToast("昵称不能为空", context);
							} else {
								final UmengUser editUser = UserInputMsg.getSubmitUserMsg(activity);
								Log.v("test", "editUser:" + editUser);
								if (editUser != null) {
									Utility.hideInputMethod(activity);
									// Any open progress dialog is closed before a fresh one is
									// shown, so only one stays on screen.
									ProgressDialogUtil.close();
									ProgressDialogUtil.show(activity,"提交中");
									MyThread.startNewThread(new Runnable() {
										@Override
										public void run() {
											try {
												editUser.setNickName(myNicknameStr);
												// isChangeAvatar is false unless the avatar dialog
												// was opened, so picData is emptied to keep a stale
												// picture from being sent.
												if (!isChangeAvatar()) {
													picData = new byte[0];
												}
												JSONObject result = UmengUserConvertUtil.SetUserProfile(editUser, picData, activity);
												
												// 更新数据
												config.setLoginUser(editUser);
												UmengUserConvertUtil.sendMsgHasPD(handler, 3, result);
											} catch (Exception e) {
												Log.v("test", "initTitleBar_e.getMessage():" + e.getMessage());
												// Any exception during the upload is reported as
												// what 4, which closes the progress dialog and shows
												// the timeout toast.
												UmengUserConvertUtil.sendMsgHasPD(handler, 4, null);
											}
										}
									});
								}
							}
						}
					} else {
						DataCheckUtil.showToast("未作出任何修改", activity);
					}
				}
				return false;
			}
		});
	}

	private void loadViewOnClickListener() {
		changeMyAvatar.setOnClickListener(this);
	}

	private void loadView() {
		myAvatar = (ImageView) findViewById(R.id.myAvatar);
		changeMyAvatar = (Button) findViewById(R.id.changeMyAvatar);
		myNick = (EditText) findViewById(R.id.myNick);
		listViewDown = (ListView) findViewById(R.id.listViewDown);
		// The dialog is built once here and reused by doFinishIsSave.
		confirmDialog = showConfirmDialog(this);
	}

	private void getData() {
		loginUser = mConfig.getUmengUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeMyAvatar:
			// Saving the current background before the picker opens lets getPic restore it if the
			// new picture is rejected; it also makes isChangeAvatar true from here on whenever the
			// background is non-null, even if the dialog is cancelled.
			mDrawable = myAvatar.getBackground();
			tempMDrawable = mDrawable;
			showDialog(activity);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = BitmapUtil.getPicUriCallBack(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 is the camera: the picture is read from PHOTO_DIR under the name made in the
		// takePhoto click, and resultCode is not checked; if no file was written, File.length is 0
		// and getPic does nothing.
		case 0:
			getPic(null, fileName);
			break;
		case 1:
			if (uri != null) {
				String selectedImagePath = BitmapUtil.getPath(uri, activity);
				Log.v("test", "_selectedImagePath:" + selectedImagePath);
				getPic(selectedImagePath, null);
			}
			break;
		}
	}

	/**
	 * 读取图片并显示
	 */
	private void getPic(String path, String fileName) {
		Log.v("test", "_PHOTO_DIR:" + PHOTO_DIR);
		Log.v("test", "fileName:" + fileName);
		Log.v("test", "path:" + path);
		File file;
		if (path == null) {
			file = new File(PHOTO_DIR, fileName);
		} else {
			file = new File(path);
		}
		// Size in KB truncated to two decimals by integer division before the final divide: 1500
		// bytes gives 150000/1024 = 146, then 1.46; a missing or empty file gives 0 and is
		// skipped.
		double fileSize = (file.length() * 100) / 1024 / 100.0; // 单位:KB
		Log.v("test", "_fileSize:" + fileSize);
		if (fileSize > 0) {
			// The limit is 3 * 1024 = 3072 KB; a file of 3073 KB keeps the old avatar and shows
			// the toast.
			if (fileSize > 3 * 1024) { // 如果照片超过3M
				myAvatar.setBackgroundDrawable(mDrawable);
				DataCheckUtil.showToast("该图片超过3Mb,无法上传", activity);
			} else {
				InputStream picStream = null;
				try {
					picStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// If the stream could not be opened, picStream is still null when passed here.
				bitmap = BitmapUtil.getBitmapFromPicStream(picStream, bitmap, fileSize);
				if (bitmap != null) {
					mDrawable = new BitmapDrawable(bitmap);
					myAvatar.setBackgroundDrawable(mDrawable);
					picData = BitmapUtil.getPicUploadData(bitmap);
				} else {
					DataCheckUtil.showToast("无法显示该图片", activity);
					myAvatar.setBackgroundDrawable(mDrawable);
				}
			}
		}
	}

	/**
	 * 显示获取图片的对话框
	 * 
	 * @param activity
	 */
	private void showDialog(final Activity activity) {
		View dialog = LayoutInflater.from(this).inflate(R.layout.choosephoto, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this).setMessage("选取照片").setView(dialog);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final CustomDialog alertDialog = builder.create();
		SettingDialog.setting(alertDialog);
		alertDialog.show();
		Button takePhoto = (Button) dialog.findViewById(R.id.takePhoto);
		Button album = (Button) dialog.findViewById(R.id.album);
		takePhoto.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera file is named from the current millisecond timestamp, and
				// onActivityResult reads it back from this field.
				fileName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
				BitmapUtil.showPicFromCamera(activity, fileName);
				alertDialog.dismiss();
			}
		});
		album.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BitmapUtil.showPicFromPhotoAlbum(activity);
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 显示是否放弃保存信息
	 * @param context
	 * @return
	 */
	private Dialog showConfirmDialog(Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("是否放弃保存信息吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Positive button clears the flag and calls super.finish, skipping the overridden
				// finish so the dialog does not reopen.
				isChange = false;
				UserEdit.super.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				confirmDialog.dismiss();
			}

		});
		confirmDialog = builder.create();
		return confirmDialog;
	}

	@Override
	public void finish() {
		// Every close of the screen, including the cancel button, runs the change check first.
		isChange = isDataChance();
		doFinishIsSave(isChange);
	}

	/**
	 * 是否有数据变动
	 * 
	 * @return true：有变动 false:无变动
	 */
	private boolean isDataChance() {
		// myNicknameStr is refreshed from the field before isChangeNickname reads it.
		myNicknameStr = myNick.getText().toString();
		UmengUser editUser = UserInputMsg.getEditUserMsg(activity);
		isChange = false;
		// The OR chain short-circuits, so later checks are skipped once one reports a change;
		// getEditUserMsg above is still called every time.
		isChange = isChange || isChangeNickname();
		isChange = isChange || isChangeAvatar();
		isChange = isChange || UserInputMsg.isChangeUserMsg(editUser, loginUser, activity);
		return isChange;
	}

	/**
	 * 是否修改头像
	 * 
	 * @return true：改过 false:没改过
	 */
	private boolean isChangeAvatar() {
		return tempMDrawable != null && mDrawable != null;
	}

	/**
	 * 是否修改昵称
	 * 
	 * @return true：改过 false:没改过
	 */
	private boolean isChangeNickname() {
		// True only when both names are non-empty and differ: "Tom" to "Tim" is a change, while
		// "Tom" to an empty field is not.
		return !DataCheckUtil.isNull(tempMyNicknameStr) && !DataCheckUtil.isNull(myNicknameStr) && !tempMyNicknameStr.equals(myNicknameStr);
	}

	private void doFinishIsSave(boolean isChange) {
		Log.v("test", "doFinishIsSave_isChange:" + isChange);
		if (isChange) {
			Log.e("test", "confirmDialog.isNotShowing()");
			confirmDialog.show();
		} else {
			// With no changes, temporary pictures are cleared and the activity closes at once.
			deleteAllTempPic(PHOTO_DIR);
			super.finish();
		}
	}

	private void deleteAllTempPic(final File PHOTO_DIR) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (PHOTO_DIR.exists()) {
					File[] files = PHOTO_DIR.listFiles();
					boolean isAlldelete = true;
					// Once one delete fails, the flag stays false and the short-circuit skips
					// deleting the rest: with files a, b, c where b fails, c is never deleted.
					for (File file : files) {
						if (isAlldelete && file.delete()) {
							isAlldelete = true;
						} else {
							isAlldelete = false;
						}
					}
					Log.v("test", "_isAlldelete:" + isAlldelete);
				}
			}
		}).start();
	}
}
