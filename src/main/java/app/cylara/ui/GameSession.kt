/*
 * Shows one game's CocosWebView full screen in a translucent dialog and loads games into it. join
 * builds and shows the dialog only once, so later joins just reload the game, and dismissing the
 * dialog sends the view's exit-room message.
 */
package app.cylara.ui

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import app.util2.AppPrefs
import game.cocos.CocosWebView

/** One game opened by GameViewManager: shows its CocosWebView over the activity and loads the game into it. */
class GameSession(private val activity: Activity, private val gameId: Int, private val view: CocosWebView) {

    private var dialog: Dialog? = null

    fun join(code: String, roomId: Int, gameData: String, role: Int) {
        if (activity.isFinishing) return
        if (dialog == null) {
            dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar).apply {
                setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                setOnDismissListener { view.sendExitRoomMessage() }
                show()
            }
        }
        // A code that is not numeric falls back to gameId for the orientation lookup.
        val orientation = AppPrefs.getGameResource(code.toIntOrNull() ?: gameId).optInt("orientation")
        view.loadGame(code, role, gameData, orientation)
    }

    fun close() {
        // The listener is cleared first, so a close from code sends no exit-room message.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
    }
}
