/*
 * Hosts the conversation menu as a full activity. After the base setup, it turns on light
 * status-bar mode and a transparent status bar. It then places
 * IMChatMenuFragment.newInstance(true) into the mine_message_view container.
 */
package com.alsania.im.ui

import android.view.LayoutInflater
import com.blankj.utilcode.util.BarUtils
import com.valsatia.ui.R
import com.valsatia.ui.databinding.ActivityMineMessageBinding
import com.alsania.ui.BaseViewBindingActivity

class IMChatMenuActivity : BaseViewBindingActivity<ActivityMineMessageBinding>() {
    override fun newViewBinding(inflater: LayoutInflater) =
        ActivityMineMessageBinding.inflate(inflater)


    override fun initView() {
        super.initView()
        setLightMode()
        BarUtils.transparentStatusBar(this)
        val imMenuFragment = IMChatMenuFragment.newInstance(true)
        imMenuFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.mine_message_view, it)
                .commitAllowingStateLoss()
        }
    }

}
