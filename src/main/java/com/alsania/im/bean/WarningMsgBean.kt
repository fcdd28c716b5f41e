/*
 * Holds a warning notice built from ordered text segments plus two user-ID lists, and turns it
 * into display text for the logged-in user. `from` builds an instance from JSON with GsonUtils.
 * `showMsg` compares the stored login user ID against the lists. `getSpannableString` and
 * `stringShow` both join the segment values in list order. Only the spannable version adds link
 * styling and click routing through IntentRouter.
 */
package com.alsania.im.bean

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.util2.AppPrefs
import app.util2.IntentRouter
import app.util2.Logger
import com.blankj.utilcode.util.GsonUtils
import com.alsania.ui.ShowSelfApp

data class WarningMsgBean(
    var content: List<Inner> = emptyList(),
    var receiver: List<Int> = emptyList(),
    var filter: List<Int> = emptyList()
) {
    companion object {
        @JvmStatic
        fun from(json: String?): WarningMsgBean? {
            return try {
                GsonUtils.fromJson(json, WarningMsgBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * The login ID is read from AppPrefs on every access, so a change of account is picked up.
     * Example: with receiver [] and filter [8], user 8 gets false and user 9 gets true.
     */
    val showMsg: Boolean
        get() {
            val loginUid = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).userId

            return when {
                // A non-empty receiver list acts as an allow-list, and the filter list is then
                // ignored entirely.
                receiver.isNotEmpty() ->
                    receiver.contains(loginUid)

                filter.isNotEmpty() ->
                    !filter.contains(loginUid)

                else -> true
            }
        }

    /**
     * Segments are joined in list order; the `sequence` field is not used for ordering.
     */
    fun getSpannableString(context: Context): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        try {
            // All text is appended before any span is set, so the running offsets refer to
            // the final string.
            content.forEach { builder.append(it.value) }
            // `offset` is the running sum of earlier segment lengths. Example: "Go to " (6 chars)
            // then a url segment "help" (4 chars) gives a span range of 6..10.
            var offset = 0
            for (it in content) {
                val segmentStart = offset
                offset += it.value.length
                Logger.infoWithTag("setTextSys", "getSpannableString:" + it.type)
                // Only the exact type "url" is styled; any other type adds plain text only.
                if (it.type == "url") {
                    // Spans go on this segment's own position in the joined string.
                    val start = segmentStart
                    val end = start + it.value.length
                    builder.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                try {
                                    // The segment's url is resolved on every click. A null intent
                                    // starts nothing, and exceptions are caught so a tap cannot
                                    // crash the app.
                                    val intent: Intent? = IntentRouter.resolveIntent(it.url, context)
                                    if (intent != null) {
                                        IntentRouter.startActivity(context, intent)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // The underline is removed; the link colour comes from the
                                // separate ForegroundColorSpan below.
                                ds.isUnderlineText = false
                            }
                        },
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#9877ff")),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }


        } catch (e: Exception) {
            // If an exception occurs, the builder is still returned with whatever text and spans
            // were set before it.
            e.printStackTrace()
        }
        return builder
    }


    /**
     * Rebuilt on every access; gives the same text as getSpannableString but without spans.
     */
    val stringShow: SpannableStringBuilder
        get() {
            val builder = SpannableStringBuilder()
            content.forEach { builder.append(it.value) }
            return builder
        }


    /**
     * One text segment. `url` is read only when `type` is "url", and `sequence` is not read in
     * this file.
     */
    data class Inner(
        var sequence: Int = 0,
        var type: String = "",
        var value: String = "",
        var url: String = ""
    )
}
