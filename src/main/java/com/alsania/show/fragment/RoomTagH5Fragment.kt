package com.alsania.show.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.util2.IntentRouter
import com.valsatia.ui.databinding.FragmentRoomTagH5Binding
import com.alsania.fragment.BaseFragment
import com.alsania.utils.Utils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 功能描述：H5
 */
class RoomTagH5Fragment : BaseFragment<ViewDataBinding>() {
    /**
     * Holds the final address. It is empty until onCreate fills it, and initView loads whatever it
     * holds at that point.
     */
    private var url = ""
    private val binding by lazy { FragmentRoomTagH5Binding.inflate(layoutInflater) }

    override fun initView() {
        binding.webView.run {
            webViewClient = H5WebViewClient(mActivity)
            loadUrl(this@RoomTagH5Fragment.url)
        }
    }

    override fun setView(): View {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("URL") ?: ""
        url += (if (url.contains("?")) "&activity=" else "?activity=") + Utils.getActivityParam(mActivity) + "&version=" + Utils.getPackageInfo(mActivity).versionName
    }

    class H5WebViewClient(private val context: Context) : WebViewClient() {
        override fun onReceivedSslError(
            webview: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Any SSL error cancels the load rather than letting it proceed.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("showself://")) {
                var intent: Intent? = null
                try {
                    intent = IntentRouter.resolveIntent(url, context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                intent?.let {
                    IntentRouter.startActivity(context, it)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String): RoomTagH5Fragment {
            val fragment = RoomTagH5Fragment()
            val bundle = Bundle()
            bundle.putString("URL", url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
