/*
 * Shows an IMChatView inside a bottom-anchored DialogFragment instead of a full activity.
 * newInstance stores the peer and room parameters in fragment arguments, and onCreate reads them
 * back into fields. onCreateView then builds the view from those fields, passing
 * childFragmentManager and a trailing false argument that the activity's call leaves out. Window
 * layout is applied in onCreateView and again in onStart, and keyboard leaks are cleared when the
 * view is destroyed.
 */
package com.alsania.im.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils

class IMChatDialog : DialogFragment(){
    private var fuid = 0
    private var favatar = ""
    private var fnickname = ""
    private var isOfficial = false

    private var roomId = 0//房间号
    private var auRoomId = 0//语聊房间号
    private var auUid = 0//语聊uid
    private var conversationId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog has no title bar and uses the default theme (0).
        setStyle(STYLE_NO_TITLE, 0)
        // arguments is null only when the fragment was not made through newInstance; in that case
        // every field keeps its default of 0, an empty string or false.
        fuid = arguments?.getInt("fuid",0) ?: 0
        favatar = arguments?.getString("favatar") ?: ""
        fnickname = arguments?.getString("fnickname") ?: ""
        isOfficial = arguments?.getBoolean("isOfficial",false) ?: false

        roomId = arguments?.getInt("roomId",0) ?: 0
        auRoomId = arguments?.getInt("auRoomId",0) ?: 0
        auUid = arguments?.getInt("auUid",0) ?: 0
        conversationId = arguments?.getString("conversationId") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        // The sub-panel window type attaches the dialog as a panel above the host activity's
        // window.
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL)
        initParams()
        // The view is built in code rather than inflated, so inflater and container are unused.
        val view = IMChatView(requireActivity())
        view.run {
            initUserInfo(childFragmentManager,fuid,favatar,fnickname,isOfficial,roomId,auRoomId,auUid,conversationId,false)
            setOnBackClickListener {
                // The view's back control closes only this dialog, not the host activity.
                dismiss()
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val window = dialog?.window
        // The check skips cleanup when no dialog window exists.
        if (window != null) {
            KeyboardUtils.fixSoftInputLeaks(window)
        }
    }


    companion object {

        /**
         * 构造方法
         */
        @JvmStatic
        fun newInstance(fuid: Int, favatar: String, fnickname: String, isOfficial: Boolean,
                        roomId: Int = 0,
                        auRoomId: Int = 0,
                        auUid: Int = 0,
                        conversationId: String = ""
        ): IMChatDialog {
            val frag = IMChatDialog()
            val bundle = Bundle()
            bundle.putInt("fuid", fuid)
            bundle.putString("favatar", favatar)
            bundle.putString("fnickname", fnickname)
            bundle.putBoolean("isOfficial", isOfficial)

            bundle.putInt("roomId", roomId)
            bundle.putInt("auRoomId", auRoomId)
            bundle.putInt("auUid", auUid)
            bundle.putString("conversationId", conversationId)
            frag.arguments = bundle
            return frag
        }
    }

    fun isShowing() : Boolean{
        // This returns false when no dialog has been created yet.
        return dialog?.isShowing ?: false
    }


    override fun onStart() {
        super.onStart()
        // This call runs after super.onStart has shown the dialog, so these window attributes are
        // the ones in effect while it is visible.
        initParams()
    }

    /**
     * Window is full width, anchored to the bottom, with height from SizeUtils.dp2px(400f). ADJUST_RESIZE
     * shrinks the window for the keyboard, and STATE_HIDDEN keeps the keyboard closed on entry.
     */
    private fun initParams(){
        val dialog = dialog
        // Both the back key and a touch outside the 400dp area dismiss the dialog.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setWindowAnimations(0)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = SizeUtils.dp2px(400f)
            it.attributes = params
            it.decorView.setPadding(0, 0, 0, 0)
        }
    }
}
