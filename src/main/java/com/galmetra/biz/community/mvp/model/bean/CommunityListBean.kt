package com.galmetra.biz.community.mvp.model.bean

/** One page of the colleague circle. */
data class CommunityListBean(var rows: MutableList<WorkmateCircleItem>? = null)
