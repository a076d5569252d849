/*
 * Converts forum data between three shapes: server JSON objects into Forum and ForumChild
 * entities, JSON arrays into lists of ForumChild, and SQLite cursor rows into JSON. The cursor
 * converters write the same keys the JSON readers look up, so a cursor can go through
 * convertCursor2JasonArray and then addJSONArrayToArrayList. Parse errors are printed or logged
 * and swallowed rather than thrown, so callers get skipped rows or partly filled entities instead
 * of exceptions.
 */
package com.garberia.firstaid.forum;

import android.database.Cursor;
import android.util.Log;

import com.garberia.firstaid.forum.entity.Forum;
import com.garberia.firstaid.forum.entity.ForumChild;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @说明 将JSONArray转换成ArrayList<ForumChild>,跟将JSONObject转换Forum
 */
public class ForumConvertUtil {	
	
	/**
	 * json --> (ForumChild)
	 */
	public static ArrayList<ForumChild> addJSONArrayToArrayList(JSONArray array){
		ArrayList<ForumChild> temp = new ArrayList<ForumChild>();
		// A JSONException from get(i) skips that element, but an element that is not a JSONObject
		// fails the cast with a ClassCastException, which this catch does not handle.
		for (int  i= 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(covertJason2ForumChild(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * json --> (ForumChild2)
	 */
	public static ArrayList<ForumChild> addJSONArrayToArrayList2(JSONArray array){
		// Same loop as addJSONArrayToArrayList, but each element fills only the reply fields
		// through covertJason2ForumChild2.
		ArrayList<ForumChild> temp = new ArrayList<ForumChild>();
		for (int  i= 0; i < array.length(); i++) {
			try {
				JSONObject obj = (JSONObject) array.get(i);
				temp.add(covertJason2ForumChild2(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * JSONObject --> ForumChild <br/>
	 */
	public static ForumChild covertJason2ForumChild(JSONObject jsonObj){
		ForumChild forum = null;
		// The entity is created before any key is read, so a missing key never gives null: the
		// caller gets a ForumChild with the fields set up to the failing key and the rest unset.
		try {
			forum = new ForumChild();
			forum.setForumId(jsonObj.getInt("forumId"));
			forum.setForumTitle(jsonObj.getString("forumTitle"));               
			forum.setForumUser(jsonObj.getString("forumUser"));                 
			forum.setForumContent(jsonObj.getString("forumContent"));           
			forum.setForumDate(jsonObj.getString("forumDate"));                 
			// getInt also accepts numeric strings, so the string-valued statistical and count
			// written by the cursor converters still read back as ints.
			forum.setStatistical(jsonObj.getInt("statistical"));
			forum.setCount(jsonObj.getInt("count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forum;
	}
	
	/**
	 * 游标转JSONArray
	 * @param cursor 游标
	 */
	public static JSONArray convertCursor2JasonArray(Cursor cursor) {
		JSONArray jSONArray = new JSONArray();
		// On an empty cursor moveToFirst finds no row and isAfterLast is already true, so an empty
		// array is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			try {
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("forumId", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("forumId"))));// 数据库返回的字符串类型
				jSONObject.put("forumTitle", cursor.getString(cursor.getColumnIndexOrThrow("forumTitle")));
				jSONObject.put("forumContent", cursor.getString(cursor.getColumnIndexOrThrow("forumContent")));
				// This lookup uses getColumnIndex, which gives -1 instead of throwing when
				// forumUser is absent; the other lookups throw IllegalArgumentException, which the
				// catch turns into a skipped row.
				jSONObject.put("forumUser", cursor.getString(cursor.getColumnIndex("forumUser")));
				jSONObject.put("forumDate", cursor.getString(cursor.getColumnIndexOrThrow("forumDate")));
				jSONObject.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
				// Only forumId is turned into a number; statistical and count stay strings as read
				// from the cursor.
				jSONObject.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
				jSONObject.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));			
				// The object is added only after every put succeeds, so a failing row is dropped
				// whole.
				jSONArray.put(jSONObject);
			} catch (Exception e) {
				Log.e("test", e.getMessage());
			}
			cursor.moveToNext();
		}
		// The cursor is closed here, so the caller must not read from it afterwards.
		cursor.close();
		return jSONArray;
	}
	
	/**
	 * JSONObject --> Forum <br/>
	 */
	public static Forum convertJason2Forum(JSONObject jsonObj){
		Forum forum = null;
		try {
			forum = new Forum();
			forum.setForumId(jsonObj.getInt("forumId"));
			forum.setForumTitle(jsonObj.getString("forumTitle"));               
			forum.setForumUser(jsonObj.getString("forumUser"));                 
			forum.setForumContent(jsonObj.getString("forumContent"));           
			forum.setForumDate(jsonObj.getString("forumDate"));                 
			forum.setStatistical(jsonObj.getInt("statistical"));
			forum.setCount(jsonObj.getInt("count"));
			// Unlike the ForumChild reader, a Forum also requires the recommendation key.
			forum.setRecommendation(jsonObj.getInt("recommendation"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forum;
	}
	
	/**
	 * JSONObject --> (ForumChild2) <br>
	 */
	public static ForumChild covertJason2ForumChild2(JSONObject jsonObj){
		ForumChild forum = null;
		try {
			forum = new ForumChild();
			forum.setForumChildContent(jsonObj.getString("forumChildContent"));
			forum.setForumChildUser(jsonObj.getString("forumChildUser"));
			forum.setForumChildIdDate(jsonObj.getString("forumChildIdDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forum;
	}
	
	/**
	 * 游标转JSONObject
	 * @param cursor 游标
	 */
	public static JSONObject convertCursor2Jason(Cursor cursor) {
		JSONObject jSONObject = null;
		cursor.moveToFirst();
		// Each row replaces jSONObject, so only the last row is returned, and an empty cursor
		// returns null.
		while (!cursor.isAfterLast()) {
			jSONObject = new JSONObject();
			try {
				jSONObject.put("forumId", Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("forumId"))));// 数据库返回的字符串类型
				jSONObject.put("forumTitle", cursor.getString(cursor.getColumnIndexOrThrow("forumTitle")));
				jSONObject.put("forumContent", cursor.getString(cursor.getColumnIndexOrThrow("forumContent")));
				jSONObject.put("forumUser", cursor.getString(cursor.getColumnIndexOrThrow("forumUser")));
				jSONObject.put("forumDate", cursor.getString(cursor.getColumnIndexOrThrow("forumDate")));
				jSONObject.put("statistical", cursor.getString(cursor.getColumnIndexOrThrow("statistical")));
				jSONObject.put("modifiedTime", cursor.getString(cursor.getColumnIndexOrThrow("modifiedTime")));
				jSONObject.put("recommendation", cursor.getString(cursor.getColumnIndexOrThrow("recommendation")));
				jSONObject.put("count", cursor.getString(cursor.getColumnIndexOrThrow("count")));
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
		return jSONObject;
	}
}
