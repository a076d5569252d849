/*
 * Reuses every Train field as a query filter and adds one text field, type.
 */
package com.garberia.firstaid.train.entity;

/**
 * 救援培训的查询条件：以培训的字段(分类、标题、机构、内容、省市县、人群、科室、主要疾病、推荐、统计)及类型作条件；
 * 未设的条件为null
 */
public class TrainQueryCondition extends Train {
	private String type;// 类型

	public String getType() {
		return type;
	}
}
