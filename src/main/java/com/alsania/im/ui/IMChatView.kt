/*
 * Runs a one-to-one chat screen: a title bar, a message list filled from IM SDK history and
 * EventBus events, and an input area where the keyboard, emoji panel and quick-chat panel replace
 * one another. The constructor only inflates the layout. initUserInfo must be called first,
 * because it stores the partner's id and flags and then builds the title bar, input, list and
 * first history page in that order. Outgoing text goes into the list at once and is later replaced
 * in place, found by message id, with the SDK's result. While the view is in a window, incoming,
 * changed and revoked messages arrive through onIMEvent, and the inner ChatAdapter draws each
 * MsgParser as a left or right bubble.
 */
package com.alsania.im.ui

import org.greenrobot.eventbus.EventBus
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.iterator
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.LayoutImChatViewBinding
import com.alsania.domain.LoginResultInfo
import com.alsania.im.IMManager
import com.alsania.im.IMMsgEvent
import com.alsania.im.bean.MsgParser
import com.alsania.ui.BindPhoneActivity
import com.alsania.ui.CardActivity
import com.alsania.ui.HtmlDisplayActivity
import com.alsania.utils.Utils
import com.alsania.view.BottomDialog
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMSendCallback

import emoji.EmojiParser

import richtext.RichTextHelper

import emoticon.SmEmoji

import app.config.ImageLoaders
import app.config.ResourceConfig

import ui.widget.EmojiListener

import app.api.ApiConfig

import app.audio.show.QuickChatListener

import app.show.overlay.QuickChatPresenter

import network.BaseResponse
import network.ResponseSubscriber

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.util2.AppPrefs
import app.util2.DensityUtils

import http.HttpClient2

