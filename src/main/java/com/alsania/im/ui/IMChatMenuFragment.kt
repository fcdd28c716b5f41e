/*
 * Hosts the chat menu view and turns a tapped conversation into navigation: message type "90001"
 * opens the interactive-message screen, and any other type opens IMChatActivity with values taken
 * from the conversation or from the parser's fallback fields. newInstance stores the back-button
 * flag in the arguments, onCreate copies it into a field, and initView passes that field to the
 * menu. initView therefore needs onCreate to have run first.
 */
package com.alsania.im.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.valsatia.ui.databinding.FragmentImChatMenuBinding
import com.alsania.im.IMManager
import com.alsania.shortvideo.activity.InteractiveMessageActivity
import com.alsania.ui.BaseViewBindingFragment

class IMChatMenuFragment : BaseViewBindingFragment<FragmentImChatMenuBinding>() {
    companion object {
        /**
         * The flag is kept in the arguments Bundle so it survives the fragment being recreated,
         * and onCreate reads it back under the same key.
         */
        fun newInstance(showBackButton: Boolean): IMChatMenuFragment {
            return IMChatMenuFragment().apply {
                arguments = Bundle().apply { putBoolean("showBackButton", showBackButton) }
            }
        }
    }

    private var showBackButton = false

    override fun initView() {
        mViewBinding.chatMenu.apply {
            init()
            mViewBinding.chatMenu.setOnMenuItemClickListener { conversationParser ->
                if (conversationParser.msgType == "90001") {
                    // Interactive message entry opens its own screen instead of a chat
                    ActivityUtils.startActivity(InteractiveMessageActivity::class.java)
                } else {
                    // A non-empty userID must parse as an Int, or toInt throws; a null or empty
                    // userID falls back to kefuId.
                    val uid = if (!TextUtils.isEmpty(conversationParser.conversation.userID)) conversationParser.conversation.userID.toInt() else conversationParser.kefuId
                    // Only a null faceUrl falls back to kefuUrl, and an empty one is kept, whereas
                    // nickName also falls back when it is empty.
                    val faceUrl = conversationParser.conversation.faceUrl ?: conversationParser.kefuUrl
                    val nickName = conversationParser.conversation.showName?.takeIf { it.isNotEmpty() } ?: conversationParser.nickName
                    val isOfficial = "1" == conversationParser.lehaiOfficial || IMManager.isSysUser(uid)
                    // Null or empty ids here and below become 0.
                    val roomId = if (conversationParser.roomId.isNullOrEmpty()) 0 else conversationParser.roomId.toInt()
                    val auctionId = if (conversationParser.auRoomId.isNullOrEmpty()) 0 else conversationParser.auRoomId.toInt()
                    val auctionPlayId = if (conversationParser.auUid.isNullOrEmpty()) 0 else conversationParser.auUid.toInt()
                    IMChatActivity.start(
                        uid,
                        faceUrl,
                        nickName,
                        isOfficial,
                        roomId,
                        auctionId,
                        auctionPlayId,
                        conversationParser.conversation.conversationID ?: ""
                    )
                }
            }

            mViewBinding.chatMenu.setOnBackClickListener(showBackButton) {
                activity?.finish()
            }
        }
    }

    override fun newViewBinding(inflater: LayoutInflater): FragmentImChatMenuBinding {
        return FragmentImChatMenuBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give false.
        showBackButton = arguments?.getBoolean("showBackButton") ?: false
    }

    fun refreshData() {
        mViewBinding.chatMenu.refreshData()
    }

    fun refreshStatusBar() {
    }
}
