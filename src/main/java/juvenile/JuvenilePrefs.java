/*
 * Keeps per-user values in the private "juvenile" SharedPreferences file, with each key suffixed
 * by the user id: a counter tied to a calendar day, and the day the enable prompt was last shown.
 * Days are yyyy-MM-dd strings in the default time zone; comparing a stored day with today rolls
 * the counter over and limits the prompt to once a day. Writes use commit, which is synchronous.
 */
package juvenile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsania.ui.ShowSelfApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JuvenilePrefs {

    public static void resetPeriod(int userId) {
        // Zeroes the counter without touching its stored date.
        savePeriod(userId, 0);
    }

    public static String today() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getEnterDialogDate(int userId) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        return prefs.getString("enter_juvenile_dialog_" + userId, "");
    }

    public static int getPeriodToday(int userId) {
        // The first read on a new day stores today and zeroes the counter before reading it, so a
        // count left from an earlier day reads as 0.
        String today = today();
        String timeLimitDate = getTimeLimitDate(userId);

        if (!today.equals(timeLimitDate)) {
            saveTimeLimitDate(userId, today);
            savePeriod(userId, 0);
        }
        return getPeriod(userId);
    }

    public static int getPeriod(int userId) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        // Raw read, without the day rollover that getPeriodToday applies.
        return prefs.getInt("juvenile_period_" + userId, 0);
    }

    public static String getTimeLimitDate(int userId) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        return prefs.getString("time_limit_dialog_" + userId, "");
    }

    public static boolean checkEnterDialogShown(int userId) {
        String today = today();
        String enterDialogDate = getEnterDialogDate(userId);
        // Returns false at most once per user per day, recording today as it does.
        if (today.equals(enterDialogDate)) {
            return true;
        }
        saveEnterDialogDate(userId, today);
        return false;
    }

    public static void saveEnterDialogDate(int userId, String today) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("enter_juvenile_dialog_" + userId, today);
        editor.commit();
    }

    public static void addPeriod(int userId, int add) {
        // A stored 30 from today plus 5 saves 35; a stored 30 from an earlier day is first reset,
        // so 5 is saved.
        int period = getPeriodToday(userId);
        savePeriod(userId, period + add);
    }

    public static void savePeriod(int userId, int period) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("juvenile_period_" + userId, period);
        editor.commit();
    }

    public static void saveTimeLimitDate(int userId, String today) {
        SharedPreferences prefs = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("juvenile",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("time_limit_dialog_" + userId, today);
        editor.commit();
    }
}
