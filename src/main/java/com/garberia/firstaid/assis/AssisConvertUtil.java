/*
 * Converts JSON objects into Assis and AssisChild entities, and turns database cursor rows into
 * JSON. The two list builders pass each array element to one of the two AssisChild parsers: the
 * first reads the full entry fields, the second only the child comment fields. The cursor
 * converters read named columns, store the id as an int and the other columns as strings, and
 * close the cursor when they finish, so callers must not use it afterwards.
 */
package com.garberia.firstaid.assis;

import android.database.Cursor;
import android.util.Log;

import com.garberia.firstaid.assis.entity.Assis;
import com.garberia.firstaid.assis.entity.AssisChild;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssisConvertUtil {
	
	/**
	 * Parses each element with covertJason2AssisChild and keeps the array order. A JSONException
	 * while reading an element skips only that element. An element that is not a JSONObject makes
	 * the cast throw ClassCastException, which is not caught here. An empty array gives an empty
	 * list.
	 */
	public static ArrayList<AssisChild> addJSONArrayToArrayList(JSONArray array) {
		ArrayList<AssisChild> temp = new ArrayList<AssisChild>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(AssisConvertUtil.covertJason2AssisChild(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * Uses the same loop as addJSONArrayToArrayList, but reads each element with
	 * covertJason2AssisChild2 for lists of child comments.
	 */
	public static ArrayList<AssisChild> addJSONArrayToArrayList2(JSONArray array) {
		ArrayList<AssisChild> temp = new ArrayList<AssisChild>();
		
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(AssisConvertUtil.covertJason2AssisChild2(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	/**
	 * jsonObj to AssisChild
	 */
	public static AssisChild covertJason2AssisChild(JSONObject jsonObj) {
		// The object is created before any field is read. A missing or mistyped key therefore
		// leaves a partly filled object rather than null, and fields read before the bad key keep
		// their values.
		AssisChild assis = null;
			try {
				assis = new AssisChild();
				assis.setId(jsonObj.getInt("id"));
				assis.setTitle(jsonObj.getString("title"));
				assis.setUserName(jsonObj.getString("userName"));
				assis.setContent(jsonObj.getString("content"));
				assis.setBuilddate(jsonObj.getString("builddate"));
				assis.setModifiedTime(jsonObj.getString("modifiedTime"));
				assis.setStatistical(jsonObj.getInt("statistical"));
				assis.setCount(jsonObj.getInt("count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return assis;
	}
	
	/**
	 * jsonObj to Assis
	 */
	public static Assis convertJason2Assis(JSONObject jsonObj) {
		// As in covertJason2AssisChild, a missing key stops filling at that field and the partly
		// filled Assis is still returned. Unlike the child parser, this one reads recommendation
		// and not modifiedTime.
		Assis assis = null;
			try {
				assis = new Assis();
				assis.setId(jsonObj.getInt("id"));
				assis.setTitle(jsonObj.getString("title"));
				assis.setUserName(jsonObj.getString("userName"));
				assis.setContent(jsonObj.getString("content"));
				assis.setBuilddate(jsonObj.getString("builddate"));
				assis.setStatistical(jsonObj.getInt("statistical"));
				assis.setCount(jsonObj.getInt("count"));
				assis.setRecommendation(jsonObj.getInt("recommendation"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return assis;
	}
	
	public static AssisChild covertJason2AssisChild2(JSONObject jsonObj) {
		// Reads only the three child comment keys, so other AssisChild fields stay at their
		// defaults. A missing key leaves the later fields unset and still returns the object.
		AssisChild assis = null;
			try {
				assis = new AssisChild();
				assis.setChildContent(jsonObj.getString("childContent"));
				assis.setChildUser(jsonObj.getString("childUser"));
				assis.setChildIdDate(jsonObj.getString("childIdDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return assis;
	}
	/**
	 * cursor convert to json (only the last row is kept)
	 */
	public static JSONObject  convertCursor2Jason(Cursor cursor) {
		// Stays null when the cursor has no rows, so callers get null for an empty result.
		JSONObject json = null;
		cursor.moveToFirst();  
		// Each pass creates a new object, so earlier rows are dropped; with three rows, only the
		// third is returned.
		while ( !cursor.isAfterLast()) {  
			json = new JSONObject();  
			try {
				// The id column text is parsed to an int. A non-numeric value throws
				// NumberFormatException, which is caught below and leaves that row's object empty.
				json.put("id",Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
			    json.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));  
			    json.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));  
			    json.put("userName", cursor.getString(cursor.getColumnIndexOrThrow("userName"))); 
			    json.put("builddate", cursor.getString(cursor.getColumnIndexOrThrow("builddate")));
			    json.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
			    json.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
				json.put("recommendation", cursor.getString(cursor.getColumnIndexOrThrow("recommendation")));
				json.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));
			} catch (NumberFormatException e) {
				Log.e("test", e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.e("test", e.getMessage());
			} catch (JSONException e) {
				Log.e("test", e.getMessage());
			}  
			cursor.moveToNext();
		}
		cursor.close();
		return json;
	}
	
	/**
	 * cursor convert to json array
	 */
	public static JSONArray convertCursor2JasonArray(Cursor cursor) {
		// Unlike convertCursor2Jason, every row is kept, and recommendation is not copied.
		JSONArray jsonarry = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				JSONObject json = new JSONObject();
				json.put("id", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
				json.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
				json.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
				json.put("userName", cursor.getString(cursor.getColumnIndexOrThrow("userName")));
				json.put("builddate", cursor.getString(cursor.getColumnIndexOrThrow("builddate")));
				json.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
				json.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
				json.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));
				// The object is added only after all fields are put, so a row that throws (bad id
				// or missing column) is left out of the array entirely.
				jsonarry.put(json);
			} catch (Exception e) {
				Log.e("test", e.getMessage());
			}
			cursor.moveToNext();
		}
		cursor.close();
		return jsonarry;
	}
}
