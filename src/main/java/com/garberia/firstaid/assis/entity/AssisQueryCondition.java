/*
 * Adds a private type field to Assis, exposed only through getType.
 */
package com.garberia.firstaid.assis.entity;

/**
 * 急救求助的查询条件：以案例的字段(分类、标题、人群、科室、主要疾病、推荐、统计)及类型作条件；未设的条件为null
 */
public class AssisQueryCondition extends Assis {
	private String type;// 类型

	public String getType() {
		return type;
	}
}
