/*
 * Shows two linked spinners, province then city, both filled from the City table through the
 * shared DBHelper. Provinces are the rows whose placeType equals placeType[0]. Picking one loads
 * the placeType[1] rows whose UPPlaceName contains that province's PlaceCode. The chosen names are
 * kept in provinceStr and cityStr for callers to read. city is set only by a province choice, so
 * the city handler relies on that having run first.
 */
package com.garberia.firstaid.util.province_city;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.garberia.firstaid.R;

public class ProvinceCity extends LinearLayout implements
		AdapterView.OnItemSelectedListener {
	private Spinner province_spinner, city_spinner;
	private Cursor province, city;
	SimpleCursorAdapter adapter;
	private Context context;
	// 获取地址省，市字符串
	private String provinceStr, cityStr;
	/**
	 * Static, so every ProvinceCity view shares one helper: the first construction creates it, and
	 * setdBHelper replaces it for all views.
	 */
	private static DBHelper dBHelper;
	/**
	 * Index 0 selects the province rows and index 1 the city rows in the two place-type queries.
	 */
	private String[] placeType = new String[] { "1", "2" };

	public ProvinceCity(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.province_city_locus, this);
		loadView();
	}

	public ProvinceCity(Context context) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.province_city_locus, this);
		loadView();
	}

	public void loadView() {
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		province_spinner.setPrompt("请选择省份");
		city_spinner.setPrompt("请选择城市");
		if (dBHelper == null) {
			dBHelper = new DBHelper(context);
		}
		// 联动效果
		province = dBHelper
				.findByPlaceType("City", placeType[0]);
		// Shows PlaceName from the province rows in the spinner's text1 view.
		adapter = new SimpleCursorAdapter(context,
				android.R.layout.simple_spinner_item, province,
				new String[] { "PlaceName" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(adapter);
		province_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public void setProvinceStr(String provinceStr) {
		this.provinceStr = provinceStr;
	}

	public String getCityStr() {
		return cityStr;
	}

	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
	}

	public DBHelper getdBHelper() {
		return dBHelper;
	}

	public void setdBHelper(DBHelper dBHelper) {
		ProvinceCity.dBHelper = dBHelper;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.province_spinner:
			province_spinner_getData(position);
			break;
		case R.id.city_spinner:
			city_spinner_getData(position);
			break;
		}

	}

	private void city_spinner_getData(int position) {
		// 获取城市
		if (city.moveToPosition(position)) {
			cityStr = city
					.getString(city.getColumnIndex("PlaceName"));
			Log.v("test", "cityStr:" + cityStr);
		}
	}

	private void province_spinner_getData(int position) {
		// 二级联动获得城市
		province = dBHelper.findByPlaceType("City",
				placeType[0]);
		// The province list is queried again, and the row at the same position is read, so spinner
		// positions line up with this cursor while the table is unchanged.
		if (province.moveToPosition(position)) {
			String provinceCode = province.getString(province
					.getColumnIndex("PlaceCode"));
			// UPPlaceName is matched as %code%, so every row of placeType[1] whose UPPlaceName
			// contains the PlaceCode text appears.
			city = dBHelper.findByPlaceTypeAndUPPlaceName(
					"City", new String[] { placeType[1],
							provinceCode });
			// Drops administrative words, so 广西壮族自治区 becomes 广西 and 北京市 becomes 北京.
			provinceStr = province
					.getString(province.getColumnIndex("PlaceName"))
					.replace("省", "")
					.replace("市", "")
					.replace("自治区", "")
					.replace("壮族", "")
					.replace("回族", "")
					.replace("维吾尔", "")
					.replace("特别行政区", "");
			adapter = new SimpleCursorAdapter(context,
					android.R.layout.simple_spinner_item, city,
					new String[] { "PlaceName" },
					new int[] { android.R.id.text1 });
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Setting a new adapter replaces the city list; cityStr keeps its old value until the
			// city spinner reports a selection.
			city_spinner.setAdapter(adapter);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
