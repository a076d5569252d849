package com.garberia.firstaid.forum.entity;

/**
 * 问答社区的查询条件：以帖子的字段(分类、类型、标题、人群、科室、推荐、统计)作条件；未设的条件为null
 */
public class ForumQueryCondition extends Forum {
}
