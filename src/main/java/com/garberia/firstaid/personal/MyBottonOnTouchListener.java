/*
 * Turns taps on four form buttons (birthday, province/city, sex and papers type) into picker
 * dialogs and writes the chosen value back as the button's text. The constructor builds all four
 * CustomDialog instances once, bound to the given activity. onTouch reacts only to ACTION_UP and
 * routes to onFocusChange, which shows the dialog matching the view's id. Each dialog's confirm
 * handler looks the target Button up in the activity by the same id it was built with, so these
 * ids must name Buttons in the activity's current layout. The two spinner dialogs share
 * getPositionArrayAdapter and setPositionPositiveButton, both of which branch on the id.
 */
package com.garberia.firstaid.personal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;
import com.garberia.firstaid.util.province_city.ProvinceCity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyBottonOnTouchListener implements View.OnTouchListener,
		View.OnFocusChangeListener {
	private int whichInputType;

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Each instance holds its own four dialogs, bound to its own activity.
	 */
	private CustomDialog sexDialog;
	private CustomDialog papers_typeDialog;
	private CustomDialog datePickerDialog;
	private CustomDialog province_CityDialog;
	private LinearLayout.LayoutParams params;

	public MyBottonOnTouchListener(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must be assigned before the dialog builders below run, because getSpinnerDialog and
		// getDatePickerDialog apply this field to their content views.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// getDatePickerDialog and getProvince_CityDialog already assign their fields themselves,
		// so these two assignments store the same object again.
		datePickerDialog = getDatePickerDialog(R.id.birthday);
		province_CityDialog = getProvince_CityDialog(R.id.province_city);
		sexDialog = getSpinnerDialog(R.id.sex);
		papers_typeDialog = getSpinnerDialog(R.id.papers_type);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.birthday:
			event.getAction();
			// Only the finger-up action opens a dialog, so a single tap shows it once rather than
			// on both down and up.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(null);
				// Passing the negation of isShowing means a tap while the dialog is already open
				// sends false, which onFocusChange ignores, so the same dialog is never shown
				// twice.
				onFocusChange(v, datePickerDialog.isShowing() ? false : true);
			}
			break;
		case R.id.province_city:
			event.getAction();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(null);
				onFocusChange(v,
						province_CityDialog.isShowing() ? false : true);
			}
			break;
		case R.id.sex:
			event.getAction();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(null);
				onFocusChange(v, sexDialog.isShowing() ? false : true);
			}
			break;
		case R.id.papers_type:
			event.getAction();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(null);
				onFocusChange(v, papers_typeDialog.isShowing() ? false : true);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own default touch handling
		// still runs after this.
		return false;
	}

	/**
	 * Builds a dialog holding one Spinner inflated from user_spinner into a fresh container, with
	 * entries and a confirm handler both chosen by id. Only R.id.sex and R.id.papers_type are
	 * handled; no adapter is created for any other id.
	 */
	private CustomDialog getSpinnerDialog(final Integer id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		LinearLayout level_top = new LinearLayout(activity);

		level_top.setLayoutParams(params);
		inflater.inflate(R.layout.user_spinner, level_top);
		final Spinner user_spinner = (Spinner) level_top
				.findViewById(R.id.user_spinner);
		ArrayAdapter<CharSequence> adapter = null;
		adapter = getPositionArrayAdapter(id, adapter);

		builder = setPositionPositiveButton(id, builder, user_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		user_spinner.setAdapter(adapter);
		builder.setView(level_top);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		CustomDialog spinnerDialog = builder.create();
		return spinnerDialog;
	}

	/**
	 * The incoming adapter is replaced for the two known ids and is returned unchanged for any
	 * other id.
	 */
	private ArrayAdapter<CharSequence> getPositionArrayAdapter(Integer id,
			ArrayAdapter<CharSequence> adapter) {
		if (id == R.id.sex) {
			adapter = ArrayAdapter
					.createFromResource(activity, R.array.user_arraytext6,
							android.R.layout.simple_spinner_item);
		} else if (id == R.id.papers_type) {
			adapter = ArrayAdapter
					.createFromResource(activity, R.array.user_arraytext7,
							android.R.layout.simple_spinner_item);
		}
		return adapter;
	}

	private CustomDialog.Builder setPositionPositiveButton(final Integer id,
			CustomDialog.Builder builder, final Spinner user_spinner) {
		if (id == R.id.sex) {
			builder.setMessage("请选择您的性别");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Indexing the array by the spinner position works because the
							// spinner's adapter was built from this same array resource, e.g.
							// position 1 picks the array's second entry.
							String[] user_arraytext6 = activity.getResources()
									.getStringArray(R.array.user_arraytext6);
							Button button = (Button) activity
									.findViewById(id);
							button.setText(user_arraytext6[user_spinner
									.getSelectedItemPosition()]);
							dialog.dismiss();
						}
					});
		} else if (id == R.id.papers_type) {
			builder.setMessage("请选择您的证件类型");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] user_arraytext7 = activity.getResources()
									.getStringArray(R.array.user_arraytext7);
							Button button = (Button) activity
									.findViewById(id);
							button.setText(user_arraytext7[user_spinner
									.getSelectedItemPosition()]);
							dialog.dismiss();
						}
					});
		}

		return builder;
	}

	/**
	 * The picker starts at 1970-01-01; the month argument 0 means January, because DatePicker
	 * months are zero-based.
	 */
	private CustomDialog getDatePickerDialog(final int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.setLayoutParams(params);
		datePicker.init(1970, 0, 1, null);
		builder.setView(datePicker);
		builder.setMessage("请输入你的出生日期");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based, hence the +1. A pick of 7 March 1985 builds "1985-3-7",
				// and the parse and format below pad it to "1985-03-07".
				String birthday = new StringBuilder(String.valueOf(datePicker
						.getYear())).append("-").append(datePicker.getMonth() + 1).append("-")
						.append(datePicker.getDayOfMonth()).toString();
				Button button = (Button) activity.findViewById(id);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = dateFormat.parse(birthday);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				birthday = dateFormat.format(date);
				button.setText(birthday);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Also stores the dialog in the field, so calling this alone refreshes this instance's
		// dialog.
		return datePickerDialog = builder.create();
	}

	private CustomDialog getProvince_CityDialog(final int id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setMessage("请选择您所在的省市");
		// This local shadows the field params with the same match-parent width and wrap-content
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout level_top = new LinearLayout(activity);
		level_top.setLayoutParams(params);
		inflater.inflate(R.layout.province_city_search_item, level_top);
		final ProvinceCity provinceCity = (ProvinceCity) level_top
				.findViewById(R.id.provinceCity);
		builder.setView(level_top);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuilder stringBuilder = new StringBuilder();
				// The button text becomes the province and city names joined by "-".
				stringBuilder.append(provinceCity.getProvinceStr()).append("-")
						.append(provinceCity.getCityStr());
				Button button = (Button) activity.findViewById(id);

				button.setText(stringBuilder.toString());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Also stores the dialog in the field, like the date dialog.
		return province_CityDialog = builder.create();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a true value opens a dialog; the false that onTouch sends for an already open
		// dialog falls through here.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.birthday:
				datePickerDialog.show();
				break;
			case R.id.province_city:
				province_CityDialog.show();
				break;
			case R.id.sex:
				sexDialog.show();
				break;
			case R.id.papers_type:
				papers_typeDialog.show();
				break;
			default:
				break;
			}
		}

	}

}
