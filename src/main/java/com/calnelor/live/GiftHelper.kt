/*
 * Loads the gift list, tracks which gifts are still refilling, and counts each one down once per
 * second on a single CountDownTimer. loadGiftList fills giftList and timerItems and restarts the
 * timer. Each tick runs updateTimers, which adds a use when a countdown ends, shows the red dot,
 * and reports the item with its list position to listener. stopTimer cancels the timer and empties
 * both collections.
 */
package com.calnelor.live

import android.os.CountDownTimer
import android.view.View
import api.ApiCallback
import com.calnelor.live.bean.GiftListItem
import com.calnelor.live.bean.HttpRowsList
import repository.LiveRepository
import s4.TimeFormatter

class GiftHelper(val activity: LiveActivity) {
    interface TickListener{
        fun onGiftTick(pos: Int, item: GiftListItem)
    }

    val tag = "gift_helper"
    private val giftList = mutableListOf<GiftListItem>()
    /**
     * Holds the gifts still counting down, keyed by their index in giftList. That index is what
     * listener receives as pos.
     */
    private val timerItems = mutableMapOf<Int, GiftListItem>()

    val requester = LiveRepository()
    lateinit var mCountTimer: CountDownTimer
    var listener: TickListener? = null

    /**
     * If the timer was never created, nothing is cleared and both lists keep their data.
     */
    fun stopTimer(){
        if( this::mCountTimer.isInitialized ) {
            mCountTimer.cancel()
            giftList.clear()
            timerItems.clear()
        }
    }

    fun loadGiftList(){
        requester.getGiftList(0, object: ApiCallback<HttpRowsList?>(){
            override fun onSuccess(responseModel: HttpRowsList?) {
                handleGiftList(responseModel)
            }

            fun handleGiftList(res: HttpRowsList?){
                giftList.clear()
                timerItems.clear()

                res?.rows?.let{ giftList.addAll(it) }
                var pos = 0
                var giftSum = 0
                for( giftListItem in giftList ) {
                    // Only gifts below their maximum count get a countdown, and it starts from
                    // kind1.cooling seconds.
                    if( giftListItem.kind1.cnt < giftListItem.kind1.max ) {
                        giftListItem.timerStr = TimeFormatter.getMMSS(giftListItem.kind1.cooling * 1000L)
                        giftListItem.curTimerSeconds = giftListItem.kind1.cooling
                        timerItems[pos] = giftListItem
                    }

                    // The red dot shows when at least one kind 1 gift has a count above zero.
                    if( giftListItem.kind == 1 && giftListItem.kind1.cnt > 0 ){
                        ++giftSum
                    }

                    ++pos
                }

                if( giftSum > 0 ) activity.binding.ivRedDot.visibility = View.VISIBLE
                else activity.binding.ivRedDot.visibility = View.GONE

                if( timerItems.size > 0 ){
                    // The timer is created once. Each load restarts it (cancelled first, so only one
                    // runs), and it reads the refreshed timerItems.
                    if( ! this@GiftHelper::mCountTimer.isInitialized ){
                        // The timer runs for an hour with one tick per second. onFinish starts it
                        // again while countdowns remain, so it keeps ticking until updateTimers
                        // cancels it.
                        mCountTimer = object: CountDownTimer((3600 * 1000).toLong(), 1000){
                            override fun onFinish() {
                                if( timerItems.size > 0 ){
                                    mCountTimer.start()
                                }else{
                                    mCountTimer.cancel()
                                }
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                updateTimers()
                            }
                        }
                    }
                    mCountTimer.cancel()
                    mCountTimer.start()
                }
            }
        })
    }

    fun updateTimers(){
        val removeList = mutableListOf<Int>()

        for( kvPair in timerItems ){
            val key = kvPair.key
            val giftItem = kvPair.value
            --giftItem.curTimerSeconds

            // Example: with clt 60, cnt 2 and max 3, reaching zero resets the countdown to 60 and
            // raises cnt to 3, which queues the key for removal.
            if( giftItem.curTimerSeconds <= 0 ){
                giftItem.curTimerSeconds = giftItem.kind1.clt
                ++giftItem.kind1.cnt
                activity.binding.ivRedDot.visibility = View.VISIBLE

                if( giftItem.kind1.cnt >= giftItem.kind1.max ){
                    removeList.add(key)
                }
            }

            giftItem.timerStr = TimeFormatter.getMMSS( giftItem.curTimerSeconds * 1000L )

            listener?.onGiftTick(key, giftItem)
        }

        // Keys are removed after the loop because removing them from the map while iterating it
        // throws ConcurrentModificationException.
        for( key in removeList ){
            timerItems.remove(key)
        }

        if( timerItems.size == 0 ){
            mCountTimer.cancel()
        }
    }
}
