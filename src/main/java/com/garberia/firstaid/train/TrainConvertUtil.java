/*
 * Converts between JSON and the Train and TrainChild entities, and turns database Cursor rows into
 * JSON. The two array methods walk a JSONArray index by index and hand each element to one of the
 * per-object converters. covertJason2TrainChild reads the full record fields, while
 * covertJason2TrainChild2 reads only the three child fields. The cursor methods read named columns
 * from each row: one returns a single object and the other collects rows into an array and closes
 * the cursor. JSON and column errors are caught and logged or printed inside each method.
 */
package com.garberia.firstaid.train;

import android.database.Cursor;
import android.util.Log;

import com.garberia.firstaid.train.entity.Train;
import com.garberia.firstaid.train.entity.TrainChild;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************
 *@Description: 转化JASON数组转化为ArrayList集合 或者  JASON对象转化为Train对象
 *
 *@FileName:TrainConvertUtil.java
 *
 ******************
 */
public class TrainConvertUtil {
	/**转化JASON数组转化为ArrayList集合*/
	public static ArrayList<TrainChild> addJSONArrayToArrayList(JSONArray array){
		ArrayList<TrainChild> temp=new ArrayList<TrainChild>();
		// Only JSONException is caught inside the loop, so an unreadable element is skipped and
		// the loop goes on. An element that is not a JSONObject throws ClassCastException out of
		// the method.
		for(int i=0;i<array.length();i++){
			try {
				JSONObject obj=(JSONObject) array.get(i);
				// The converter never returns null here, because it creates its object before
				// reading any key. A record with a missing key is still added, only partly filled.
				temp.add(covertJason2TrainChild(obj));
				
			} catch (JSONException e) {
				e.printStackTrace();
				}
			}
		return temp;
		}
	/**
	 * Same loop as addJSONArrayToArrayList, but for elements that carry only childContent,
	 * childUser and childIdDate.
	 */
	public static ArrayList<TrainChild> addJSONArrayToArrayList2(JSONArray array){
		ArrayList<TrainChild> temp=new ArrayList<TrainChild>();
		for(int i=0;i<array.length();i++){
			try {
				JSONObject obj=(JSONObject) array.get(i);
				temp.add(covertJason2TrainChild2(obj));
				
			} catch (JSONException e) {
				e.printStackTrace();
				}
			}
		return temp;
		}
	/**
	 * 转化JASON对象为TrainChild对象
	 * */
	public static TrainChild  covertJason2TrainChild (JSONObject jsonObj){
		TrainChild by = null;
		// The object is created before any key is read, so a missing or mistyped key stops filling
		// at that field and the partly filled object is returned, not null. For example, a missing
		// "statistical" leaves statistical, count, province, city and county unset.
		try {
			by = new TrainChild();
			by.setId(jsonObj.getInt("id"));;
			by.setTitle(jsonObj.getString("title"));
			by.setAgencyName(jsonObj.getString("agencyName"));
			by.setUserName(jsonObj.getString("userName"));
			by.setContent(jsonObj.getString("content"));
			by.setBuilddate(jsonObj.getString("builddate"));
			by.setStatistical(jsonObj.getInt("statistical"));
			by.setCount(jsonObj.getInt("count"));
			by.setProvince(jsonObj.getString("province"));
			by.setCity(jsonObj.getString("city"));
			by.setCounty(jsonObj.getString("county"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return by;
	}
	
	/**
	 * 转化JASON对象为TrainChild对象
	 * */
	public static TrainChild  covertJason2TrainChild2 (JSONObject jsonObj){
		TrainChild by = null;
		// Only the three child fields are read, and the record fields keep their defaults; the
		// same partial-fill rule applies.
		try {
			by = new TrainChild();
			by.setChildContent(jsonObj.getString("childContent"));
			by.setChildUser(jsonObj.getString("childUser"));
			by.setChildIdDate(jsonObj.getString("childIdDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return by;
	}
	public static JSONObject convertCursor2Jason(Cursor cursor) {    // 输入Cursor ,返回最后一行的JSon对象 
		 JSONObject j = null;
		    // On an empty cursor isAfterLast is already true after moveToFirst, so the loop never
		    // runs and null is returned.
		    cursor.moveToFirst(); 
			while (!cursor.isAfterLast()) {						
				 // A fresh object for each row replaces the previous one, so the caller gets the
				 // object built from the final row, including any fields put before a failure on
				 // that row.
				 j = new JSONObject();
				try { 					
					// id is parsed to an int while statistical and count are stored as strings. A
					// null or non-numeric id throws, is logged, and leaves that row's object
					// empty.
					j.put("id", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
					j.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
					j.put("agencyName", cursor.getString(cursor.getColumnIndexOrThrow("agencyName")));
					j.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
					j.put("userName", cursor.getString(cursor.getColumnIndexOrThrow("userName")));					
					j.put("builddate", cursor.getString(cursor.getColumnIndexOrThrow("builddate")));
					j.put("province", cursor.getString(cursor.getColumnIndexOrThrow("province")));
					j.put("city", cursor.getString(cursor.getColumnIndexOrThrow("city")));
					j.put("county", cursor.getString(cursor.getColumnIndexOrThrow("county")));
					j.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
					j.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
					j.put("recommendation", cursor.getString(cursor.getColumnIndexOrThrow("recommendation")));
					j.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));
				} catch (Exception e) {
					Log.e("test", e.getMessage());
				} 						
				cursor.moveToNext();
			}
		return j;
	}
	public static JSONArray convertCursor2JasonArray(Cursor cursor) {    // 输入Cursor ,返回JSon数组 
		 JSONArray j = new JSONArray();
		 
		  
		cursor.moveToFirst();
			while (!cursor.isAfterLast()) {						
				
				 
				try { 
					// The object is put into the array only after every column is read, so a row
					// that fails is left out whole rather than half filled.
					JSONObject myJObj = new JSONObject();
					myJObj.put("id", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
					myJObj.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
					myJObj.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
					myJObj.put("agencyName", cursor.getString(cursor.getColumnIndexOrThrow("agencyName")));
					myJObj.put("userName", cursor.getString(cursor.getColumnIndexOrThrow("userName")));					
					myJObj.put("builddate", cursor.getString(cursor.getColumnIndexOrThrow("builddate")));
					myJObj.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
					myJObj.put("province", cursor.getString(cursor.getColumnIndexOrThrow("province")));
					myJObj.put("city", cursor.getString(cursor.getColumnIndexOrThrow("city")));
					myJObj.put("county", cursor.getString(cursor.getColumnIndexOrThrow("county")));
					myJObj.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
					myJObj.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));
					 j.put(myJObj) ;
				} catch (Exception e) {
					Log.e("test", "e.getMessage():" + e.getMessage());
				} 						
				cursor.moveToNext();
			}
			// The cursor is closed here, so the caller must not use it afterwards;
			// convertCursor2Jason leaves it open.
			cursor.close();
		return j;
	}
	/**
	 * Reads the same keys as covertJason2TrainChild plus recommendation, with the same
	 * partial-fill rule. org.json getInt accepts numeric strings, so objects whose statistical or
	 * count are stored as strings still parse.
	 */
	public static Train  convertJason2Train (JSONObject jsonObj){
		Train by = null;
		try {
			by = new Train();
			by.setId(jsonObj.getInt("id"));;
			by.setTitle(jsonObj.getString("title"));
			by.setAgencyName(jsonObj.getString("agencyName"));
			by.setUserName(jsonObj.getString("userName"));
			by.setContent(jsonObj.getString("content"));
			by.setBuilddate(jsonObj.getString("builddate"));
			by.setStatistical(jsonObj.getInt("statistical"));
			by.setCount(jsonObj.getInt("count"));
			by.setProvince(jsonObj.getString("province"));
			by.setCity(jsonObj.getString("city"));
			by.setCounty(jsonObj.getString("county"));
			by.setRecommendation(jsonObj.getInt("recommendation"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return by;
	}

}
