/*
 * Builds a compound view of three linked spinners that pick a province, then a city, then a
 * county, all read through DBHelper. Choosing a province loads the city list and a first county
 * list. Choosing a city reloads the county list, and choosing a county only records its name. Each
 * choice stores a display name in provinceStr, cityStr or districtStr for callers to read. The
 * city and district cursors are set only by earlier choices, so the handlers rely on selections
 * arriving in province, city, county order.
 */
package com.garberia.firstaid.util.provinceCityCounty;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.garberia.firstaid.R;

public class ProvinceCityCounty extends LinearLayout implements
		AdapterView.OnItemSelectedListener {
	private Spinner province_spinner, city_spinner, county_spinner;
	private Cursor province, city, district;
	/**
	 * Shared by all three spinners; each handler overwrites it with the adapter it just built.
	 */
	SimpleCursorAdapter adapter;
	private Context context;
	// 获取地址省，市，区字符串
	private String provinceStr, cityStr, districtStr;
	private DBHelper dBHelper;

	public ProvinceCityCounty(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// loadView looks up the spinners, so the layout must be attached to this view first.
		layoutInflater.inflate(R.layout.locus, this);
		loadView();
	}

	public ProvinceCityCounty(Context context) {
		super(context);
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.locus, this);
		loadView();
	}

	public void loadView() {
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		county_spinner = (Spinner) findViewById(R.id.county_spinner);
		province_spinner.setPrompt("请选择省份");
		city_spinner.setPrompt("请选择城市");
		county_spinner.setPrompt("请选择县区");
		// A helper is created only when none is set; setdBHelper can swap it for later queries.
		if (dBHelper == null) {
			dBHelper = new DBHelper(context);
		}
		// 联动效果
		province = dBHelper.find("Province", new String[] {
				"_id", "Code", "Name" });
		// Shows the Name column in text1; the projection includes _id because SimpleCursorAdapter
		// requires that column.
		adapter = new SimpleCursorAdapter(context,
				android.R.layout.simple_spinner_item, province,
				new String[] { "Name" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(adapter);
		// One listener serves all three spinners; onItemSelected tells them apart by view id.
		province_spinner.setOnItemSelectedListener(this);
		city_spinner.setOnItemSelectedListener(this);
		county_spinner.setOnItemSelectedListener(this);
	}

	public String getProvinceStr() {
		return provinceStr;
	}

	public void setProvinceStr(String provinceStr) {
		this.provinceStr = provinceStr;
	}

	public String getDistrictStr() {
		return districtStr;
	}

	public void setDistrictStr(String districtStr) {
		this.districtStr = districtStr;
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
		this.dBHelper = dBHelper;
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
		case R.id.county_spinner:
			county_spinner_getData(position);
			break;
		}

	}

	private void county_spinner_getData(int position) {
		// 获取县区
		if (district.moveToPosition(position)) {
			districtStr = district.getString(district.getColumnIndex("Name"));
		}
	}

	private void city_spinner_getData(int position) {
		// 二级联动获得县区
		// 获取城市
		if (city.moveToPosition(position)) {
			cityStr = city.getString(city.getColumnIndex("Name"));
		}
		// Loads District rows whose Code is 000000 or starts with the chosen city's Code, and
		// swaps them into the county spinner.
		if (city.moveToPosition(position)) {
			district = dBHelper.find("District",
					new String[] { "_id", "Code", "Name" },
					city.getString(city.getColumnIndex("Code")));
			adapter = new SimpleCursorAdapter(context,
					android.R.layout.simple_spinner_item, district,
					new String[] { "Name" }, new int[] { android.R.id.text1 });
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			county_spinner.setAdapter(adapter);
		}
	}

	/**
	 * Looks up the province by _id = position + 1, so position 0 reads _id 1; this relies on
	 * Province ids running from 1 in the spinner's row order.
	 */
	private void province_spinner_getData(int position) {
		// 二级联动获得城市
		province = dBHelper.find("Province", new String[] {
				"_id", "Code", "Name" }, position + 1);
		if (province.moveToFirst()) {
			// City rows come from the Code-prefix query, so a province Code of 44 yields every
			// city code starting with 44 plus the 000000 row.
			city = dBHelper.find("City", new String[] {
					"_id", "Code", "Name" },
					province.getString(province.getColumnIndex("Code")));
			// Strips administrative words, so 广东省 becomes 广东 and 新疆维吾尔自治区 becomes 新疆.
			provinceStr = province
					.getString(province.getColumnIndex("Name"))
					.replace("省", "")
					.replace("市", "")
					.replace("自治区", "")
					.replace("壮族", "")
					.replace("回族", "")
					.replace("维吾尔", "")
					.replace("特别行政区", "");
			adapter = new SimpleCursorAdapter(context,
					android.R.layout.simple_spinner_item, city,
					new String[] { "Name" }, new int[] { android.R.id.text1 });
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city_spinner.setAdapter(adapter);
			// 二级联动获得县区
			if (city.moveToFirst()) {
				district = dBHelper.find("District",
						new String[] { "_id", "Code", "Name" },
						province.getString(province.getColumnIndex("Code")));
				adapter = new SimpleCursorAdapter(context,
						android.R.layout.simple_spinner_item, district,
						new String[] { "Name" },
						new int[] { android.R.id.text1 });
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				county_spinner.setAdapter(adapter);
			}
		}
		// Closes only the single-row lookup; the province spinner's adapter keeps the loadView
		// cursor, because the field was reassigned above.
		province.close();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
