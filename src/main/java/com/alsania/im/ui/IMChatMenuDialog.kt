/*
 * Shows the conversation list as a 360dp bottom dialog. onCreateView builds an IMChatMenuView,
 * wires its back control to dismiss, and routes item clicks. Message type "90001" opens
 * InteractiveMessageActivity. Every other item is turned into the parameters
 * IMChatDialog.newInstance needs and opened as a nested chat dialog. Unlike IMChatDialog, this
 * window keeps its size when the keyboard opens.
 */
package com.alsania.im.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.alsania.im.IMManager
import com.alsania.shortvideo.activity.InteractiveMessageActivity
import com.alsania.ui.show.TelraFenActivity

class IMChatMenuDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL)
        val view = IMChatMenuView(requireActivity())
        // anchor is null when this dialog is not hosted by TelraFenActivity.
        view.init(
            (activity as? TelraFenActivity)?.anchor

        )
        // The back control closes only this menu dialog.
        view.setOnBackClickListener(true) {
            dismiss()
        }
        view.setOnMenuItemClickListener {parser->
            if(parser.msgType == "90001"){
                ActivityUtils.startActivity(InteractiveMessageActivity::class.java)
            }else{
                // The conversation's userID is used when it is non-empty, otherwise kefuId. For
                // example, "1024" gives 1024 and "" gives kefuId; a non-numeric userID makes toInt
                // throw.
                var uid = parser.conversation.userID.let { if (!TextUtils.isEmpty(it)) it.toInt() else parser.kefuId }
                // kefuUrl is used only when faceUrl is null, not when it is an empty string.
                val favatar = parser.conversation.faceUrl ?: parser.kefuUrl
                // A null or empty showName falls back to nickName.
                val nickName = parser.conversation.showName.let { if (it.isNullOrEmpty()) parser.nickName else it }
                // The chat counts as official if lehaiOfficial is exactly "1" or IMManager classes
                // the resolved uid as a system user.
                val isOfficial = parser.lehaiOfficial == "1" || IMManager.isSysUser(uid)
                // A null or empty id becomes 0, the same default IMChatDialog uses; for example,
                // "" gives 0 and "57" gives 57.
                val roomId = parser.roomId.let { if (it.isNullOrEmpty()) 0 else it.toInt() }
                val auRoomId = parser.auRoomId.let { if (it.isNullOrEmpty()) 0 else it.toInt() }
                val auUid = parser.auUid.let { if (it.isNullOrEmpty()) 0 else it.toInt() }
                val conversationId = parser.conversation.conversationID ?: ""
                val dialog = IMChatDialog.newInstance(uid, favatar, nickName, isOfficial,roomId,auRoomId,auUid,conversationId)
                // Because it is shown through childFragmentManager, the chat dialog is owned by
                // this menu dialog and is destroyed along with it.
                dialog.show(childFragmentManager,"chatDialog")
            }
        }

        return view
    }

    fun isShowing() : Boolean{
        return dialog?.isShowing ?: false
    }



    override fun onStart() {
        super.onStart()
        // Window setup runs after super.onStart has shown the dialog.
        val dialog = dialog
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setWindowAnimations(0)
            // ADJUST_NOTHING keeps the window at 360dp when the keyboard opens, unlike
            // IMChatDialog's ADJUST_RESIZE.
            it.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            )
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = SizeUtils.dp2px(360f)
            it.attributes = params
        }
    }
}
