/*
 * Shows one bottom tab: a Lottie icon plus four text views, all taken from a layout inflated into
 * this RelativeLayout. Each text setter hides its view with GONE when given an empty string.
 * setTabLottie loads a remote animation and can fall back to a local default, and loadToken lets
 * only the newest request apply that fallback.
 */
package com.alsania.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alsania.domain.HomeBottomTabInfo

class HomeBottomTab : RelativeLayout {
    val tvText: TextView
    val tvMsg: TextView
    val tvMsgNumber: TextView
    val tvTabVideoNum: TextView
    var homeBottomTabInfo: HomeBottomTabInfo? = null
        private set
    /**
     * Incremented by every setTabLottie call, and failure listeners compare their captured value
     * with it.
     */
    private var loadToken: Int = 0
    val lav: LottieAnimationView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this as root attaches the layout here, so the lookups below find its
        // children, and each !! throws if an id is missing.
        RelativeLayout.inflate(context, 2131493954, this)
        // R.id.lv_icon
        lav = findViewById<LottieAnimationView>(2131298364)!!
        // R.id.tv_text
        tvText = findViewById<TextView>(2131300938)!!
        // R.id.tv_msg
        tvMsg = findViewById<TextView>(2131300569)!!
        // R.id.tv_msg_number
        tvMsgNumber = findViewById<TextView>(2131300570)!!
        // R.id.tv_tab_video_num
        tvTabVideoNum = findViewById<TextView>(2131300896)!!
    }

    fun setTabIcon(icon: String) {
        lav.setAnimation(icon)
    }

    fun setTabLottie(iconUrl: String, defaultIcon: String) {
        // For example, two calls get tokens 1 then 2, so a late failure from the first sees 1 != 2
        // and does nothing.
        val currentToken = ++loadToken
        val trimmedUrl = iconUrl.trim()
        lav.setFailureListener(null)
        // Blank or non-http(s) input, such as "  " or "tab.json", uses the default directly with
        // no listener left attached.
        if (trimmedUrl.isEmpty() || (!trimmedUrl.startsWith("http://") && !trimmedUrl.startsWith("https://"))) {
            lav.setAnimation(defaultIcon)
            return
        }
        var fallbackSet = false
        // Falls back to the default icon once, and only for the latest load
        lav.setFailureListener { throwable ->
            if (currentToken != loadToken || fallbackSet) {
                return@setFailureListener
            }
            fallbackSet = true
            lav.setFailureListener(null)
            lav.setAnimation(defaultIcon)
        }
        lav.setAnimationFromUrl(trimmedUrl)
    }

    fun setTabText(text: String) {
        tvText.text = text
        tvText.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setTabMsg(msg: String) {
        tvMsg.text = msg
        tvMsg.visibility = if (msg.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setTabMsgNumber(msgNumber: String) {
        tvMsgNumber.text = msgNumber
        tvMsgNumber.visibility = if (msgNumber.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setTabVideoNum(videoNum: String) {
        tvTabVideoNum.text = videoNum
        tvTabVideoNum.visibility = if (videoNum.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
