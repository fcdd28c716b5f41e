/*
 * Hosts a shared CocosWebView full screen inside a dialog and ties the page's state to the
 * dialog's visibility. The first show() runs onCreate, which attaches the web view and installs a
 * listener. The page's show requests open the dialog and its close requests dismiss it after a
 * short delay. Every dismissal clears the web view's current game code.
 */
package com.alsania.show.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.binding.GameDialogBinding
import com.alsania.ui.R
import com.alsania.utils.Utils
import com.alsania.view.CocosWebView

class CocosGameDialog(
    private val mContext: Activity,
    private val roomId: Int,
    private val mWebCocos: CocosWebView
) : Dialog(mContext, R.style.common_dialog) {

    private val binding = GameDialogBinding.inflate(mContext.layoutInflater)

    /**
     * Clearing currentCode here covers the close button, the back key and the delayed dismissal
     * alike.
     */
    override fun dismiss() {
        mWebCocos.currentCode = null
        super.dismiss()
    }

    fun setupWebView() {
        // The web view is passed in and can outlive this dialog. It must have no other parent
        // before addView, and removeWebView detaches it so it can be reused.
        binding.gameContainer.removeAllViews()
        binding.gameContainer.addView(mWebCocos)

        mWebCocos.setCocosCreatorStateListener(object : CocosWebView.CocosStateListener {
            override fun onShow() {
                showDialog()
            }

            override fun onBalanceNotEnough() {
                Utils.showRechargeDialog(mContext, "对不起您的秀币余额不足")
            }

            override fun resolveUrl(weburl: String): String {
                return Utils.appendCommonParams(weburl, mapOf("roomid" to roomId.toString()))
            }

            override fun onClose() {
                scheduleDismiss()
            }
        })

        binding.closeButton.setOnClickListener { dismiss() }
    }

    fun removeWebView() {
        binding.gameContainer.removeAllViews()
    }

    /**
     * Skips when already visible, so repeated show requests from the page send only one
     * WebviewControl message. Posting on a view defers the message until after show() has attached
     * the layout.
     */
    fun showDialog() {
        if (!isShowing) {
            show()
            binding.closeButton.post {
                mWebCocos.sendWebviewControl()
            }
        }
    }

    fun showGame(gameCode: String, mode: Int, gameData: String) {
        show()
        binding.closeButton.post {
            mWebCocos.startGame(gameCode, mode, gameData)
        }
    }

    private fun scheduleDismiss() {
        if (isShowing) {
            // Dismisses 200 ms later. isShowing is checked only when scheduling, not when the
            // delay ends.
            Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
            }, 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        window?.apply {
            setWindowAnimations(0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setupWebView()
    }
}
