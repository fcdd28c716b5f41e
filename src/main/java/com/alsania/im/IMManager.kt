/*
 * Wraps the IM SDK singleton for the app. initSDK sets up the SDK and attaches the listeners,
 * switchAccount resets local state and logs the stored account back in, and the conversation
 * callbacks refresh the cached profiles and unread total before posting IMMsgEvent. The login ID,
 * the open chat's uid, the unread total and the profile map are kept in this object. The SDK
 * answers asynchronously, so these cached values change only when its callbacks run, after the
 * asking method has already returned.
 */
package com.alsania.im

import android.util.Log
import com.alsania.im.bean.MsgParser
import com.alsania.im.listener.ConversationListener
import com.alsania.im.listener.FriendshipListener
import com.alsania.im.listener.GroupInfoListener
import com.alsania.im.listener.MsgListener
import com.alsania.im.listener.SDKListener
import com.sjbase.SJBaseApplication
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import app.util2.AppPrefs
import org.greenrobot.eventbus.EventBus

/**
 * The app's one IM session: logs the current account in with the signature the API server hands
 * out, sends and lists one-to-one messages, and keeps the unread total and the peers' profiles.
 * Listeners post IMMsgEvent on the event bus.
 */
object IMManager {
    private const val TAG = "IMManager"
    private const val SDK_APP_ID = 1400000000

    /**
     * Becomes true once the SDK reports a successful init; after that, initSDK returns at once.
     */
    private var initialized = false
    private var userSign = ""
    private var chatTo = ""
    /**
     * A cached copy of the SDK's total, written only by refreshUnread's callback and reset to 0 on
     * each account switch.
     */
    private var unreadTotal = 0L

    /** The logged-in IM user, "" while logged out. */
    var loginId = ""
        private set

    /** The uid of the chat that is open, "" when none is. */
    val chatToUid: String
        get() = chatTo

    /**
     * Maps user ID to profile. onConversationChanged fills it and switchAccount clears it, so
     * isSysUser reads any user not fetched yet as not official.
     */
    val friendInfoMap = HashMap<String, V2TIMUserFullInfo>()

    fun logError(msg: String) {
        Log.e(TAG, msg)
    }

