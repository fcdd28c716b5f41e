/*
 * A plain View that shows a background taken from a popup config. create builds the view and binds
 * it. bindConfig hides the view when PopupTools finds no background in config.z(); otherwise it
 * stores the config, shows the view and applies that background. update reapplies the stored
 * config's background, and release drops the config so later update calls do nothing.
 */
package app.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import popuptools.PopupTools;
import popuptools.ViewTools;

import razerdp.basepopup.b_2;

/**
 * setBackGround 与 popupConfig 关联，该类持有 popupConfig
 */
public class PopupContentView extends View {


    public PopupContentView(Context context) {
        this(context, null);
    }

    public PopupContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public b_2 popupConfig;

    public static PopupContentView create(Context context, b_2 config
    ) {
        PopupContentView popupContentView = new PopupContentView(context);
        popupContentView.bindConfig(context, config);
        return popupContentView;
    }

    public final void bindConfig(Context context, b_2 config) {
        if (PopupTools.hasNoBackground(config.z())) {
            setVisibility(View.GONE);
        } else {
            popupConfig = config;
            setVisibility(View.VISIBLE);

            ViewTools.applyBackground(this, config.z());
        }
    }

    public void update() {
        if (null != popupConfig) {
            // setBackground exists only from API 16; older versions need the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(popupConfig.z());
            } else {
                setBackgroundDrawable(popupConfig.z());
            }
        }
    }

    public void release() {
        popupConfig = null;
    }
}
