/*
 * Builds the conversation list view in code and fills it from the IM SDK. refreshData fetches
 * every conversation, parses each one with its unread count and moves the anchor's conversation to
 * the front. It then swaps the result into the backing list on the UI thread, and the adapter
 * binds rows from that list. While attached, the view is subscribed to the event bus, so
 * conversation changes and new messages trigger another refresh.
 */
package com.alsania.im.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.ImageLoaders
import app.util2.DensityUtils
import com.alsania.im.IMMsgEvent
import com.alsania.im.bean.ConversationParser
import com.alsania.im.bean.MsgParser
import com.alsania.show.bean.AnchorBean
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.valsatia.ui.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The IM conversation list: a title bar with an optional back button, then one row per
 * conversation (avatar, name, last message, unread count), the most recent first. A row click is
 * handed to the menu item listener; the list reloads when a conversation changes.
 */
class IMChatMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val backView = ImageView(context)
    private val recyclerView = RecyclerView(context)
    /**
     * The adapter's backing list; it is changed only inside post, on the UI thread.
     */
    private val conversations = ArrayList<ConversationParser>()
    private var onItemClick: ((ConversationParser) -> Unit)? = null
    /**
     * Stays empty when no anchor is given, which turns off the anchor-first ordering.
     */
    private var anchorUid = ""

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(backView, LayoutParams(DensityUtils.dp2px(44f), DensityUtils.dp2px(44f)))
            addView(TextView(context).apply {
                setText(R.string.im_chat_menu_title)
                textSize = 17f
                setTextColor(Color.parseColor("#222222"))
            })
        }
        backView.setImageResource(R.drawable.chat_back_arrow)
        backView.visibility = GONE
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48f)))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = Adapter()
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The anchor's conversation, when there is one, is listed first. */
    fun init(anchor: AnchorBean? = null) {
        // A null anchor or null uid leaves anchorUid empty, and the list keeps the SDK's order.
        anchorUid = anchor?.anchor_uid?.toString() ?: ""
        refreshData()
    }

    fun setOnMenuItemClickListener(listener: (ConversationParser) -> Unit) {
        onItemClick = listener
    }

    /**
     * The listener is set even when show is false, but a GONE view receives no clicks.
     */
    fun setOnBackClickListener(show: Boolean, listener: OnClickListener) {
        backView.visibility = if (show) VISIBLE else GONE
        backView.setOnClickListener(listener)
    }

    fun refreshData() {
        V2TIMManager.getConversationManager().getConversationList(object : V2TIMValueCallback<List<V2TIMConversation>> {
            override fun onSuccess(value: List<V2TIMConversation>) {
                // The sort key is true only for the anchor's conversation, and the sort is stable,
                // so that one row moves to the front and the rest keep their order. For example,
                // with anchorUid "7" and rows 3, 7, 5, the result is 7, 3, 5.
                val parsed = value.map { ConversationParser(it).apply { parse(); notRead = it.unreadCount } }
                    .sortedByDescending { it.conversation.userID == anchorUid && anchorUid.isNotEmpty() }
                // The swap and notifyDataSetChanged happen together on the UI thread, so the
                // adapter never sees a half-filled list.
                post {
                    conversations.clear()
                    conversations.addAll(parsed)
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }

            // On error, the rows already shown stay as they are.
            override fun onError(code: Int, desc: String?) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMEvent(event: IMMsgEvent) {
        // Other event types, such as the login event, do not reload the list.
        if (event.msgType == IMMsgEvent.TYPE_CONVERSATION_CHANGE || event.msgType == IMMsgEvent.TYPE_RECV_NEW_MSG) {
            refreshData()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check avoids a second registration, which EventBus rejects, when the view is
        // attached again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops the bus from holding and refreshing a view that is no
        // longer shown.
        EventBus.getDefault().unregister(this)
    }

    private class Row(val view: LinearLayout, val avatar: ImageView, val name: TextView, val last: TextView, val unread: TextView) :
        RecyclerView.ViewHolder(view)

    private inner class Adapter : RecyclerView.Adapter<Row>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
            val pad = DensityUtils.dp2px(12f)
            val avatar = ImageView(context)
            val name = TextView(context).apply { textSize = 15f; setTextColor(Color.parseColor("#222222")) }
            val last = TextView(context).apply { textSize = 13f; setTextColor(Color.parseColor("#888888")); maxLines = 1 }
            val unread = TextView(context).apply { textSize = 12f; setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#F05077")) }
            val texts = LinearLayout(context).apply { orientation = VERTICAL; addView(name); addView(last) }
            val row = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad, pad)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                addView(avatar, LayoutParams(DensityUtils.dp2px(44f), DensityUtils.dp2px(44f)))
                addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = pad })
                addView(unread)
            }
            return Row(row, avatar, name, last, unread)
        }

        override fun getItemCount() = conversations.size

        override fun onBindViewHolder(holder: Row, position: Int) {
            val item = conversations[position]
            val conversation = item.conversation
            // Falls back to the user ID when the conversation has no display name.
            holder.name.text = if (conversation.showName.isNullOrEmpty()) conversation.userID else conversation.showName
            // The last message is parsed only for its preview text; with no last message the line
            // is empty.
            holder.last.text = conversation.lastMessage?.let { MsgParser.parse(it).msgShow } ?: ""
            holder.unread.text = item.notRead.toString()
            // The count text is set even when zero, and the badge is hidden at zero, so a reused
            // row never shows an old count.
            holder.unread.visibility = if (item.notRead > 0) View.VISIBLE else View.GONE
            ImageLoaders.loadCircleImage(conversation.faceUrl, holder.avatar)
            // The listener is read at click time, so one set after binding still applies; with no
            // listener set, clicks do nothing.
            holder.view.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
