/*
 * Starts vibration patterns from direct calls or from intent extras, after checking that the
 * pattern and the repeat index are usable.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import app.util2.IntentRouter;

import com.alsania.ui.ShowSelfApp;

/**
 *震动
 */
public class VibrationUtil {

    /**
     * 校验震动类型数据是否完美
     *
     * @param pattern 震动类型
     * @param repeat  重复起始位置，-1 表示不重复
     * @return true, 通过校验,  false, 未通过校验
     */
    public static boolean isValidPattern(long[] pattern, int repeat) {
        // repeat may be -1 for no repetition, or else an index into pattern.
        if (pattern == null || pattern.length == 0 || repeat < -1 || repeat >= pattern.length) {
            return false;
        }
        return true;
    }

    /**
     * 震动：源自intent
     */
    public static void vibrateFromIntent(Intent intent){
        if(intent != null){
            // Extras are keyed by the enum constant names; a missing repeat defaults to -1.
            long[] pattern = intent.getLongArrayExtra(IntentRouter.ExtraKey.Pattern.name());
            int repeat = intent.getIntExtra(IntentRouter.ExtraKey.Repeat.name(),-1);
            if(isValidPattern(pattern,repeat)){
                vibrate2(pattern, repeat);
            }
        }
    }

    /**
     * 震动
     *
     * @param pattern 震动类型
     * @param repeat  重复起始位置，-1 表示不重复
     */
    public static void vibrate2(long[] pattern, int repeat) {
        // Any exception, such as a null service, is caught and printed, so callers never see a
        // failure.
        try {
            Vibrator vibrator = (Vibrator) ShowSelfApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
