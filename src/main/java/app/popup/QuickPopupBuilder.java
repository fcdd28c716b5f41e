/*
 * Collects a host, a QuickPopupConfig and a layout id, then hands them to the library's own
 * QuickPopupBuilder. build picks the library overload by the host's runtime type, Context,
 * Fragment or Dialog, and throws for anything else. showAt builds a new popup on each call and
 * shows it at an anchor view. release clears the config and nulls both host and config.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.fragment.app.Fragment;

import razerdp.util.PopupUtils;

import razerdp.basepopup.QuickPopupConfig;
import razerdp.library.R;
import razerdp.widget.QuickPopup;

/**
 * 快速构建，只需要传递一个contentViewId，以及相应配置
 *
 */
public class QuickPopupBuilder {

    /**
     * Object, so one field can hold any of the three accepted host types.
     */
    public Object host;

    public QuickPopupConfig config;

    public int contentViewLayoutId;

    public int gravity = android.view.Gravity.NO_GRAVITY;
    public int animationStyle = 0;

    public QuickPopupBuilder(Object host) {
        this.host = host;
        // Each builder starts from its own default config, replaced only by setConfig.
        config = QuickPopupConfig.generateDefault();
    }



    @CheckResult
    public static QuickPopupBuilder fromFragment(Fragment fragment) {
        return new QuickPopupBuilder(fragment);
    }



    @CheckResult
    public static QuickPopupBuilder fromDialog(Dialog dialog) {
        return new QuickPopupBuilder(dialog);
    }

    @CheckResult
    public QuickPopup build() {
        razerdp.basepopup.QuickPopupBuilder builder;
        if (host instanceof Context) {
            builder = razerdp.basepopup.QuickPopupBuilder.with((Context) host);
        } else if (host instanceof Fragment) {
            builder = razerdp.basepopup.QuickPopupBuilder.with((Fragment) host);
        } else if (host instanceof Dialog) {
            builder = razerdp.basepopup.QuickPopupBuilder.with((Dialog) host);
        } else {
            // A null host, as after release, also lands here because instanceof is false for null.
            throw new NullPointerException(
                    PopupUtils.getString(R.string.basepopup_error_non_act_context));
        }
        // The library's builder holds the layout id in the config, which only its own package may set.
        return builder.config(config).contentView(contentViewLayoutId).build();
    }

    public void release(boolean recyle) {
        host = null;
        if (config != null) {
            config.clear(recyle);
        }
        config = null;
    }

    @CheckResult
    public QuickPopupBuilder setConfig(QuickPopupConfig config) {
        // A null argument keeps the current config.
        if (null == config) return this;
        this.config = config;
        return this;
    }

    /**
     * Stays 0 until set, and build passes it on as is.
     */
    public QuickPopupBuilder setContentViewLayoutId(int contendId) {
        contentViewLayoutId = contendId;
        return this;
    }


    public final QuickPopupConfig getConfig() {
        return config;
    }

    public int getAnimationStyle() {
        return animationStyle;
    }


    public int getGravity() {
        return gravity;
    }

    public QuickPopup showAt(View anchor) {
        QuickPopup popup = build();
        popup.showPopupWindow(anchor);
        return popup;
    }

}
