/*
 * Keeps at most one CocosWebView and its GameSession for an activity. open tears down any previous
 * game, creates a fresh view whose room id is the game id, and wraps it in a new GameSession.
 * joinGame then checks that no other game is running and that the user meets the game's minimum
 * level, calls back and joins through the session. Background and foreground calls are forwarded
 * to the view.
 */
package game.cocos

import android.app.Activity
import android.text.TextUtils
import app.cylara.ui.GameSession
import app.util2.ActionCallback
import app.util2.AppPrefs
import app.common.ColorUtils
import com.alsania.utils.Utils

class GameViewManager {

    private var cocosView: CocosWebView? = null
    private var gameSession: GameSession? = null
    private var activity: Activity? = null

    /**
     * Closes the session, then tells the listener and page to exit before the view is destroyed.
     * Clearing cocosView makes a repeat call skip the view.
     */
    fun release() {
        gameSession?.close()
        cocosView?.run {
            sendExitRoomMessage()
            removeAllViews()
            destroy()
            cocosView = null
        }
    }

    private fun showGamePlayingDialog() {
        Utils.showDialog(
            activity,
            null,
            "当前有游戏正在进行中...",
            null,
            0,
            "确定",
            ColorUtils.parseColor("#ff7747"),
            object : ActionCallback {
                override fun onResult(result: Boolean) {

                }

            },
            true
        )
    }


    fun onBackground() {
        cocosView?.sendBackgroundMessage()
    }

    fun onForeground() {
        cocosView?.sendForegroundMessage()
    }

    fun open(gameId: Int, activity: Activity) {
        // The activity is stored first so the dialogs shown by later joinGame calls have a host.
        this.activity = activity
        release()
        val cocosView = CocosWebView(activity).also {
            cocosView = it
        }
        val userInfo = AppPrefs.loadLoginInfo(activity)
        // The game id is passed as the view's room id.
        cocosView.setRoomInfo(gameId, userInfo.userId)
        gameSession = GameSession(activity, gameId, cocosView)
    }

    private fun showLevelRequired(minLevelStr: String) {
        Utils.showDialog(
            activity,
            null,
            "${minLevelStr}及以上玩家才能进入呦！",
            null,
            0,
            "确定",
            ColorUtils.parseColor("#ff7747"),
            object : ActionCallback {
                override fun onResult(result: Boolean) {

                }

            },
            true
        )
    }

    fun joinGame(gameId: Int, roomId: Int, gameData: String, userLevel: Int, role: Int, call: GameCallback) {
        val currentCode = cocosView?.getCurrentCode() // 之前的游戏
        // A running game blocks joining only when its code differs from gameId. For example,
        // current code "12" with gameId 12 passes through and rejoins.
        if (currentCode != null && !TextUtils.equals(currentCode, "$gameId")) {
            showGamePlayingDialog()
            return
        }

        val resource = AppPrefs.getGameResource(gameId)
        val minLevel = resource.optInt("minLevel")
        val minLevelStr = Utils.getUserGradeNote(minLevel) // 等级
        // Role 3 skips the level check; for any other role, a user level below minLevel shows the
        // requirement dialog and stops before onReady.
        if (role != 3) {
            if (userLevel < minLevel) {
                showLevelRequired(minLevelStr)
                return
            }
        }

        call.onReady()
        // 开始游戏
        gameSession?.join("$gameId", roomId, gameData, role)
    }

    interface GameCallback {
        fun onReady()
    }
}
