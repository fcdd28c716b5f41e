/*
 * Shows a full-screen chat with one peer. start() packs the peer's uid, avatar, nickname, official
 * flag, room ids and conversation id into a Bundle and launches the activity. onCreate reads them
 * back from the intent extras before calling super.onCreate, so the fields are filled before any
 * setup the base class does there. initView hands them to the chat view, which also receives back
 * presses and soft-keyboard changes, and keyboard leaks are cleared on destroy.
 */
package com.alsania.im.ui

import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.valsatia.ui.databinding.ActivityImChatBinding
import com.alsania.ui.BaseViewBindingActivity

class IMChatActivity : BaseViewBindingActivity<ActivityImChatBinding>() {

    private var fuid = 0
    private var favatar = ""
    private var fnickname = ""
    private var isOfficial = false

    private var roomId = 0//房间号
    private var auRoomId = 0//语聊房间号
    private var auUid = 0//语聊uid
    private var conversationId = ""

    companion object {
        fun start(
            fuid: Int,
            favatar: String,
            fnickname: String,
            isOfficial: Boolean,
            roomId: Int = 0,
            auRoomId: Int = 0,
            auUid: Int = 0,
            conversationId: String = ""
        ) {
            val bundle = Bundle()
            bundle.putInt("fuid", fuid)
            bundle.putString("favatar", favatar)
            bundle.putString("fnickname", fnickname)
            bundle.putBoolean("isOfficial", isOfficial)
            bundle.putInt("roomId", roomId)
            bundle.putInt("auRoomId", auRoomId)
            bundle.putInt("auUid", auUid)
            bundle.putString("conversationId", conversationId)
            // The Bundle becomes the intent extras, so its keys must match the ones onCreate
            // reads.
            ActivityUtils.startActivity(bundle, IMChatActivity::class.java)
        }
    }

    override fun newViewBinding(inflater: LayoutInflater) =
        ActivityImChatBinding.inflate(inflater)

    override fun initView() {
        super.initView()
        mViewBinding.chatView.run {
            initUserInfo(supportFragmentManager,fuid,favatar,fnickname,isOfficial,roomId,auRoomId,auUid,conversationId)
            setOnBackClickListener {
                finish()
            }
        }
        // Each soft-keyboard change is forwarded to the chat view for as long as this activity is
        // registered.
        KeyboardUtils.registerSoftInputChangedListener(this) {
            mViewBinding.chatView.onSoftInputChanged(it)
        }
    }

    override fun onBackPressed() {
        // A true result means the chat view handled the press itself, so the activity stays open;
        // false falls through to the default finish.
        if(!mViewBinding.chatView.onBackPressed()){
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing extras fall back to 0, an empty string or false, which are the same values as
        // start()'s defaults.
        fuid = intent.getIntExtra("fuid",0)
        favatar = intent.getStringExtra("favatar") ?: ""
        fnickname = intent.getStringExtra("fnickname") ?: ""
        isOfficial = intent.getBooleanExtra("isOfficial",false)

        roomId = intent.getIntExtra("roomId",0)
        auRoomId = intent.getIntExtra("auRoomId",0)
        auUid = intent.getIntExtra("auUid",0)
        conversationId = intent.getStringExtra("conversationId") ?: ""
        // The status bar colour and light-mode icons are set before super.onCreate runs.
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(2131099658))
        BarUtils.setStatusBarLightMode(this, true)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the listener registered in initView and releases window references the
        // soft-input system may still hold after the activity is destroyed.
        KeyboardUtils.fixSoftInputLeaks(window)
    }
}
