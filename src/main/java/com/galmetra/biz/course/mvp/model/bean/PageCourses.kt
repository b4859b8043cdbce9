package com.galmetra.biz.course.mvp.model.bean

/** 一页列表：所请求的页码及该页数据 */
class PageCourses<T>(val pageNo: Int = 1, val rows: MutableList<T>? = null)
