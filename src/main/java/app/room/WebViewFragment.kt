/*
 * Shows a web page in a Tencent smtt WebView after adding the session token and app version name
 * to the page's query string. newInstance stores the URL in the arguments bundle. onCreate reads
 * it back and extends it, and initViews installs SchemeWebViewClient and then loads the result.
 * The client hands links that use the showself scheme to DeepLinkRouter and cancels loads that hit
 * a certificate error.
 */
package app.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.WebViewBinding
import app.common.DeepLinkRouter
import com.alsania.utils.Utils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import fragment.BaseDataBindingFragment

class WebViewFragment : BaseDataBindingFragment<ViewDataBinding>() {
    private var url = ""
    /**
     * The binding is inflated on first access, so createRootView and initViews share one instance.
     */
    private val bindingLazy = lazy { WebViewBinding.inflate(layoutInflater) }
    private val binding: WebViewBinding by bindingLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is read again from the arguments on each onCreate, so a recreated fragment does
        // not append the parameters twice.
        url = arguments?.getString(URL_KEY) ?: ""
        // Append the activity token and the app version as query parameters
        url +=
                (if (url.contains("?")) "&activity=" else "?activity=") +
                        Utils.getEncryptedSessionToken(hostActivity) +
                        "&version=" +
                        Utils.getPackageInfoSafe(hostActivity).versionName
    }

    override fun initViews() {
        // The client is set before loadUrl so that it handles the very first load.
        binding.webView.setWebViewClient(SchemeWebViewClient(hostActivity))
        binding.webView.loadUrl(url)
    }

    override fun createRootView(): View {
        return binding.root
    }

    companion object {
        private const val URL_KEY: String = "URL"

        @JvmStatic
        fun newInstance(url: String): WebViewFragment {
            val webViewFragment = WebViewFragment()
            val arguments = Bundle()
            arguments.putString(URL_KEY, url)
            webViewFragment.arguments = arguments
            return webViewFragment
        }
    }

    private class SchemeWebViewClient(private val context: Context) : WebViewClient() {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The scheme is matched anywhere in the URL, not only as a prefix.
            if (url.contains("showself://")) {
                var intent: Intent?
                try {
                    intent = DeepLinkRouter.createIntent(url, context)
                } catch (e: Exception) {
                    intent = null
                    e.printStackTrace()
                }
                if (intent != null) {
                    DeepLinkRouter.startActivity(context, intent)
                }
                // Scheme links are always consumed, so the WebView never tries to load them
                // itself, even when no activity is started.
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
