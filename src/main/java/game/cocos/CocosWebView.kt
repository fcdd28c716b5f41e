/*
 * Hosts a game page in a WebView and passes JSON messages both ways. The page calls
 * JsBridge.SJCMessageHandler, registered as "android", with a message whose "type" picks the
 * action: reset the game, notify the StateListener, show a toast, open recharge or shop pages, or
 * resolve a URL and reply. Native-to-page messages are JSON text passed to the page's nativeMsg
 * function through evaluateJavascript. loadGame maps a game code to an id through the resource
 * list, records currentCode and loads a launch URL carrying login, room and game data in gmData.
 * currentCode stays non-null while a game is running and is cleared by resetGame.
 */
package game.cocos

import com.blankj.utilcode.util.ActivityUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.api.ApiConfig
import app.config.RechargeHelper
import app.config.ResourceConfig
import app.crypto2.DesUtil
import app.util2.AppPrefs
import app.util2.Logger
import com.alsania.domain.SystemInfo
import com.alsania.show.bean.box.GameResourceBean
import com.alsania.ui.R
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.view.X5WebView
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class CocosWebView(private val activity: Activity) : X5WebView(activity) {
    private var userId: Int = 0
    /**
     * Set through setRoomInfo and sent in every launch payload; it stays 0 if setRoomInfo was
     * never called.
     */
    private var roomId: Int = 0

    /**
     * Code of the game in play, or null when none is running; GameViewManager reads it to refuse a
     * second, different game.
     */
    private var currentCode: String? = null
    fun getCurrentCode(): String? {
        return currentCode
    }

    fun setCurrentCode(code: String?) {
        currentCode = code
    }

    /**
     * Callbacks raised by bridge messages; those fired from JsBridge run on the thread that
     * delivers JavaScript-interface calls and are not posted to the main thread.
     */
    interface StateListener {
        fun onBalanceNotEnough()
        fun onGameExit()
        fun onInteractionEnabled()
        fun resolveWebUrl(weburl: String): String
    }

    private var stateListener: StateListener? = null

    fun setCocosCreatorStateListener(listener: StateListener?) {
        stateListener = listener
    }

    /**
     * Clears currentCode before notifying, so the listener already sees no running game.
     */
    private fun resetGame() {
        currentCode = null
        stateListener?.onGameExit()
    }

    /**
     * The page sends one JSON string per call with a "type" field and an optional "data" object.
     * Unknown types are ignored, and text that is not valid JSON makes the JSONObject constructor
     * throw JSONException out of the call.
     */
    inner class JsBridge {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun SJCMessageHandler(message: String) {
            Logger.debug("STCocosCreatorView", "message:$message")
            val jsonObject = JSONObject(message)
            val type = jsonObject.optString("type")
            when (type) {
                // 交互状态
                "SJCBirdgeMsgType_SetInteraction" -> {
                    // If data has no interaction key, optInt reads it as 0 and the game is reset.
                    // Values other than 0 and 1 do nothing, and a missing data object only logs.
                    val data = jsonObject.optJSONObject("data")
                    if (data != null) {
                        val interaction = data.optInt("interaction")
                        when (interaction) {
                            0 -> resetGame()
                            1 -> notifyInteractionEnabled()
                            else -> {

                            }
                        }
                    }
                    Logger.debug("STCocosCreatorView", "setInteraction")
                }
                // 关闭游戏
                "SJCBirdgeMsgType_CloseGame" -> {
                    Logger.debug("STCocosCreatorView", "CloseGame")
                    resetGame()
                }

                "SJCBirdgeMsgType_GameError" -> {
                    Logger.debug("STCocosCreatorView", "GameError")
                    // data2 may be null and optString returns an empty string for a missing key.
                    // Both cases fall back to the generic error text, and the game is reset either
                    // way.
                    val data2 = jsonObject.optJSONObject("data")
                    val errorMsg = data2?.optString("errorMsg")
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Utils.showToast(errorMsg)
                    } else {
                        Utils.showToastRes(R.string.request_data_error)
                    }
                    resetGame()
                }
                //金币不足
                "SJCBirdgeMsgType_BalanceNotEnough" -> {
                    Logger.debug("STCocosCreatorView", "BalanceNotEnough")
                    // Unlike GameError, this leaves currentCode set, so the game still counts as
                    // running.
                    stateListener?.onBalanceNotEnough()
                }
                "SJCBirdgeMsgType_GoToCharge" -> {
                    // The recharge screen is started on the UI thread because bridge calls arrive
                    // off it.
                    activity.runOnUiThread {
                        RechargeHelper.startRechargeDefault(context)
                        Logger.debug("STCocosCreatorView", "GoToCharge")
                    }
                }

                "SJCBirdgeMsgType_ShowWebView" -> {
                    // Acts only when TelraFenActivity is in front; the page-supplied URL gets the
                    // app's base parameters appended and is loaded in that activity on its UI
                    // thread.
                    if (ActivityUtils.getTopActivity() is TelraFenActivity) {
                        (activity as TelraFenActivity).runOnUiThread {
                            val data = jsonObject.optJSONObject("data")
                            val webUrl = data?.optString("webUrl")
                            if (webUrl != null) {
                                (activity as TelraFenActivity).loadUrl(Utils.appendBaseParams(webUrl))
                            }
                        }
                    }
                }

                "SJCBirdgeMsgType_GoToShop" -> {
                    // Same guard as ShowWebView, but always opens the mall URL from
                    // ResourceConfig.
                    if (ActivityUtils.getTopActivity() is TelraFenActivity) {
                        (activity as TelraFenActivity).runOnUiThread {
                            (activity as TelraFenActivity).loadUrl(Utils.appendBaseParams(ResourceConfig.getMallUrl()))
                        }
                    }
                }

                "SJCBirdgeMsgType_WebUrl" -> {
                    // The page sends a URL, the listener resolves it, and the reply
                    // {"type":"SJCBirdgeMsgType_WebUrl","data":{"weburl":resolved}} goes back
                    // through nativeMsg. With no listener the resolved value is null, and put with
                    // a null value drops the key, so data arrives as an empty object.
                    val data2 = jsonObject.optJSONObject("data")
                    if (data2 != null) {
                        val weburl = data2.optString("weburl")
                        if (weburl != null) {

                            val url = stateListener?.resolveWebUrl(weburl)
                            val eAUrl = JSONObject()
                            eAUrl.put("weburl", url)
                            val send = JSONObject()
                            send.put("type", "SJCBirdgeMsgType_WebUrl")
                            send.put("data", eAUrl)
                            val jsonStr = send.toString()
                            // The reply is posted to mHandler because evaluateJavascript has to
                            // run on the main thread, and this method runs on the bridge's thread.
                            val msg: Message = mHandler.obtainMessage()
                            msg.obj = jsonStr
                            mHandler.sendMessage(msg)
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Main-looper handler that delivers prebuilt JSON strings to the page; msg.obj must be a
     * String or the cast throws.
     */
    var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val jsonStr = msg.obj as String
            // The JSON text is inlined as a JavaScript object literal, e.g.
            // nativeMsg({"type":"SJCBirdgeMsgType_WebUrl",...}), so it must already be valid JSON.
            evaluateJavascript("nativeMsg($jsonStr)", null)
            Logger.debug("STCocosCreatorView", "Handler: $jsonStr")
        }
    }

    private var flag = false

    init {
        // Colour 0 is fully transparent, so whatever lies behind the view shows until the page
        // draws.
        setBackgroundColor(0)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setBlockNetworkImage(false)
        settings.setBlockNetworkLoads(false)
        settings.setDomStorageEnabled(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        settings.setGeolocationEnabled(true)
        settings.setSupportZoom(true)
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        // Registered before any page loads, so the game's first scripts can already reach
        // SJCMessageHandler.
        addJavascriptInterface(JsBridge(), "android")
        // Every navigation goes through UrlInterceptClient, which lets only the game hosts
        // through.
        setWebViewClient(UrlInterceptClient())
    }

    /**
     * Notifies the listener before telling the page to leave the room; unlike resetGame, this does
     * not clear currentCode.
     */
    fun sendExitRoomMessage() {
        stateListener?.onGameExit()
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_ExitRoom")
        val jsonStr = jsonObject.toString()
        evaluateJavascript("nativeMsg($jsonStr)", null)
    }

    /**
     * Like the other send methods, this calls evaluateJavascript directly, so it must be called on
     * the main thread.
     */
    fun sendBackgroundMessage() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_Background")
        val jsonStr = jsonObject.toString()
        evaluateJavascript("nativeMsg($jsonStr)", null)
    }

    fun sendForegroundMessage() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_Foreground")
        val jsonStr = jsonObject.toString()
        evaluateJavascript("nativeMsg($jsonStr)", null)
    }

    /**
     * Builds the launch URL on the game hall page. Login id and session token, currentCode, room,
     * app version, channel and the caller's game id, role and data go into one JSON object, which
     * is URL-encoded into gmData with env fixed at 3.
     */
    private fun loadCocosGame(gamecode: Int, role: Int, gameData: String) {

        val cocosCreatorGameUrl = ResourceConfig.getGameHallUrl()
        val appver = SystemInfo.getShareSystem().a_appver
        var channelId = ""
        // The channel id is decrypted with the app key. On any exception it stays an empty string
        // and the launch goes ahead.
        try {
            val aase = DesUtil.decrypt(
                ApiConfig.buildChannelId(ShowSelfApp.getInstance().applicationContext),
                Utils.getAesKey()
            )
            channelId = aase
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        val type = 3
        val userInfo = AppPrefs.loadLoginInfo(context)

        val json = JSONObject()
        json.put("uid", userInfo.userId)
        json.put("token", userInfo.sessionId)
        json.put("gmcode", currentCode)
        json.put("appId", "YOUR_APP_ID")
        json.put("deviceType", 2)
        json.put("roomId", roomId)
        json.put("version", appver)
        json.put("language", "zh-CN")
        json.put("gmId", gamecode)
        json.put("gmData", gameData)
        json.put("role", role)

        json.put("subver", appver)
        json.put("channel", channelId)


        // appType=hx joins with ? or & depending on whether the hall URL already has a query, e.g.
        // .../hall becomes .../hall?appType=hx while .../hall?v=2 becomes .../hall?v=2&appType=hx,
        // so gmData can always follow with &.
        val baseUrl = if (cocosCreatorGameUrl.contains("?")) {
            "$cocosCreatorGameUrl&appType=hx"
        } else {
            "$cocosCreatorGameUrl?appType=hx"
        }

        val url = "$baseUrl&gmData=" + Utils.encodeUrl(json.toString()) + "&env=" + type

        Logger.debug(
            "STCocosCreatorView",
            "cocosCreatorGameUrl:$baseUrl url:$url"
        )
        loadUrl(url)
    }

    /**
     * Sends the same payload plus roomid and terminal, launched on the game URL.
     * appendCommonParams is applied first, and appType, gmData and env are then appended after it
     * with &.
     */
    private fun loadCocosGameWithHost(gamecode: Int, role: Int, gameData: String) {
        val cocosCreatorGameUrl = ResourceConfig.getGameUrl()
        val appver = SystemInfo.getShareSystem().a_appver
        var channelId = ""
        try {
            val aase = DesUtil.decrypt(
                ApiConfig.buildChannelId(ShowSelfApp.getInstance().applicationContext),
                Utils.getAesKey()
            )
            channelId = aase
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        var type = 3
        if (TextUtils.equals("remote", "local")) {
            type = 1
        }
        val userInfo = AppPrefs.loadLoginInfo(context)

        val json = JSONObject()
        json.put("uid", userInfo.userId)
        json.put("token", userInfo.sessionId)
        json.put("gmcode", currentCode)
        json.put("appId", "YOUR_APP_ID")
        json.put("deviceType", 2)
        json.put("roomId", roomId)
        json.put("version", appver)
        json.put("roomid", roomId)
        json.put("terminal", 2)
        json.put("language", "zh-CN")
        json.put("gmId", gamecode)
        json.put("gmData", gameData)
        json.put("role", role)

        json.put("subver", appver)
        json.put("channel", channelId)

        val url = Utils.appendCommonParams(
            cocosCreatorGameUrl,
            null
        ) + "&appType=hx" + "&gmData=" + Utils.encodeUrl(json.toString()) + "&env=" + type

        Logger.debug(
            "STCocosCreatorView",
            "cocosCreatorGameUrl:$cocosCreatorGameUrl url:$url"
        )
        loadUrl(url)
    }

    private fun sendWebviewControlMessage() {
        val jsonObject = JSONObject()
        jsonObject.put("type", "SJCBirdgeMsgType_WebviewControl")
        val jsonStr = jsonObject.toString()
        evaluateJavascript("nativeMsg($jsonStr)", null)
    }

    /**
     * Always returns true, so the WebView never follows a link on its own. A request is reloaded
     * through view.loadUrl only when its host matches, ignoring case, the host of the game hall or
     * game URL; any other link, or one with no host, is dropped.
     */
    class UrlInterceptClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            Logger.debug("STCocosCreatorView", "webResourceRequest?:" + request?.url)
            if (isTrustedHost(request?.url?.host)) {
                view?.loadUrl(request?.url.toString())
            }
            return true
        }

        private fun isTrustedHost(host: String?): Boolean {
            if (host.isNullOrEmpty()) return false
            return host.equals(Uri.parse(ResourceConfig.getGameHallUrl()).host, ignoreCase = true) ||
                    host.equals(Uri.parse(ResourceConfig.getGameUrl()).host, ignoreCase = true)
        }
    }

    /**
     * Must be called before loadGame for roomId to reach the launch payload.
     */
    fun setRoomInfo(roomid: Int, userid: Int) {
        roomId = roomid
        userId = userid
    }

    private fun notifyInteractionEnabled() {
        stateListener?.onInteractionEnabled()
    }

    companion object

    /**
     * Role 1 gets a touch listener that returns true, which consumes every touch before the page
     * receives it. Other roles clear the listener, so input works again on a reused view.
     */
    fun loadGame(code: String, role: Int, gameData: String, orientation: Int) {
        if (role == 1) {
            setOnTouchListener { _, _ -> true }
        } else {
            setOnTouchListener(null)
        }
        // The first resource whose code, as text, equals code supplies gameId. With no match,
        // gameId stays 0 and the game still loads.
        val resources = ResourceConfig.getResourceList(
            GameResourceBean::class.java,
            "gameResources"
        )
        var gameId = 0
        for (resource in resources) {
            if (resource.code.toString() == code) {
                gameId = resource.gameId
                break
            }
        }

        // Set before loading because both load methods send currentCode as gmcode.
        currentCode = code
        // Orientation 3 launches through the game hall URL; every other value uses the game URL.
        if (orientation == 3) {
            loadCocosGame(gameId, role, gameData)
        } else {
            loadCocosGameWithHost(gameId, role, gameData)
        }
    }
}
