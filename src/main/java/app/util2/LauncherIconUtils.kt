/*
 * Switches which launcher activity component is enabled so the app shows a chosen icon, and builds
 * intents that open the current one. refreshLauncherIcon reads the wanted key from ResourceConfig
 * and falls back to "default" when the key is empty or unknown. Only when that key differs from
 * the one saved under "curIcon" does it enable that component, disable the others and save the
 * key. getLaunchIntent targets the component for the saved key.
 */
package app.util2

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import app.config.ResourceConfig
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.alsania.ui.ShowSelfApp

/**
 *
 * 修改App启动图标
 *
 */
object LauncherIconUtils {
    private val iconComponents = mapOf(
        "default" to "com.alsania.ui.LoadingActivity",
        "hjsp" to "com.alsania.ui.LoadingActivityHJSP",
        "ndsd" to "com.alsania.ui.LoadingActivityNDSD",
        "yxc" to "com.alsania.ui.LoadingActivityYXC"
    )
    @JvmStatic
    fun getLaunchIntent():Intent{
        val currentIcon = getCurrentIcon()
        val topActivity = ActivityUtils.getTopActivity()
        return if (topActivity != null){
            Intent().apply {
                // The saved key must be in iconComponents or the !! throws; refreshLauncherIcon
                // saves only keys from the map.
                component = ComponentName(topActivity, iconComponents[currentIcon]!!)
            }
        }else{
            Intent().apply {
                component = ComponentName(ShowSelfApp.getContext(), iconComponents[currentIcon]!!)
                // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which the
                // branch above omits because it starts from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
    @JvmStatic
    fun refreshLauncherIcon(){
        var targetIcon = ResourceConfig.getConstant("app.icon")
        if (targetIcon.isEmpty() || !iconComponents.keys.contains(targetIcon)){
            targetIcon = "default"
        }
        if (!isIconChanged(targetIcon)) return
        applyComponentState(targetIcon)
        // Saved after the components change, with commit set to true so the value is written
        // synchronously.
        saveCurrentIcon(targetIcon)
    }
    private fun getCurrentIcon(): String {
        return SPUtils.getInstance().getString("curIcon", "default")
    }

    private fun saveCurrentIcon(iconKey: String) {
        SPUtils.getInstance().put("curIcon", iconKey, true)
    }

    private fun isIconChanged(newIcon: String): Boolean {
        return getCurrentIcon() != newIcon
    }

    private fun applyComponentState(activeIcon: String) {
        val context = ShowSelfApp.getContext()
        val pm = context.packageManager

        iconComponents.forEach { (key, className) ->
            pm.setComponentEnabledSetting(
                ComponentName(context, className),
                if (key == activeIcon) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                },
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