    fun initSDK() {
        if (initialized) return
        initialized = V2TIMManager.getInstance().initSDK(SJBaseApplication.getContext(), SDK_APP_ID, V2TIMSDKConfig())
        V2TIMManager.getInstance().addIMSDKListener(SDKListener())
        V2TIMManager.getInstance().addGroupListener(GroupInfoListener())
        V2TIMManager.getFriendshipManager().addFriendListener(FriendshipListener())
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MsgListener())
        V2TIMManager.getConversationManager().addConversationListener(ConversationListener())
    }

    fun setUserSign(sign: String?) {
        userSign = sign ?: ""
    }

    /** Logs the previous IM user out and the current account (if any) in. */
    @JvmStatic
    fun switchAccount() {
        initSDK()
        val info = AppPrefs.getLoginInfo()
        // A missing login, or a user ID of 0 or less, leaves no one to log in, but the local state
        // below is still reset.
        val uid = if (info == null || info.userId <= 0) "" else info.userId.toString()
        V2TIMManager.getInstance().logout(null)
        loginId = ""
        unreadTotal = 0
        friendInfoMap.clear()
        // Without both a uid and a signature the method ends logged out. Because uid is non-empty
        // only when info is non-null, the info!! in onSuccess cannot fail.
        if (uid.isEmpty() || userSign.isEmpty()) return
        V2TIMManager.getInstance().login(uid, userSign, object : V2TIMCallback {
            override fun onSuccess() {
                loginId = uid
                val self = V2TIMUserFullInfo()
                self.setNickname(info!!.userName)
                self.setFaceUrl(info.avatar)
                V2TIMManager.getInstance().setSelfInfo(self, object : V2TIMCallback {
                    override fun onSuccess() {}
                    override fun onError(code: Int, desc: String?) {}
                })
                // Login does not wait for setSelfInfo's result before refreshing the unread total
                // and posting the established event.
                refreshUnread()
                EventBus.getDefault().post(IMMsgEvent(IMMsgEvent.TYPE_ESTABLISHED))
            }

            override fun onError(code: Int, desc: String?) {
                logError("login failed: $code $desc")
            }
        })
    }

    fun setChatToUid(uid: String) {
        chatTo = uid
    }

    /**
     * For example, uid "42" gives "c2c_42", the ID form used for one-to-one conversations.
     */
    fun getConversationId(uid: String): String = "c2c_$uid"

    /**
     * Narrows the Long total to Int and returns the last cached value, not a fresh count from the
     * SDK.
     */
    @JvmStatic
    fun getUnreadNums(): Int = unreadTotal.toInt()

    /** A user whose IM profile marks it official. */
    fun isSysUser(uid: Int): Boolean {
        // customInfo holds byte arrays. A missing profile, map or "Official" key gives false;
        // otherwise the bytes are decoded and must equal "1".
        val official = friendInfoMap["$uid"]?.customInfo?.get("Official") ?: return false
        return String(official) == "1"
    }

    fun clearConversationUnreadNum(conversationId: String) {
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationId, object : V2TIMCallback {
            override fun onSuccess() {
                // Reloads the total after the clear, because the cached value does not update by
                // itself.
                refreshUnread()
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    fun setTimMessageReaded(msg: V2TIMMessage) {
        // A message without a userID has no one-to-one conversation to clear, so it is skipped.
        if (msg.userID.isNullOrEmpty()) return
        clearConversationUnreadNum(getConversationId(msg.userID))
    }

    /** One page of the chat with option.userID, oldest first, handed to result with whether the call worked. */
    fun getC2CChatHistory(option: V2TIMMessageListGetOption, result: (List<MsgParser>?, Boolean) -> Unit) {
        V2TIMManager.getMessageManager().getHistoryMessageList(option, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(value: List<V2TIMMessage>) {
                // The SDK's page is reversed before each message is parsed.
                result(value.reversed().map { MsgParser.parse(it) }, true)
            }

            override fun onError(code: Int, desc: String?) {
                result(null, false)
            }
        })
    }

    /** Sends msg to uid; type is the chat's kind (1: one-to-one). */
    fun sendCustomerStringMsg(type: Int, uid: String, msg: V2TIMMessage, callback: V2TIMSendCallback<V2TIMMessage>) {
        V2TIMManager.getMessageManager().sendMessage(msg, uid, null, callback)
    }

    fun deleteMessage(msgParser: MsgParser) {
        // A parser with no SDK message has nothing to delete; delete failures are ignored.
        val msg = msgParser.message ?: return
        V2TIMManager.getMessageManager().deleteMessages(listOf(msg), object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        })
    }

    fun onConversationAdd(conversationList: List<V2TIMConversation>) {
        onConversationChanged(conversationList)
    }

    /** Loads the peers' profiles, refreshes the unread total and tells the lists to refresh. */
    fun onConversationChanged(conversationList: List<V2TIMConversation>) {
        // Conversations without a user ID are left out of the profile request.
        val ids = conversationList.mapNotNull { it.userID }.filter { it.isNotEmpty() }
        if (ids.isNotEmpty()) {
            V2TIMManager.getInstance().getUsersInfo(ids, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                override fun onSuccess(value: List<V2TIMUserFullInfo>) {
                    value.forEach { friendInfoMap[it.userID] = it }
                }

                override fun onError(code: Int, desc: String?) {}
            })
        }
        refreshUnread()
        // The event is posted at once, before the profile and unread callbacks run, so a listener
        // that reads friendInfoMap or getUnreadNums right away may still see old values.
        EventBus.getDefault().post(IMMsgEvent(IMMsgEvent.TYPE_CONVERSATION_CHANGE))
    }

    fun onConversationDelete(conversationIDList: List<String>) {
        refreshUnread()
        EventBus.getDefault().post(IMMsgEvent(IMMsgEvent.TYPE_CONVERSATION_CHANGE))
    }

    private fun refreshUnread() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(value: Long) {
                unreadTotal = value
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }
}
