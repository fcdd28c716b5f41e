/*
 * Runs a Cocos game page in an X5 web view and relays messages both ways. startGame records the
 * game code, looks up its id and loads a game URL built from room and client parameters. The page
 * then calls the "android" bridge with JSON messages, which become listener callbacks (show,
 * close, low balance, URL rewriting) or page loads in the activity. Native events go back to the
 * page as nativeMsg(...) script calls. roomId comes from setRoomInfo, defaults to 0 and is read
 * only when the URL is built.
 */
package com.alsania.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.common.AppLog
import app.config.ProductPages
import app.config.ResourceConfigHelper
import app.response.ApiEndpoints
import com.alsania.domain.SystemInfo
import com.alsania.show.bean.box.GameResourceBean
import com.alsania.ui.R
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import crypto.DesUtil
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class CocosWebView(private val activity: TelraFenActivity) : X5WebView(activity) {
    /**
     * Set by startGame and sent to the page as gmcode. Cleared when the page asks to close or when
     * the hosting dialog is dismissed.
     */
    var currentCode: String? = null
    private var roomId = 0
    private var mode = 0
    private var stateListener: CocosStateListener? = null

    init {
        setBackgroundColor(0)

        settings.apply {
            useWideViewPort = true
            loadWithOverviewMode = true
            blockNetworkImage = false
            blockNetworkLoads = false
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setGeolocationEnabled(true)
            setSupportZoom(true)
            javaScriptEnabled = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
        }

        // Page script reaches JsBridge under the global name "android".
        addJavascriptInterface(JsBridge(), "android")

        webViewClient = UrlLoadClient()
    }

    companion object

    interface CocosStateListener {
        fun onShow()
        fun onBalanceNotEnough()
        fun resolveUrl(weburl: String): String
        fun onClose()
    }

    inner class JsBridge {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun SJCMessageHandler(msg: String) {
            AppLog.logDebug("STCocosCreatorView", "message:$msg")
            val jsonObject = JSONObject(msg)
            when (jsonObject.optString("type")) {
                "SJCBirdgeMsgType_CloseGame" -> {
                    AppLog.logDebug("STCocosCreatorView", "CloseGame")
                    notifyClose()
                }

                "SJCBirdgeMsgType_BalanceNotEnough" -> {
                    AppLog.logDebug("STCocosCreatorView", "BalanceNotEnough")
                    stateListener?.onBalanceNotEnough()
                }

                "SJCBirdgeMsgType_WebUrl" -> {
                    // Round trip: the page sends {data:{weburl}}, the listener rewrites it (the
                    // dialog appends a roomid parameter), and the result is sent back under the
                    // same type. A missing weburl gives an empty string. With no listener, url is
                    // null and put drops the weburl key.
                    val json = jsonObject.optJSONObject("data")
                    json?.let {
                        it.optString("weburl")?.let { weburl ->
                            val url = stateListener?.resolveUrl(weburl)
                            val jsonObj = JSONObject()
                            jsonObj.put("weburl", url)
                            val json = JSONObject()
                            json.put("type", "SJCBirdgeMsgType_WebUrl")
                            json.put("data", jsonObj)
                            val jsonStr = json.toString()
                            // The reply is queued on mHandler, which evaluates it on the main
                            // looper.
                            val message = mHandler.obtainMessage()
                            message.obj = jsonStr
                            mHandler.sendMessage(message)
                        }
                    }
                }

                "SJCBirdgeMsgType_SetInteraction" -> {
                    jsonObject.optJSONObject("data")?.let {
                        // 0 closes the game, 1 brings the dialog up; other values are ignored
                        when (it.optInt("interaction")) {
                            0 -> notifyClose()
                            1 -> notifyShow()
                        }
                    }
                    AppLog.logDebug("STCocosCreatorView", "setInteraction")
                }

                "SJCBirdgeMsgType_GoToCharge" -> {
                    ProductPages.openProductPageDefault(context)
                    AppLog.logDebug("STCocosCreatorView", "GoToCharge")
                }

                "SJCBirdgeMsgType_GoToShop" -> {
                    activity.runOnUiThread {
                        activity.loadUrl(Utils.appendBaseParams(ResourceConfigHelper.getMallUrl()))
                    }
                }

                "SJCBirdgeMsgType_GameError" -> {
                    AppLog.logDebug("STCocosCreatorView", "GameError")
                    // An absent data object or errorMsg falls back to the generic game_error
                    // string. Either way, the game is then closed.
                    val err = jsonObject.optJSONObject("data")?.optString("errorMsg")
                    if (!TextUtils.isEmpty(err)) {
                        Utils.showToast(err)
                    } else {
                        Utils.showToastById(R.string.game_error)
                    }
                    notifyClose()
                }

                "SJCBirdgeMsgType_ShowWebView" -> {
                    activity.runOnUiThread {
                        // Opens the page's webUrl in the activity, not in this view, after adding
                        // the base parameters.
                        jsonObject.optJSONObject("data")?.let {
                            it.optString("webUrl")?.let { url ->
                                activity.loadUrl(Utils.appendBaseParams(url))
                            }
                        }
                    }
                }
            }
        }

    }

    private fun loadGameUrl(gameId: Int, role: Int, gameData: String) {
        val cocosCreatorGameUrl = ResourceConfigHelper.getGameH5Url()
        val appVersion = SystemInfo.getShareSystem().a_appver

        // Stays empty when encryption fails, and the URL is still loaded with an empty channel.
        var clientId: String? = ""
        try {
            clientId = DesUtil.encrypt(ApiEndpoints.buildClientId(ShowSelfApp.getInstance().applicationContext), Utils.getAesKey())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The map keys come from these pairs. The room id goes out under both roomid and roomId,
        // and the app version goes out as both version and subver. role carries the mode passed to
        // startGame.
        val args = arrayOf<Pair<String, Any?>>(
            "roomid" to roomId.toString(),
            "t" to System.currentTimeMillis().toString(),
            "deviceType" to 2,
            "appType" to "hx",
            "language" to "zh-CN",
            "appId" to "YOUR_APP_ID",
            "gmcode" to currentCode,
            "gmId" to gameId,
            "gmData" to gameData,
            "role" to role,
            "roomId" to roomId.toString(),
            "version" to appVersion,
            "subver" to appVersion,
            "channel" to clientId,
            "env" to (if (TextUtils.equals("remote", "local")) 1 else 3)
        )
        val url = Utils.appendCommonParams(cocosCreatorGameUrl, mapOf(*args))
        AppLog.logDebug("STCocosCreatorView", "cocosCreatorGameUrl:$cocosCreatorGameUrl url:$url")
        loadUrl(url)
    }

    /**
     * Every message obj must be a String holding a JSON object, which is passed to the page's
     * nativeMsg function.
     */
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val jsonStr = msg.obj as String
            evaluateJavascript("nativeMsg($jsonStr)", null)
            AppLog.logDebug("STCocosCreatorView", "Handler: $jsonStr")
        }
    }

    fun sendExitRoom() {
        // The listener hears onClose before the page gets ExitRoom. In the dialog this only
        // schedules a delayed dismiss, and that dismiss is what clears currentCode.
        stateListener?.onClose()
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_ExitRoom")
        val str = jsonObject.toString()
        evaluateJavascript("nativeMsg($str)", null)
    }

    /**
     * Background and foreground messages carry only a type, with no data.
     */
    fun sendBackground() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_Background")
        val str = jsonObject.toString()
        evaluateJavascript("nativeMsg($str)", null)
    }

    fun sendForeground() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_Foreground")
        val str = jsonObject.toString()
        evaluateJavascript("nativeMsg($str)", null)
    }

    fun setCocosCreatorStateListener(listener: CocosStateListener?) {
        this.stateListener = listener
    }

    /**
     * Sent by the dialog once it becomes visible.
     */
    fun sendWebviewControl() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_WebviewControl")
        val str = jsonObject.toString()
        evaluateJavascript("nativeMsg($str)", null)
    }

    private var ready = false

    fun setRoomInfo(roomId: Int, mode: Int) {
        this.roomId = roomId
        this.mode = mode
    }

    fun startGame(code: String, mode: Int, gameData: String) {
        // in mode 1 all touches on the game view are swallowed
        val gameRes = if (mode == 1) OnTouchListener { _, _ -> true } else null
        setOnTouchListener(gameRes)
        // Must be set before loadGameUrl, which reads it as gmcode.
        currentCode = code
        // Takes the first configured resource whose code matches as text; for example, code "12"
        // matches a resource with code 12. With no match, gameId is 0 and the game URL is still
        // loaded.
        val gameId =
            ResourceConfigHelper.loadResourceList(GameResourceBean::class.java, "gameResources")
                .find { it.code.toString() == code }?.gameId ?: 0
        loadGameUrl(gameId, mode, gameData)
    }

    private fun notifyShow() {
        stateListener?.onShow()
    }

    private fun notifyClose() {
        // Clears the code before the listener runs, whether the close came from the page, from an
        // interaction value of 0 or from a game error.
        currentCode = null
        stateListener?.onClose()
    }

    class UrlLoadClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            AppLog.logDebug("STCocosCreatorView", "webResourceRequest?:" + request?.url)
            // Every navigation is loaded again into this same view and reported as handled.
            view?.loadUrl(request?.url.toString())
            return true
        }

    }
}
