package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.fragment.app.Fragment;

import popuptools.PopupTools;

import razerdp.basepopup.QuickPopupConfig;
import razerdp.library.R;
import razerdp.widget.QuickPopup;

/**
 * 快速构建，只需要传递一个contentViewId，以及相应配置
 *
 */
public class QuickPopupBuilder {

    public Object host;

    public QuickPopupConfig config;

    /**
     * Defaults: no gravity and animation style 0.
     */
    public int gravity = android.view.Gravity.NO_GRAVITY;
    public int animationStyle = 0;

    public QuickPopupBuilder(Object host) {
        this.host = host;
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

    /**
     * The host type is checked in the order Context, Fragment, Dialog. Any other host, including
     * null, ends in NullPointerException.
     */
    @CheckResult
    public QuickPopup build() {
        if (host instanceof Context) {
            return new QuickPopup((Context) host, this);
        } else if (host instanceof Fragment) {
            return new QuickPopup((Fragment) host, this);
        } else if (host instanceof Dialog) {
            return new QuickPopup((Dialog) host, this);
        }
        throw new NullPointerException(
                PopupTools.getString(R.string.g));
    }

    /**
     * The builder cannot be used after this, because config is null and setContentViewLayoutId
     * would fail.
     */
    public void release(boolean recyle) {
        host = null;
        if (config != null) {
            config.clear(recyle);
        }
        config = null;
    }

    /**
     * A null config is ignored. A different config takes over the current layout id, so an id set
     * earlier is kept.
     */
    @CheckResult
    public QuickPopupBuilder setConfig(QuickPopupConfig config) {
        if (null == config) return this;
        if (config != this.config) {
            config.contentViewLayoutid(this.config.contentViewLayoutid);
        }
        this.config = config;
        return this;
    }

    public QuickPopupBuilder setContentViewLayoutId(int contendId) {
        config.contentViewLayoutid(contendId);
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

    /**
     * Each call builds and shows a new popup.
     */
    public QuickPopup showAt(View anchor) {
        QuickPopup popup = build();
        popup.g0(anchor);
        return popup;
    }

}
