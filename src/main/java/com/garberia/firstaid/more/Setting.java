/*
 * A settings screen built from the R.xml.setting preference hierarchy and backed by the
 * client_preferences store. onCreate binds each preference to a field (loadView), seeds the
 * checkbox states from SettingUtil and the store and may start the push service (initView), then
 * registers this activity as change and click listener (loadListener). onPreferenceClick
 * dispatches clicks by preference key. It toggles the push ServiceManager, writes the vibrate,
 * ring and update flags through SettingUtil, opens system settings screens, or creates home-screen
 * shortcuts through Shortcut and an input dialog. The Config application object's whichShortCut
 * field is set before each shortcut action.
 */
package com.garberia.firstaid.more;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garberia.firstaid.R;
import com.garberia.firstaid.Toolbar;
import com.garberia.firstaid.hotline.Hotline;
import com.garberia.firstaid.util.BitmapUtil;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.SettingUtil;
import com.garberia.firstaid.util.Shortcut;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import org.androidpn.client.ServiceManager;

public class Setting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
		 {
	/**
	 * Created in initView and started or stopped as the push checkbox changes, so it must exist
	 * before any click reaches onPreferenceClick.
	 */
	private ServiceManager serviceManager;
	private PreferenceManager preferenceManager;// 首选项管理
	private SharedPreferences sp;// 内部存储
	private CheckBoxPreference ispropelling;// 是否推送提醒
	private PreferenceScreen setting_menu;// 首选项
	private CheckBoxPreference propelling_is_shake;// 推送提醒是否为震动
	private CheckBoxPreference propelling_is_music;// 推送提醒是否为铃声
	private ListPreference rows;// 指定绘画时列数
	private Bundle bundle;
	private Preference telshortcut;// 电话快捷键
	private Preference myshortcut;// 自定义快捷键
	/**
	 * The field initializer runs at construction, so this refers to the activity itself; it is
	 * used as the toast context.
	 */
	private Context context=this;//当前上下文
	private Config config;
	private LayoutInflater inflater;
	private Preference wifi,gprs,send_position;
	private CheckBoxPreference autoCheckUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundle = getIntent().getExtras();
		setTitle("设置菜单");
		// Must be requested before super.onCreate and addPreferencesFromResource add content;
		// setFeatureInt below then supplies the title layout, which only takes effect once content
		// exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		config=(Config)getApplicationContext();
		// The checkboxes and the list show what their clicks stored in client_preferences.
		getPreferenceManager().setSharedPreferencesName("client_preferences");
		addPreferencesFromResource(R.xml.setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		Toolbar.init(this);
		// loadView must run first, because initView and loadListener dereference the fields it
		// fills and initView also uses the preferenceManager set there.
		loadView();
		initView();
		loadListener();
		// Assigned after the listeners are registered but used only when the myshortcut dialog
		// opens, which needs a click after onCreate.
		inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		initTitleBar();
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		Button flashBtn = (Button) findViewById(R.id.leftBtn);
		Toolbar.backToHomePage(flashBtn, this);
		flashBtn.setOnTouchListener(new View.OnTouchListener() {
			private Drawable pressedBackground;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps the button background for a recoloured copy of its drawing cache while
				// pressed, and restores the background saved on press on release or cancel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setDrawingCacheEnabled(true);
					pressedBackground = v.getBackground();
					Bitmap mBitmap = BitmapUtil.getDiscolorBitmap(v
							.getDrawingCache());
					BitmapDrawable drawable = new BitmapDrawable(mBitmap);
					v.setBackgroundDrawable(drawable);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundDrawable(pressedBackground);
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundDrawable(pressedBackground);
				}
				// Returning false leaves the event unconsumed, so the button's normal press and
				// click handling still run.
				return false;
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void loadListener() {
		// Only the list uses the change listener; every other preference, including the plain
		// ones, reacts on click.
		rows.setOnPreferenceChangeListener(this);
		ispropelling.setOnPreferenceClickListener(this);
		propelling_is_shake.setOnPreferenceClickListener(this);
		propelling_is_music.setOnPreferenceClickListener(this);
		wifi.setOnPreferenceClickListener(this);
		gprs.setOnPreferenceClickListener(this);
		telshortcut.setOnPreferenceClickListener(this);
		myshortcut.setOnPreferenceClickListener(this);
		send_position.setOnPreferenceClickListener(this);
		autoCheckUpdate.setOnPreferenceClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		preferenceManager.setSharedPreferencesName("client_preferences");
		preferenceManager.setSharedPreferencesMode(MODE_PRIVATE);
		sp = getSharedPreferences("client_preferences", MODE_PRIVATE);
		// The push checkbox shows the SETTINGS_NOTIFICATION_ENABLED flag from the store, not a
		// value saved under its own key.
		ispropelling.setChecked(sp.getBoolean("SETTINGS_NOTIFICATION_ENABLED", false));
		serviceManager=new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.notificationicon);
		if (ispropelling.isChecked()) {
			propelling_is_shake.setChecked(SettingUtil.isVibrate(this));
			propelling_is_music.setChecked(SettingUtil.isAlarm(this));
		}else{
			// With push off, both sub-options are greyed out while their persisted checked state
			// is left as it was.
			if(propelling_is_shake.isEnabled()&&propelling_is_music.isEnabled()){
				propelling_is_shake.setEnabled(false);
				propelling_is_music.setEnabled(false);
			}
		}
		Log.v("test", "SettingUtil.isFirstRun(this):"+SettingUtil.isFirstRun(this));
		// On first run everything is forced on and enabled, and both the SettingUtil service and
		// the ServiceManager are started, overriding the state set above.
		if (SettingUtil.isFirstRun(this)) {
			ispropelling.setChecked(true);
			propelling_is_shake.setChecked(true);
			propelling_is_music.setChecked(true);
			propelling_is_shake.setEnabled(true);
			propelling_is_music.setEnabled(true);
			SettingUtil.startService(this);
			serviceManager.startService();
		}
		// The box is only ever checked here; when SettingUtil reports false, the persisted
		// checkbox value stays as it is.
		if(SettingUtil.isAutoCheckUpdate(this)){
			autoCheckUpdate.setChecked(true);
		}
	}

	/**
	 * 加载界面
	 */
	private void loadView() {
		preferenceManager = getPreferenceManager();
		setting_menu = (PreferenceScreen) preferenceManager
				.findPreference("setting_menu");
		rows = (ListPreference) preferenceManager.findPreference("rows");
		ispropelling = (CheckBoxPreference) preferenceManager
				.findPreference("ispropelling");
		propelling_is_shake = (CheckBoxPreference) preferenceManager
				.findPreference("propelling_is_shake");
		propelling_is_music = (CheckBoxPreference) preferenceManager
				.findPreference("propelling_is_music");
		wifi=(Preference)preferenceManager.findPreference("wifi");
		gprs=(Preference) preferenceManager.findPreference("gprs");
		telshortcut = (Preference) preferenceManager
				.findPreference("telshortcut");
		myshortcut=(Preference) preferenceManager
				.findPreference("myshortcut");
		send_position=(Preference) preferenceManager
				.findPreference("send_position");
		autoCheckUpdate=(CheckBoxPreference) preferenceManager.findPreference("autoCheckUpdate");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false stops the framework from saving newValue itself, so rows.setValue
		// persists it instead. SettingUtil.setROW stores it as an int: choosing "3" stores 3. A
		// non-numeric value would make Integer.valueOf throw NumberFormatException.
		String key = preference.getKey();
		if ("rows".equals(key)) {
			rows.setValue(newValue.toString());
			SettingUtil.setROW(this, Integer.valueOf(newValue.toString()));
			SettingUtil.getROW(this);
		}
		return false;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("ispropelling".equals(key)) {
			// A checkbox toggles itself before this listener is called, so isChecked() already
			// gives the new state.
			if (ispropelling.isChecked()) {
				SettingUtil.startService(this);
				serviceManager.startService();
				propelling_is_shake.setEnabled(true);
				propelling_is_music.setEnabled(true);
			} else {
				SettingUtil.stopService(this);
				serviceManager.stopService();
				propelling_is_shake.setEnabled(false);
				propelling_is_music.setEnabled(false);
			}
		} else if ("propelling_is_shake".equals(key)) {
			// Writes the new state and re-reads it, so the toast appears only when vibration is
			// now on; turning it off shows nothing.
			SettingUtil.setVibrate(this, propelling_is_shake.isChecked());
			if (SettingUtil.isVibrate(this)) {
				DataCheckUtil.showToast("推送提醒为震动",
						context);
			}
		} else if ("propelling_is_music".equals(key)) {
			SettingUtil.setAlarm(this, propelling_is_music.isChecked());
			if (SettingUtil.isAlarm(this)) {
				DataCheckUtil.showToast("推送提醒为铃声",
						context);
			}
		}else if ("autoCheckUpdate".equals(key)) {
			SettingUtil.setAutoCheckUpdate(this, autoCheckUpdate.isChecked());
			if (SettingUtil.isAutoCheckUpdate(this)) {
				DataCheckUtil.showToast("已设置自动检查更新",context);
			}
		}else if("wifi".equals(key)){
			// The "/" action is replaced below. The explicit component targets the system wireless
			// settings, and startActivity throws ActivityNotFoundException if the device has no
			// such component.
			Intent mIntent = new Intent("/");
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			startActivity(mIntent);
		}else if ("telshortcut".equals(key)){
			// Config.whichShortCut and the static Hotline.whichActivity are set before the launch,
			// so they are in place when Hotline starts.
			config.whichShortCut=Shortcut.TELSHORTCUT;
			Intent intent=new Intent(this, Hotline.class);
			intent.putExtra("className", "Hotline");
			Hotline.whichActivity=Hotline.ISTITLEBAR;
			this.startActivity(intent);
		}else if("myshortcut".equals(key)){
			// Uses the same TELSHORTCUT mode as telshortcut, then collects the name and number in
			// a dialog.
			config.whichShortCut=Shortcut.TELSHORTCUT;
			showCustomDialog(this);
		}else if("send_position".equals(key)){
			config.whichShortCut=Shortcut.LOCATIONSHORTCUT;
			// Passes null as the second argument, with a fixed label and icon for the location
			// shortcut.
			Shortcut.hasShortcutLocation(this, null, "坐标发送", R.drawable.send_position);
		}else if("gprs".equals(key)){
			// Same pattern as wifi, but it opens the system security settings screen.
			Intent mIntent = new Intent("/");
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.SecuritySettings");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			startActivity(mIntent);
		}
		// Returning false lets the framework's default click handling continue after this
		// dispatch.
		return false;
	}
	private void showCustomDialog(final Context context){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("请输入快捷键相关信息");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout level_top = new LinearLayout(context);
		level_top.setBackgroundColor(Color.WHITE);
		level_top.setLayoutParams(params);	
		// With a non-null root, inflate attaches the layout to level_top and returns level_top
		// itself. So layout is the white wrapper, and the EditText lookups search its children.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.custom_num_dialog, level_top);
		final EditText shortCutName = (EditText) layout.findViewById(R.id.shortCutName);
		final EditText shortCutNum = (EditText) layout.findViewById(R.id.shortCutNum);
		builder.setView(level_top);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// The field texts are passed as typed, with no check here, so an empty
							// name or number reaches Shortcut.hasShortcutTel unchanged.
							Shortcut.hasShortcutTel(context, shortCutNum.getText().toString(),
								shortCutName.getText().toString(),
								R.drawable.person_call);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog customDialog = builder.create();
		customDialog.show();
	}

}
