/*
 * Receives advanced message events from the Tencent IM SDK and turns some of them into EventBus
 * posts. New and edited messages go out only when they belong to the open chat, which is decided
 * by comparing against IMManager.chatToUid and IMManager.loginId. Every new message is also posted
 * under a second code regardless of chat. Invisible messages are dropped when older than 60
 * seconds; otherwise they are dispatched by msgType. Revocations with an ID and matching C2C read
 * receipts also post events, while the remaining callbacks only log.
 */
package com.alsania.im.listener

import android.text.TextUtils
import com.alsania.im.IMManager
import com.alsania.im.IMMsgEvent
import com.alsania.im.bean.InvisibleMsgBean
import com.alsania.im.bean.MsgParser
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageExtension
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import org.greenrobot.eventbus.EventBus

/**
 * Each incoming message is parsed with MsgParser. The parsed result is sent through EventBus's post
 * wrapped in IMMsgEvent, with a numeric event code.
 */
class MsgListener : V2TIMAdvancedMsgListener() {

    val TXT = 1
    val SOUND = 2
    val IMG = 3
    val VIDEO = 4
    val SHOWN = 3
    val CLICK = 4

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        super.onRecvMessageModified(msg)
        // Parsing runs before the chat check, so every edit is parsed even when nothing is posted.
        val imMsgBean = MsgParser.parse(msg)
        // An edit is posted only when the sender is the current chat peer or the logged-in user,
        // or when the message belongs to the open group chat.
        if (msg.userID == IMManager.chatToUid || msg.userID == IMManager.loginId
            || msg.groupID == IMManager.chatToUid
        ) {
            EventBus.getDefault().post(IMMsgEvent(5, imMsgBean))
        }
        IMManager.logError("onRecvMessageModified: msg = $msg")
    }

    override fun onRecvMessageReactionsChanged(changeInfos: MutableList<V2TIMMessageReactionChangeInfo>?) {
        super.onRecvMessageReactionsChanged(changeInfos)
        IMManager.logError("onRecvMessageReactionsChanged: changeInfos = $changeInfos")
    }

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        super.onRecvNewMessage(msg)
        val imMsgBean = MsgParser.parse(msg)
        // `chatToUid` is compared with both userID (one-to-one chats) and groupID (group chats).
        // Example: with chatToUid "g1", a group message with groupID "g1" passes.
        if (msg.userID == IMManager.chatToUid
            || msg.userID == IMManager.loginId
            || msg.groupID == IMManager.chatToUid
        ) {
            // Only messages that pass the check are marked read through IMManager.
            IMManager.setTimMessageReaded(msg)
            EventBus.getDefault().post(IMMsgEvent(1, imMsgBean))
        }
        // This post happens for every new message, so a message that passed the check above is
        // posted twice, under codes 1 and 7.
        EventBus.getDefault().post(IMMsgEvent(7, imMsgBean))
        // 不能看到的msgtype
        if (imMsgBean.obj is InvisibleMsgBean) {
            // Dividing by 1000 converts milliseconds to seconds to match msg.timestamp. Example:
            // now 1000 and timestamp 930 gives 70 > 60, so the method returns and the log line
            // below is skipped.
            val now = System.currentTimeMillis() / 1000
            // 大于60秒的消息丢弃
            if (now - msg.timestamp > 60) {
                return
            }

            val msgType = imMsgBean.msgType
            // Only type 504 is handled; any other type falls through to the log line.
            when (msgType) {
                504 -> process504(imMsgBean.obj as? InvisibleMsgBean)
            }

        }
        IMManager.logError("onRecvNewMessage: msg = $msg")
    }

    private fun process504(msg: InvisibleMsgBean?) {
        when (msg?.subType) {
        }
    }

    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>?) {
        super.onRecvMessageReadReceipts(receiptList)
        IMManager.logError("onRecvMessageReadReceipts: receiptList = $receiptList")
    }

    override fun onRecvMessageRevoked(msgID: String?) {
        super.onRecvMessageRevoked(msgID)
        IMManager.logError("onRecvMessageRevoked1: msgID = $msgID")
    }

    /**
     * Only this three-argument overload posts an event; the one-argument version above only logs.
     */
    override fun onRecvMessageRevoked(
        msgID: String?,
        operateUser: V2TIMUserFullInfo?,
        reason: String?
    ) {
        super.onRecvMessageRevoked(msgID, operateUser, reason)
        IMManager.logError("onRecvMessageRevoked: msgID = $msgID, operateUser = $operateUser, reason = $reason")
        if (!TextUtils.isEmpty(msgID)) {
            // The ID is posted as a String payload; null or empty IDs post nothing.
            EventBus.getDefault().post(IMMsgEvent(9, "" + msgID))
        }
    }

    override fun onRecvC2CReadReceipt(receiptList: MutableList<V2TIMMessageReceipt>?) {
        super.onRecvC2CReadReceipt(receiptList)
        // Each receipt's userID is compared.
        if (receiptList?.any { it.userID == IMManager.chatToUid || it.userID == IMManager.loginId } == true) {
            EventBus.getDefault().post(IMMsgEvent(8))
        }
        IMManager.logError("onRecvC2CReadReceipt: receiptList = $receiptList")
    }

    override fun onRecvMessageExtensionsChanged(
        msgID: String?,
        extensions: MutableList<V2TIMMessageExtension>?
    ) {
        super.onRecvMessageExtensionsChanged(msgID, extensions)
        IMManager.logError("onRecvMessageExtensionsChanged: msgID = $msgID, extensions = $extensions")
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String?, extensionKeys: MutableList<String>?) {
        super.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
        IMManager.logError("onRecvMessageExtensionsDeleted: msgID = $msgID, extensionKeys = $extensionKeys")
    }
}
