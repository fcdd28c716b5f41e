/*
 * Blocks a user action when the logged-in user carries the disabled flag in LoginStore. In that
 * case it shows a dialog that closes only through its own close button.
 */
package app.telrafen;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.BaseBindingActivity;
import com.alsania.view.PopupDialog;

import app.common.LoginInfoLoader;
import app.common.LoginStore;

/**
 * 点击前的状态检测
 */
public class SafeActionChecker {

    /**
     * 如果当前用户带有禁用标记，则弹出提示窗口并返回true。
     *
     * @param activity 界面
     * @return 是否已阻断行为
     */
    public static boolean interceptIfDisabled(BaseBindingActivity activity) {
        boolean isDisableFlag = LoginStore.getInstance().isDisabledFlag(LoginInfoLoader.loadLoginInfo(activity).getUserId());
        if (isDisableFlag){
            PopupDialog dialog = new PopupDialog();
            // Back and outside taps are both turned off, so the close button is the only way out;
            // a caller should drop its action when this returns true.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            View dlgView = View.inflate(activity, 2131494064, null);
            View btnClose = dlgView.findViewById(2131300252);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.showDialog(activity, dlgView, 1.0f, Gravity.CENTER,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    2131887210, 2131887227);
            return true;
        }else{
            return false;
        }
    }

    public interface DialogCallback {

    }
}
