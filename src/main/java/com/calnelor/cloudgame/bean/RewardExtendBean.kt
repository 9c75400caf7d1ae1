package com.calnelor.cloudgame.bean

/*
* 扩展奖励配置
* */
data class RewardExtendBean(
    val id: String,
    val task_type: String,
    val adverts_id: String // 广告id
)
