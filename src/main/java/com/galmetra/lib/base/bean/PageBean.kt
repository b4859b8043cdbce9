package com.galmetra.lib.base.bean

/** Paging of a list request: page number from 1, rows a page. */
open class PageBean(var pageNo: Int = 1, var pageSize: Int = 10)
