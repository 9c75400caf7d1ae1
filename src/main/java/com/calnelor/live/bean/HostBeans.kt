package com.calnelor.live.bean

/** One gift given in the room (gift detail). */
class GiftRecord(val nickname: String = "", val to_nickname: String = "", val gift_name: String = "", val cnt: Int = 0)

/** A report of a user of the room. */
class ReportReq(val uid: Long)
