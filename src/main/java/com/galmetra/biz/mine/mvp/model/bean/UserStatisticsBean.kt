package com.galmetra.biz.mine.mvp.model.bean

/**
 * 描述： 个人信息数据,用于保存累积学习狗币信息
 */
data class UserStatisticsBean(
        val studyScore: Double?,//可用学分
        val finishPeriod: Double?,//当前总已学学时
        val coinAmount: Int?,//狗币总数
        val learnTime: Double?,//累计学习时间
        val creditCanUse: Double?,//当前可用学分
        val creditTotal: Double?,//总获得学分
        val levelNumber: Int//等级
)