class IMChatView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val mViewBinding: LayoutImChatViewBinding = LayoutImChatViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var fragmentManager: FragmentManager? = null
    /**
     * After any handler below runs, at most one of these three flags is true.
     * changeInputBottomStatus turns them into the visibility of the keyboard placeholder, the
     * emoji panel and the quick-chat panel.
     */
    private var isSoftKeyboardShow: Boolean = false
    private var isEmojiShow: Boolean = false
    private var isChatMoreViewShow: Boolean = false
    private var isOfficial: Boolean = false
    private var favatar: String = ""
    private var fnickname: String = ""
    private var fuid: Int = 0
    private var roomId: Int = 0
    private var auRoomId: Int = 0
    private var auUid: Int = 0
    /**
     * Read once when the view is created. Its avatar feeds the adapter's own-message avatar, and
     * its white-list and phone fields decide whether quick-chat sends are allowed.
     */
    private val resultInfo: LoginResultInfo = AppPrefs.getLoginInfo()
    private var conversationId: String = ""
    private var message: String = ""
    private var onBackClickListener: OnClickListener? = null
    private val adapter: ChatAdapter = ChatAdapter(resultInfo.avatar)
    /**
     * Topmost message loaded so far, and the anchor that the next history page is fetched before;
     * null means no page has arrived yet.
     */
    private var lastMsg: V2TIMMessage? = null
    /**
     * Cleared when a page comes back with fewer than 20 items or a successful fetch returns
     * nothing. Together with isLoadingHistory it stops the scroll listener from asking for pages
     * that don't exist or from overlapping requests.
     */
    private var isMore: Boolean = true
    private var isLoadingHistory: Boolean = false
    /**
     * Last non-zero height passed to onSoftInputChanged, in pixels; 0 until the first report.
     */
    private var keyboardHeight: Int = 0
    private var showQuickChat: Boolean = true
    /**
     * Upper limit for an image bubble's longer side. On a 1080-pixel-wide screen this is 1080 / 2
     * - 100 = 440 pixels.
     */
    private val maxImageWith = Utils.getScreenWidth() / 2 - 100

    /**
     * Applies the three flags to the bottom area. It must run after every flag change, because the
     * flags alone change nothing on screen. Opening any panel also scrolls the list to its last
     * item so the newest bubble stays visible above it.
     */
    private fun changeInputBottomStatus() {
        mViewBinding.sjEmojiView.visibility = if (isEmojiShow) View.VISIBLE else View.GONE
        mViewBinding.quickChatMoreView.visibility = if (isChatMoreViewShow) View.VISIBLE else View.GONE
        mViewBinding.emptySoftinput.visibility = if (isSoftKeyboardShow) View.VISIBLE else View.GONE
        if (isSoftKeyboardShow) {
            KeyboardUtils.showSoftInput(mViewBinding.messageInput)
        } else {
            KeyboardUtils.hideSoftInput(mViewBinding.messageInput)
        }
        if (shouldHideInput()) {
            scrollToBottom()
        }
        mViewBinding.iconView.setImageResource(if (isEmojiShow) R.drawable.btn_showkeyboard else R.drawable.btn_sendemoji)
    }

    /**
     * Asks for confirmation before blocking; the confirm button passes fuid to setBlockUser.
     * Nothing is shown when Utils.isContextAvailable returns false.
     */
    private fun dialogForAsk(msg: String) {
        if (!Utils.isContextAvailable(context)) return
        AlertDialog.Builder(context)
            .setTitle(R.string.ask_for)
            .setMessage(msg)
            .setPositiveButton(R.string.confirm) { di, _ ->
                di.dismiss()
                setBlockUser(fuid)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Fetches up to 20 older cloud messages for the partner, starting before lastMsg, and adds
     * them at the top of the list. A failed call with an empty result leaves isMore unchanged, so
     * the next scroll to the top tries again. The first page (lastMsg still null) scrolls to the
     * bottom. On later pages with isScroll true, the list is nudged up by 35 dp so the new items
     * come into view.
     */
    private fun getMessageHistory(isScroll: Boolean) {
        val option = V2TIMMessageListGetOption().apply {
            getType = V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
            userID = "$fuid"
            count = 20
            // This sets the option's lastMsg, not the field; the labelled this selects the view's
            // value as the anchor.
            lastMsg = this@IMChatView.lastMsg
        }
        isLoadingHistory = true
        IMManager.getC2CChatHistory(option) { msgList, isSuucess ->
            isLoadingHistory = false
            if (msgList != null && msgList.isNotEmpty()) {
                isMore = msgList.size >= 20
                adapter.addData(0, msgList)
                if (this.lastMsg == null) {
                    scrollToBottom()
                }
                // The page is inserted at index 0 above the existing items, so its first item is
                // now the topmost one and becomes the next anchor.
                lastMsg = msgList[0].message
                if (isScroll) {
                    mViewBinding.recyclerView.smoothScrollBy(0, -DensityUtils.dp2px(35f))
                }
            } else {
                if (isSuucess) {
                    isMore = false
                }
            }
        }
    }

    /**
     * Wires up the text box, send button, emoji panel and, when showQuickChat is set, a
     * QuickChatPresenter. It reads isOfficial, fragmentManager and fuid, so it only works after
     * initUserInfo has stored them. Official chats hide the whole input row.
     */
    private fun initInputView() {
        mViewBinding.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The field keeps the live text for the send button. The button is visible only
                // while that text is non-empty.
                message = s.toString()
                mViewBinding.btnChatSend.visibility =
                    if (message.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        mViewBinding.messageInput.setOnClickListener {
            onShowSoftKeyboardClick()
        }
        // A tap that gives the box focus may not reach the click listener, so gaining focus also
        // opens the keyboard state. onShowSoftKeyboardClick ignores a second call while the
        // keyboard flag is already set.
        mViewBinding.messageInput.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                onShowSoftKeyboardClick()
            }
        }
        mViewBinding.btnChatSend.setOnClickListener { sendMessage(message, true) }
        mViewBinding.iconView.setOnClickListener {
            onEmojiButtonClick()
        }
        mViewBinding.llInput.visibility =
            if (isOfficial) View.GONE else View.VISIBLE
        mViewBinding.sjEmojiView.setUp(
            fragmentManager,
            object : EmojiListener() {
                override fun onEmojiClick(position: Int, code: String) {
                    mViewBinding.messageInput.append(EmojiParser.toBitmapSpannable(code))
                }

                override fun onEmojiDelete() {
                    // Sends a key-down DEL to the box, so deleting works as a backspace key press
                    // would.
                    mViewBinding.messageInput.dispatchKeyEvent(
                        KeyEvent(
                            KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL
                        )
                    )
                }

                override fun onSMEmojiClick(smEmoji: SmEmoji) {}
            })
        if (showQuickChat) {
            QuickChatPresenter(
                mViewBinding.quickChatView, mViewBinding.quickChatMoreView,
                fuid, isOfficial, object : QuickChatListener {
                    override fun onShowMoreQuickChat() {
                        onShowChatMoreClick()
                    }

                    // Quick-chat sends pass isArtificial false. That makes sendMessage check phone
                    // binding and leaves the typed text in the box.
                    override fun onSendChatMessage(received: String, reply: String?) {
                        sendMessage(received, false)
                    }
                }
            )
        }
    }

    /**
     * Sets up touch and scroll handling on the list, then attaches the adapter.
     */
    private fun initRecyclerView() {
        // Any touch on the list closes an open keyboard or panel. Returning false lets the same
        // touch still scroll the list.
        mViewBinding.recyclerView.setOnTouchListener(OnTouchListener { _, _ ->
            if (shouldHideInput()) {
                onHideInputClick()
            }
            false
        })
        mViewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the very top. Reaching the top while
                // more pages exist and no request is running loads the next older page.
                if (!recyclerView.canScrollVertically(-1) && isMore && !isLoadingHistory) {
                    getMessageHistory(true)
                }
            }
        })
        mViewBinding.recyclerView.adapter = adapter
    }

    /**
     * Shows the partner's nickname and forwards the back button to the listener from
     * setOnBackClickListener. It also turns the right-hand button into a 19 × 16 dp more button
     * that opens moreButtonAction.
     */
    private fun initTitleBar() {
        mViewBinding.apply {
            subtitleText.text = fnickname
            secondButton.setOnClickListener { v ->
                onBackClickListener?.onClick(v)
            }
            btnNavRightMore.apply {
                visibility = VISIBLE
                // The cast requires the button's parent to be a RelativeLayout; any other parent
                // throws here.
                val params = layoutParams as RelativeLayout.LayoutParams
                params.width = SizeUtils.dp2px(19f)
                params.height = SizeUtils.dp2px(16f)
                layoutParams = params
            }
            btnNavRightMore.setBackgroundResource(R.drawable.icon_more)
            btnNavRightMore.setOnClickListener { moreButtonAction() }
        }
    }

    /**
     * Order matters here: initRecyclerView attaches the adapter before getMessageHistory starts
     * adding data and scrolling.
     */
    private fun initView() {
        initTitleBar()
        initInputView()
        initRecyclerView()
        getMessageHistory(false)
    }

    /**
     * Drops messages that have neither display text nor content. A new item scrolls the list only
     * when the caller asks for it or the list was already at its bottom, so someone reading older
     * messages stays where they are.
     */
    private fun insertMsg(msgInfo: MsgParser, needScroll: Boolean) {
        if (TextUtils.isEmpty(msgInfo.msgShow) && TextUtils.isEmpty(msgInfo.msgContent)) return
        adapter.addData(msgInfo)
        if (needScroll || isBottom()) {
            scrollToBottom()
        }
    }

    /**
     * True when the list cannot scroll further down, which includes a list too short to scroll at
     * all.
     */
    private fun isBottom(): Boolean {
        return !mViewBinding.recyclerView.canScrollVertically(1)
    }

    /**
     * Builds the dialog with report, block, profile and cancel actions. Block goes through
     * dialogForAsk first. Profile opens CardActivity with the partner's id under the key id. Only
     * cancel dismisses the dialog here.
     */
    private fun moreButtonAction() {
        val bottomDialog = BottomDialog()
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_more_action, null).apply {
            val blockView = findViewById<TextView>(R.id.tvAddBlackList)!!
            findViewById<TextView>(R.id.tvReport)!!.setOnClickListener { view ->
                report()
            }
            blockView.setOnClickListener {
                val who = StringUtils.getString(R.string.block_user_alert)
                dialogForAsk(who)
            }
            findViewById<TextView>(R.id.tvPersonHomePage)!!.setOnClickListener { view ->
                val bundle = Bundle()
                bundle.putInt("id", fuid)
                ActivityUtils.startActivity(bundle, CardActivity::class.java)
            }
            findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
                bottomDialog.dismiss()
            }
        }
        bottomDialog.showDialog(
            context, contentView, 1f, Gravity.CENTER,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.DialogParam
        )
    }

    /**
     * Switches between the emoji panel and the keyboard. With the panel open the keyboard state is
     * chosen, otherwise the panel is; the quick-chat panel closes in both cases.
     */
    private fun onEmojiButtonClick() {
        if (isEmojiShow) {
            isEmojiShow = false
            isChatMoreViewShow = false
            isSoftKeyboardShow = true
        } else {
            isEmojiShow = true
            isChatMoreViewShow = false
            isSoftKeyboardShow = false
        }
        changeInputBottomStatus()
    }

    /**
     * Closes the keyboard and both panels. Returns at once when none is open, so a plain list
     * touch does not trigger changeInputBottomStatus and its keyboard call.
     */
    private fun onHideInputClick() {
        if (!shouldHideInput()) return
        isSoftKeyboardShow = false
        isEmojiShow = false
        isChatMoreViewShow = false
        changeInputBottomStatus()
    }

    /**
     * Delivered on the main thread, and only while the view is registered between
     * onAttachedToWindow and onDetachedFromWindow. Event types 5, 9 and 1 replace a message, mark
     * one revoked, or append one; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIMEvent(imMsgEvent: IMMsgEvent) {
        when (imMsgEvent.msgType) {
            5 -> {
                onMsgChange(imMsgEvent.msgParser!!)
            }
            9 -> {
                onMsgRevoked(imMsgEvent.msgID)
            }
            1 -> {
                // Only messages from the current chat partner (or without a sender) are shown
                if (imMsgEvent.msgParser!!.message == null
                        || TextUtils.isEmpty(imMsgEvent.msgParser!!.message!!.sender)
                        || imMsgEvent.msgParser!!.message!!.sender == "$fuid") {
                    onReceiveNewMsg(imMsgEvent)
                }
            }
        }
    }

    /**
     * Swaps the stored entry with the same message id for the new parser, at the same position. If
     * several entries match, the last one is replaced; with no match the list stays as it is.
     */
    private fun onMsgChange(msgInfo: MsgParser) {
        var msgIndex = -1
        adapter.data.forEachIndexed { index, item ->
            if (item.message!!.msgID == msgInfo.message?.msgID) {
                msgIndex = index
            }
        }
        if (msgIndex != -1 ) {
            adapter.remove(msgIndex)
            adapter.addData(msgIndex, msgInfo)
        }
    }

    /**
     * Sets tempStatus 6 on each entry whose message id matches, which the adapter draws as revoked
     * text for type 900 items, then redraws the row. An empty or null id returns before the scan.
     * Entries without a message compare as an empty id.
     */
    private fun onMsgRevoked(imMsgID: String?) {
        if (TextUtils.isEmpty(imMsgID)) return
        var msgIndex = -1
        adapter.data.forEachIndexed { index, item ->
            val tmpId = item.message?.msgID?:""
            if (tmpId == imMsgID) {
                item.tempStatus = 6
                msgIndex = index
            }
        }
        if (msgIndex > -1) {
            adapter.notifyItemChanged(msgIndex)
        }
    }

    /**
     * Appends the message without forcing a scroll. The conversation's unread count is cleared 200
     * ms later through a post on the list.
     */
    private fun onReceiveNewMsg(imMsgEvent: IMMsgEvent) {
        insertMsg(imMsgEvent.msgParser!!, false)
        mViewBinding.recyclerView.postDelayed({
            IMManager.clearConversationUnreadNum(
                IMManager.getConversationId("$fuid")
            )
        }, 200)
    }

    /**
     * Replaces the locally inserted entry with a fresh parse of the SDK message, matched by
     * message id, so the bubble shows the send result. The match only works if the id stays the
     * same from createTextMessage to the callback.
     */
    private fun onSendMsgStatusChange(msgInfo: V2TIMMessage) {
        var msgIndex = -1
        adapter.data.forEachIndexed { index, item ->
            if (item.message!!.msgID == msgInfo.msgID) {
                msgIndex = index
            }
        }
        if (msgIndex != -1) {
            adapter.setData(msgIndex, MsgParser.parse(msgInfo))
        }
    }

    /**
     * Opens the quick-chat panel only if it is not already open, closing the keyboard and emoji
     * panel.
     */
    private fun onShowChatMoreClick() {
        if (!isChatMoreViewShow) {
            isChatMoreViewShow = true
            isSoftKeyboardShow = false
            isEmojiShow = false
            changeInputBottomStatus()
        }
    }

    /**
     * Selects the keyboard state only if it is not already set, closing both panels.
     */
    private fun onShowSoftKeyboardClick() {
        if (!isSoftKeyboardShow) {
            isSoftKeyboardShow = true
            isEmojiShow = false
            isChatMoreViewShow = false
            changeInputBottomStatus()
        }
    }

    /**
     * Opens the report page only when the resource config returns 1 for the enable key and a
     * non-empty base URL. The partner's uid, roomId=0 and isAnchor=-1 are appended, joined with &
     * when the base already has a query string and with ? otherwise. The page opens in
     * HtmlDisplayActivity without a title.
     */
    private fun report() {
        val isEnableReport = ResourceConfig.getResourceInt("constants", "key", "h5.user.report.enabled", "value")
        val reportUrl = ResourceConfig.getResourceString("constants", "key", "h5.user.report", "value")
        if (isEnableReport != 1 || TextUtils.isEmpty(reportUrl)) {
            return
        }
        var destUrl: String
        destUrl = if (!TextUtils.isEmpty(reportUrl) && reportUrl.contains("?")) {
            "$reportUrl&uid=${this.fuid}&roomId=0&isAnchor=-1"
        } else {
            "$reportUrl?uid=${this.fuid}&roomId=0&isAnchor=-1"
        }
        val bundle = Bundle()
        bundle.putString("url", destUrl)
        bundle.putBoolean("displayTitle", false)
        ActivityUtils.startActivity(bundle, HtmlDisplayActivity::class.java)
    }

    /**
     * Posts the scroll 200 ms later on the UI thread and reads itemCount again at that point; an
     * empty list posts nothing.
     */
    private fun scrollToBottom() {
        if (adapter.itemCount > 0) {
            ThreadUtils.runOnUiThreadDelayed({
                mViewBinding.recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            }, 200L)
        }
    }

    /**
     * isArtificial is true for the send button and for resend, and false for quick chat.
     * Quick-chat text from a user who is neither white-listed nor phone-bound (mobilestatus 0)
     * opens BindPhoneActivity instead. Blank text, such as three spaces, matches \s* and only
     * shows a toast.
     */
    private fun sendMessage(message: String, isArtificial: Boolean) {
        if (!isArtificial && !resultInfo.whiteUser && resultInfo.mobilestatus == 0) {
            ActivityUtils.startActivity(BindPhoneActivity::class.java)
            return
        }
        if (message == "" || message.matches("\\s*".toRegex())) {
            ToastUtils.showShort("不能发送空白消息")
            return
        }
        // Only the send-button path took its text from the box, so only that path empties it. This
        // parameter shadows the message field, which afterTextChanged then resets to empty.
        if (isArtificial) {
            mViewBinding.messageInput.setText("")
        }
        // The bubble goes into the list before the send finishes so it shows at once. Both
        // callbacks later replace it by message id.
        val msg = V2TIMManager.getMessageManager().createTextMessage(message)
        insertMsg(MsgParser.parse(msg), true)
        IMManager.sendCustomerStringMsg(1, "$fuid", msg, object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {}
            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                // Emoji images are preloaded before the list updates, so the replaced bubble can
                // draw them.
                EmojiParser.preloadEmoji(message) {
                    onSendMsgStatusChange(v2TIMMessage!!)
                    scrollToBottom()
                }
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                // The error text is saved as the local message's custom data. That same message
                // then replaces the list entry.
                msg.setLocalCustomData(errorDesc)
                onSendMsgStatusChange(msg)
                scrollToBottom()
            }
        })
    }

    /**
     * Posts a block request for the given user; the uid is both formatted into ApiConfig.blockUser
     * and sent as the uid parameter. A response code equal to ApiConfig.errorCodeC shows the
     * success toast. Any other code passes the returned text to Utils.showErrorMessage.
     */
    private fun setBlockUser(userID: Int) {
        val params: MutableMap<String, Any> = HashMap()
        val uid = userID
        params["uid"] = uid

        val destUrl = String.format(ApiConfig.blockUser, uid)
        HttpClient2.post(destUrl, params).execute(object : ResponseSubscriber() {
            override fun onResponseFinish(code: Int, result: String?, response: BaseResponse?) {
                if (code == ApiConfig.errorCodeC) {
                    Utils.showToast(StringUtils.getString(R.string.blacklist_add_succeed))
                } else {
                    Utils.showErrorMessage(result)
                }
            }
        })
    }

    /**
     * The listener receives clicks on the title bar's back button; passing null stops the
     * forwarding.
     */
    fun setOnBackClickListener(listener: OnClickListener? = null) {
        onBackClickListener = listener
    }

    /**
     * True while the keyboard state or either panel is open.
     */
    private fun shouldHideInput(): Boolean {
        return isSoftKeyboardShow || isEmojiShow || isChatMoreViewShow
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the current chat uid that initUserInfo gave IMManager.
        IMManager.setChatToUid("")
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns true when it closed the keyboard or a panel and so used up the back press; false
     * leaves the press to the caller.
     */
    fun onBackPressed(): Boolean {
        if (shouldHideInput()) {
            onHideInputClick()
            return true
        } else {
            return false
        }
    }

    /**
     * Call this before the view is used. It stores the partner data, tells IMManager which uid is
     * open and clears that conversation's unread count, then builds the view. initView reads
     * isOfficial, showQuickChat and fragmentManager, so they must be set before it runs.
     */
    fun initUserInfo(
            fragmentManager: FragmentManager, fuid: Int, favatar: String, fnickname: String, isOfficial: Boolean,
            roomId: Int = 0, auRoomId: Int = 0, auUid: Int = 0, conversationId: String = "", showQuickChat: Boolean = true
    ) {
        this.fuid = fuid
        this.favatar = favatar
        this.fnickname = fnickname
        this.isOfficial = isOfficial
        this.roomId = roomId
        this.auRoomId = auRoomId
        this.auUid = auUid
        this.conversationId = conversationId
        this.fragmentManager = fragmentManager
        this.showQuickChat = showQuickChat
        IMManager.setChatToUid(fuid.toString())
        IMManager.clearConversationUnreadNum(IMManager.getConversationId("$fuid"))
        initView()
    }

    /**
     * Gives the keyboard placeholder, emoji panel and quick-chat panel the keyboard's height, so
     * switching between them keeps the input row in the same place. A height of 0 and a repeat of
     * the stored height are ignored, so the last non-zero height stays.
     */
    fun onSoftInputChanged(keyboardHeight: Int) {
        if (keyboardHeight > 0 && keyboardHeight != this.keyboardHeight) {
            this.keyboardHeight = keyboardHeight
            mViewBinding.emptySoftinput.apply {
                // The casts require all three views to sit in a LinearLayout.
                val params = layoutParams as LinearLayout.LayoutParams
                params.height = this@IMChatView.keyboardHeight
                layoutParams = params
            }
            mViewBinding.sjEmojiView.apply {
                val params = layoutParams as LinearLayout.LayoutParams
                params.height = this@IMChatView.keyboardHeight
                layoutParams = params
            }
            mViewBinding.quickChatMoreView.apply {
                val params = layoutParams as LinearLayout.LayoutParams
                params.height = this@IMChatView.keyboardHeight
                layoutParams = params
            }
        }
    }

    /**
     * Binds MsgParser items to item_im_chat rows. Every row holds both a left bubble with the
     * partner avatar and a right bubble with the login avatar, and isLeft picks which one shows.
     */
    inner class ChatAdapter(val selfAvatar: String) : BaseQuickAdapter<MsgParser, BaseViewHolder>(R.layout.item_im_chat, null) {
        /**
         * Item ids for the context menu. The click handler compares against them, so they must
         * stay distinct.
         */
        var MENU_COPY = 0
            private set
        val MENU_DELETE = 1
        val MENU_RESEND = 2

        override fun convert(holder: BaseViewHolder, msgInfo: MsgParser) {
            val leftLayout = holder.getView<LinearLayout>(R.id.content_layout_left_chat)
            val rightLayout = holder.getView<LinearLayout>(R.id.content_layout_right_chat)
            val time: TextView = holder.getView(R.id.tv_chat_time)
            val violation: TextView = holder.getView(R.id.tv_chat_violation_info)
            val photo: ImageView
            val message: TextView
            val failCliview: ImageView
            val iv_image: ImageView
            val ll_content: LinearLayout
            if (msgInfo.isLeft) {
                leftLayout.visibility = View.VISIBLE
                rightLayout.visibility = View.GONE
                photo = holder.getView(R.id.iv_chat_you_avatar)
                message = holder.getView(R.id.tv_chat_you_context)
                failCliview = holder.getView(R.id.iv_message_you_state_failed)
                iv_image = holder.getView(R.id.iv_chat_you_image)
                ll_content = holder.getView(R.id.ll_chat_you_auido_player)
            } else {
                leftLayout.visibility = View.GONE
                rightLayout.visibility = View.VISIBLE
                photo = holder.getView(R.id.iv_chat_me_avatar)
                message = holder.getView(R.id.tv_chat_me_context)
                failCliview = holder.getView(R.id.iv_message_me_state_failed)
                iv_image = holder.getView(R.id.iv_chat_me_image)
                ll_content = holder.getView(R.id.ll_chat_me_auido_player)
            }
            val position = holder.layoutPosition
            // The tag ties the text view to the item it was bound for, so the asynchronous emoji
            // callback below can tell whether the view has since been rebound.
            message.tag = msgInfo
            // The menu offers copy for type 900 items, delete for every item, and resend only for
            // own messages. Delete and resend read holder.layoutPosition at click time, because
            // the bound position shifts when older pages are added above.
            message.setOnCreateContextMenuListener { menu, v, menuInfo ->
                if (msgInfo.msgType == 900) {
                    menu.add(0, MENU_COPY, 0, "复制")
                }
                menu.add(0, MENU_DELETE, 0, "删除")
                if (!msgInfo.isLeft) {
                    menu.add(0, MENU_RESEND, 0, "重发")
                }
                for (menuItem in menu) {
                    menuItem.setOnMenuItemClickListener { clicked ->
                        val id: Int = clicked.itemId
                        if (id == MENU_COPY) {
                            if (!msgInfo.msgContent.isNullOrEmpty()) {
                                ClipboardUtils.copyText(msgInfo.msgContent)
                            }
                        } else if (id == MENU_DELETE) {
                            IMManager.deleteMessage(msgInfo)
                            remove(holder.layoutPosition)
                        } else if (id == MENU_RESEND) {
                            IMManager.deleteMessage(msgInfo)
                            remove(holder.layoutPosition)
                            // Resend removes the old entry and sends its display text again
                            // through the send-button path, which also empties the input box.
                            sendMessage(msgInfo.msgShow, true)
                        }
                        true
                    }
                }
            }

            // Timestamps are in seconds, multiplied by 1000 for formatting. A time label shows
            // above the first row and wherever the gap to the previous row is over 300 seconds.
            // For example, 1400 after 1000 is a 400-second gap and shows a label; 1200 after 1000
            // does not.
            if (position != 0) {
                val lastTime: Long = msgInfo.message!!.timestamp - data.get(position - 1).message!!.timestamp
                if (lastTime > 60 * 5) {
                    time.visibility = View.VISIBLE
                    time.text = TimeUtils.millis2String(msgInfo.message!!.timestamp * 1000, "MM-dd HH:mm")
                } else {
                    time.visibility = View.GONE
                }
            } else {
                time.visibility = View.VISIBLE
                time.text = TimeUtils.millis2String(msgInfo.message!!.timestamp * 1000, "MM-dd HH:mm")
            }

            // Partner avatars use the parser's face URL and fall back to the SDK message's
            // faceUrl. Own bubbles use the login avatar passed to the adapter.
            if (msgInfo.isLeft) {
                var faceUrl = msgInfo.getFaceUrl()
                if (TextUtils.isEmpty(faceUrl) && msgInfo.message != null) {
                    val v2TIMMessage: V2TIMMessage? = msgInfo.message
                    faceUrl = v2TIMMessage?.faceUrl
                }
                ImageLoaders.loadCircleImage(faceUrl, photo)
            } else {
                ImageLoaders.loadCircleImage(selfAvatar, photo)
            }

            failCliview.visibility =
                if (msgInfo.isFailMsg()) View.VISIBLE else View.GONE

            // Type 401 items take the first image of the element and scale it so its longer side
            // is at most maxImageWith, keeping the ratio with integer division. With a 440 cap,
            // 800 × 1200 gives height 440 and width 440 × 800 / 1200 = 293, and 1000 × 500 gives
            // width 440 and height 220. Equal sides take the width branch.
            if (msgInfo.msgType == 401 && msgInfo.imageMessageBean != null
                && msgInfo.imageMessageBean!!.elem != null
            ) {
                val width: Int
                val heigth: Int
                ll_content.visibility = View.GONE
                iv_image.visibility = View.VISIBLE
                val imMsgContent = msgInfo.imageMessageBean!!.elem
                val imageMsg = imMsgContent!!.imageList[0]
                if (imageMsg.height > imageMsg.width) {
                    heigth = Math.min(imageMsg.height, maxImageWith)
                    width = heigth * imageMsg.width / imageMsg.height
                } else {
                    width = Math.min(imageMsg.width, maxImageWith)
                    heigth = width * imageMsg.height / imageMsg.width
                }
                val layoutParams = iv_image.layoutParams
                layoutParams.width = width
                layoutParams.height = heigth
                iv_image.layoutParams = layoutParams
                // Tapping the image opens IMImageDetailActivity with the image's URL.
                iv_image.setOnClickListener { v -> IMImageDetailActivity.start(imageMsg.url) }
                ImageLoaders.loadImage(imageMsg.url, iv_image)
            } else if (msgInfo.msgType == 900) {
                ll_content.visibility = View.VISIBLE
                iv_image.visibility = View.GONE
                // A recycled row may still hold an image click listener from an earlier item, so
                // rows without an image clear it.
                iv_image.setOnClickListener(null)
                // Both the SDK's locally revoked status and tempStatus 6, set by onMsgRevoked,
                // show the revoked text.
                if (msgInfo.message!!.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED || msgInfo.tempStatus == 6) {
                    message.text = "该消息已被撤回"
                } else {
                    message.movementMethod = LinkMovementMethod.getInstance()
                    if (EmojiParser.containsEmoji(msgInfo.msgShow)) {
                        EmojiParser.preloadEmoji(msgInfo.msgShow) {
                            // Skips the update if the view was rebound to another item while the
                            // emoji loaded.
                            if (message.tag === msgInfo) {
                                RichTextHelper.setGifText(
                                    message,
                                    EmojiParser.toEmojiSpannable(msgInfo.msgShow)
                                )
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(msgInfo.msgShow)) {
                            // Only official chats render HTML. Newlines become <br> first because
                            // HTML ignores raw line breaks; other chats show the text as it is.
                            val s =
                                msgInfo.msgShow.replace("\n", "<br>")
                            message.text = if (this@IMChatView.isOfficial) Html.fromHtml(s) else msgInfo.msgShow
                        } else {
                            message.text = ""
                        }
                        // Link handling receives "1" for official chats and "0" otherwise.
                        Utils.handleTextLinks(mContext, message,
                            if (this@IMChatView.isOfficial) "1" else "0")
                    }
                }
            } else {
                // Any other type shows msgShow as plain text and hides the image.
                ll_content.visibility = View.VISIBLE
                iv_image.visibility = View.GONE
                iv_image.setOnClickListener(null)
                message.text = msgInfo.msgShow
            }
        }
    }
}
