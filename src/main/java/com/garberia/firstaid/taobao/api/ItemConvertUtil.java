/*
 * Turns a JSON reply into TaobaokeItem objects, copying only the keys named in a comma-separated
 * field list. As a side effect it stores the reply's total_results in the shared static
 * TaobaoSearchResoult.total_results.
 */
package com.garberia.firstaid.taobao.api;

import android.util.Log;

import com.garberia.firstaid.taobao.TaobaoSearchResoult;
import com.taobao.api.domain.TaobaokeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把 TaoBaoKe_API.getItems 的应答转换成 TaobaokeItem 列表
 */
public class ItemConvertUtil {

	/**
	 * 只读取 fields 中列出的字段；应答无法解析时返回空列表
	 */
	public static List<TaobaokeItem> convertJson2TaobaokeItem(String json, String fields) {
		List<TaobaokeItem> items = new ArrayList<TaobaokeItem>();
		// Names are split on commas without trimming, so "title, price" yields " price", which
		// matches no key.
		String[] names = fields.split(",");
		try {
			JSONObject reply = new JSONObject(json);
			// A missing total_results sets the shared count to 0, and it is written before "items"
			// is read, so it changes even if the rest then fails to parse.
			TaobaoSearchResoult.total_results = reply.optInt("total_results");
			JSONArray array = reply.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TaobaokeItem item = new TaobaokeItem();
				for (String name : names) {
					// Keys named in fields but absent from an item are skipped, leaving that
					// property unset.
					if (!obj.has(name)) {
						continue;
					}
					if ("title".equals(name)) {
						item.setTitle(obj.getString(name));
					} else if ("item_location".equals(name)) {
						item.setItemLocation(obj.getString(name));
					} else if ("price".equals(name)) {
						item.setPrice(obj.getString(name));
					} else if ("volume".equals(name)) {
						item.setVolume(obj.getLong(name));
					} else if ("pic_url".equals(name)) {
						item.setPicUrl(obj.getString(name));
					} else if ("click_url".equals(name)) {
						item.setClickUrl(obj.getString(name));
					}
				}
				items.add(item);
			}
		} catch (JSONException e) {
			// Any parse error ends the loop, and items converted before it stay in the returned
			// list.
			Log.e("test", "e.getMessage():" + e.getMessage());
		}
		return items;
	}
}
