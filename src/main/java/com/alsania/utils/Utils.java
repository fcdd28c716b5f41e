/*
 * A single static toolbox shared by the app's screens. It covers toasts and dialogs, screen and
 * layout sizes, URL and session-parameter building, lookups into the resource configuration,
 * bitmap drawing, date and number formatting, device and network checks, and sign-out. The static
 * initialiser loads the native key library and caches two screen heights when the class is first
 * touched. The loading popup, the update and redirect dialogs, the crop view and two click timers
 * are single static fields, so every caller shares them and they are meant for main-thread use.
 * Configuration lookups all build a small JSON query string and hand it to
 * DefaultResourceProvider; they return "" or -1 when nothing matches. Many public methods near the
 * end are one-line aliases that forward to one implementation, so a change in behaviour belongs in
 * that implementation.
 */
package com.alsania.utils;

import app.dialog.ConfirmDialog;
import app.util2.ActionCallback;
import event.RoomUiEvent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alsania.domain.CityInfo;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.SubtitleInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.VIPActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.view.ArmyAssembleView;
import com.alsania.view.ConfirmInviteView;
import com.alsania.view.CropPhotoView;
import com.alsania.view.DialogManager;
import com.alsania.view.PopupDialog;

import api.AbilityFlags;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.file.FileCallback;
import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import app.common.Constants;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.common.DeviceIds;
import app.common.FileCopier;
import app.common.HashUtils;
import app.common.IntentClickableSpan;
import app.common.LoginStore;
import app.common.MessageDialog;
import app.common.PhotoFileUtils;
import app.common.StateListener;
import app.config.DialogUtils;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import crypto.DesUtil;
import db.AreaDao;
import event.PositionEvent;
import event.ViewEvent;
import feature.FeatureSwitch;
import http.HttpClient;
import app.message.Token;
import app.request.dispatch.MessageTask;

import target.LoadTarget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Set once in the static block to the app's external pictures folder plus "/android/data/" and
     * the package name; clearMediaCache deletes the files in its "media" subfolder.
     */
    public static final String androidDataDir;
    /**
     * Both heights are read once at class load and never refreshed, so they keep the orientation
     * and window size of that moment, while getScreenWidth queries the display on every call.
     */
    private static int screenHeight;
    /**
     * The full display height including system bars, from getRealMetrics; screenHeight is the
     * usable height from getMetrics.
     */
    private static int realScreenHeight;
    /**
     * Zero means not computed yet; getCachedScaledSize fills it on the first call and returns the
     * stored value from then on.
     */
    private static int cachedScaledSize;

    /**
     * One timestamp shared by every isDoubleClick caller in the app, so a tap on one control can
     * mark a tap on a different control within 400 ms as a double click.
     */
    private static long lastClickTime;
    /**
     * A second, independent timer used only by isIntervalWithin, so interval checks don't disturb
     * the double-click timer; it is public, so other code can reset or read it.
     */
    public static long lastThrottleTime;
    /**
     * The update dialog from showUpdateDialog; while it is non-null and showing, another update
     * dialog is not opened, and its buttons dismiss it and set it back to null.
     */
    public static Dialog currentDialog;
    /**
     * The redirect dialog from showRedirectDialog, kept so that a second call while it is still
     * showing does not stack another one.
     */
    private static AlertDialog alertDialog;
    /**
     * The only loading popup; showLoadingInternal dismisses whatever is here before creating a new
     * one, and dismissLoadingDialog clears it.
     */
    private static PopupDialog loadingDialog;
    /**
     * The crop view of the most recent showCropDialog; the confirm button's listener reads this
     * field rather than a local, so it acts on whichever crop view was opened last.
     */
    private static CropPhotoView cropView;

    static {
        // Loaded first because getKey is a native method bound to this library; if loading throws,
        // class initialisation fails and every later use of Utils fails with it.
        System.loadLibrary("aes");
        // Class initialisation needs the application instance to exist already, since the window
        // manager comes from ShowSelfApp.getInstance().
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrix = new DisplayMetrics();
        // The same DisplayMetrics object is filled twice, so each height is copied out right after
        // its own fill; the getMetrics call below overwrites what getRealMetrics wrote.
        wm.getDefaultDisplay().getRealMetrics(metrix);
        realScreenHeight = metrix.heightPixels;
        wm.getDefaultDisplay().getMetrics(metrix);
        screenHeight = metrix.heightPixels;
        // getExternalPicturesPath runs here at class load, so the app's external files directory
        // must be reachable the first time Utils is used.
        androidDataDir = getExternalPicturesPath() + "/android/data/" + ShowSelfApp.getInstance().getPackageName();
    }

    /**
     * Shows the shared loading popup with both back-press and outside-touch cancelling allowed.
     */
    public static void showLoadingDialog(Context context) {
        showLoadingInternal(context, true, true);
    }

    /**
     * Whole years between birthDate and now, from calendar fields: the year difference, minus one
     * when this year's birth month and day have not been reached. Born on the 15th of June and
     * checked on the 14th of June 24 years later gives 24 - 1 = 23; a day later gives 24. A null
     * date gives 0.
     */
    public static int getAge(Date birthDate) {
        int age = 0;
        if (birthDate != null) {
            Calendar cal = Calendar.getInstance();

            // A birth date later than now returns -1, so callers can tell it apart from a real age
            // of 0.
            if (cal.getTime().before(birthDate)) {
                return -1;
            }
            // Today's fields are copied out before cal is moved to the birth date, because setTime
            // below reuses the same calendar object.
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDate);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based for both dates, so comparing the raw values is
            // consistent.
            age = yearNow - yearBirth;
            // A later birth month, or the same month with a later birth day, means the birthday is
            // still ahead this year, so one year comes off.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    // monthNow<monthBirth
                    age--;
                }
            }
        }
        return age;
    }

    /**
     * The message argument is not passed on; the popup is the same text-less progress layout that
     * showLoadingInternal always inflates, only the two cancel flags differ.
     */
    public static void showLoadingDialogWithFlags(Context context, String message,
                                                  boolean cancelable,
                                                  boolean canceledOnTouchOutside) {
        showLoadingInternal(context, cancelable, canceledOnTouchOutside);
    }

    /**
     * The app's private internal files directory as an absolute path, from the application
     * context.
     */
    public static String getFilesDirPath() {
        return ShowSelfApp.getContext().getFilesDir().getAbsolutePath();
    }

    //宽度的九分之八
    public static int getWidthEightNinths() {
        // Integer division runs before the multiply, so the result can fall a little short of an
        // exact 8/9: width 1080 gives 120 * 8 = 960, width 1000 gives 111 * 8 = 888.
        return getScreenWidth() / 9 * 8;
    }

    /**
     * The one flag sets both back-press cancelling and outside-touch cancelling.
     */
    public static void showLoadingDialogSimple(Context context, boolean cancelable) {
        showLoadingInternal(context, cancelable, cancelable);
    }

    /**
     * Fetches an image over HTTP into a file under cacheDir and decodes it from that file. An
     * existing non-empty cache file is decoded without touching the network. It returns null when
     * the server answers with a code other than 200 or 206, or when fewer or more bytes arrive
     * than the Content-Length announced. IOExceptions from the connection or the read propagate to
     * the caller.
     */
    public static Bitmap downloadBitmap(File cacheDir, String urlString) throws MalformedURLException, IOException {
        Bitmap bitmap = null;
        // The cache file name is two String.hashCode values joined: one for the first half of the
        // URL and one for the rest. A URL of length 10 is hashed as characters 0-4 and 5-9.
        String url = String.valueOf(urlString.substring(0, urlString.length() / 2).hashCode()) + String.valueOf(urlString.substring(urlString.length() / 2).hashCode());
        File cacheFile = new File(cacheDir, url);
        // A zero-length file counts as missing, so a file left empty by an earlier failed write is
        // downloaded again.
        if (!cacheFile.exists() || (cacheFile.exists() && cacheFile.length() <= 0)) {
            URL aURL = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            // Both connect and read give up after 3 seconds and then throw a
            // SocketTimeoutException out of this method.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
            // getContentLength is -1 when the server sends no length; the size check after the
            // loop only runs for a known length.
            int size = conn.getContentLength();
            // 206 (partial content) is accepted along with 200; the byte-count check below then
            // compares against the length the server announced for that response.
            if (conn.getResponseCode() == 200 ||
                    conn.getResponseCode() == 206) {
                // The stream is buffered in 8 KB and copied 1 KB at a time until read returns -1.
                BufferedInputStream buffRead = new BufferedInputStream(conn.getInputStream(), 8192);
                FileOutputStream fileStream = new FileOutputStream(cacheFile);
                try {
                    byte[] tempByte = new byte[1024];
                    int readByte = 0;
                    int allByte = 0;

                    while (true) {         //循环读取
                        readByte = buffRead.read(tempByte);
                        if (readByte == -1) break;

                        fileStream.write(tempByte, 0, readByte);         //向文件中写入字节流
                        allByte += readByte;
                    }
                    // A short or long body against a known Content-Length is treated as a broken
                    // download: the file is removed so the next call fetches again.
                    if (size >= 0 && allByte != size) {
                        cacheFile.delete();
                        return null;
                    }
                } catch (IOException e) {
                    // A read or write failure deletes the partial file before rethrowing, so an
                    // incomplete file is never left to be decoded later.
                    cacheFile.delete();
                    throw e;
                } finally {
                    // Both streams are closed in the finally block; a failure while closing is
                    // only printed.
                    try {
                        fileStream.close();
                        buffRead.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return null;
            }
        }
        // Decoding uses default options, so the image is loaded at full size; bytes that are not
        // an image decode to null.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream in = cacheFile.toURL().openStream();
        try {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * A size derived from the screen width, scaled from a 720-pixel-wide reference by 1280 *
     * 0.108. Width 1080 gives 1080 / 720 = 1.5, times 1280 = 1920, times 0.108 = 207.36, cast to
     * 207. The first non-zero result is cached for the life of the process.
     */
    public static int getCachedScaledSize() {
        if (cachedScaledSize == 0) {
            //720P基准
            cachedScaledSize = (int) ((1.0f * getScreenWidth() / 720) * 1280 * 0.108f);
        }
        return cachedScaledSize;
    }

    /**
     * Uses the application context for both the lookup and the display; any exception, such as an
     * unknown resource id, is swallowed and nothing is shown.
     */
    public static void showToastById(int idString) {
        try {
            showToastSafe(ShowSelfApp.getContext(), ShowSelfApp.getContext().getString(idString));
        } catch (Exception e) {
        }
    }

    /**
     * Reads a colour resource from the application's resources, so no activity theme applies.
     */
    public static int getColor2(int resid) {
        return ShowSelfApp.getInstance().getResources().getColor(resid);
    }

    /**
     * The "note" property of the userGrades entry whose grade matches; a negative grade or a
     * missing entry gives "".
     */
    public static String getUserGradeNote(int grade) {
        return getStringResource("userGrades", "grade", grade, "note");
    }

    /**
     * The toast only shows when context passes isContextUsable; the text is then read and shown
     * through the application context.
     */
    public static void showToastIfActive(Context context, int resId) {
        if (isContextUsable(context)) {
            showToastById(resId);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeAgo(long timeInMillis) {
        String str;
        Date d = new Date();
        String format;
        // Integer division truncates, so 47 hours ago is 1 day and takes the date branch, while 23
        // hours 59 minutes stays in the hours branch.
        int day = (int) ((d.getTime() - timeInMillis) / (3600 * 1000 * 24));

        if (day >= 1) {
            // Dates in the current year drop the year ("MM-dd"); older ones keep it.
            if (isSameYear(new Date(timeInMillis), d)) {
                format = "MM-dd";
            } else {
                format = "yyyy-MM-dd";
            }
            // Formatted in the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            str = sdf.format(new Date(timeInMillis));
        } else {
            // The variable day is reused here and holds whole hours; 3 h 30 min ago gives 3.
            day = (int) ((d.getTime() - timeInMillis) / (3600 * 1000));
            if (day >= 1) {
                str = day + "小时前";
            } else {

                // Now whole minutes; anything under a minute truncates to 0 and takes the just-now
                // text.
                day = (int) ((d.getTime() - timeInMillis) / (60 * 1000));
                if (day == 0)
                    str = "刚刚";
                else
                    str = day + "分钟前";
            }
        }
        return str;
    }

    /**
     * The "highlightImage" property of the userGrades entry for grade; "" when negative or
     * missing.
     */
    public static String getUserGradeHighlightImage(int grade) {
        return getStringResource("userGrades", "grade", grade, "highlightImage");
    }


    /**
     * The context only decides whether to show at all: null, finishing, restricted or destroyed
     * activities are skipped. ToastUtils then shows with its own context. A null or empty message
     * shows nothing.
     */
    public static void showToastSafe(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (isContextUsable(context)) {
                ToastUtils.showShort(msg);
            }
        }
    }

    /**
     * Picks one entry from a 13-entry string array by month, moving to the next month once the day
     * passes that month's cut-off day in D. A null date returns entry 1. For the 25th of March,
     * month 3 has cut-off 20, 25 > 20, so it moves to 4 and returns entry 4; the 10th of March
     * returns entry 3.
     */
    public static String getConstellation(Date bitrhDay) {
        String res;
        // Indices 1 to 12 are read; entry 0 of the array is never used.
        String[] detail = ShowSelfApp.getInstance().getResources().getStringArray(2130903040);
        if (bitrhDay == null) {
            res = detail[1];
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(bitrhDay);
            int mounth = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Cut-off days indexed by month 1 to 12; D[0] is a filler so that the month number can
            // be used directly.
            int[] D = {0, 19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
            if (day > D[mounth]) {
                mounth++;
            }
            // A date past December's cut-off moves to month 13, which wraps to 1.
            if (mounth > 12) {
                mounth = 1;
            }
            res = detail[mounth];
        }
        return res;
    }


    /**
     * A userConsumeLevels entry that must match both creditLevel and level; the "image" property,
     * or "" when either value is negative or nothing matches.
     */
    public static String getCreditLevelImage(int creditLevel, int level) {
        return getResourceByTwoConstraints("userConsumeLevels", "creditLevel", creditLevel, "level", level, "image");
    }

    public static void showToast(int resId) {
        // Unlike showToastById, there is no try here, so an unknown resource id throws to the
        // caller.
        showToast(ShowSelfApp.getContext().getString(resId));
    }

    /** The name of a wealth (consume) level, as the resource config gives it. */
    public static String getLevelName(int level) {
        // The level is turned into a string first, so a negative level is not filtered out the way
        // the int-based lookups filter it: "-1" is a non-empty key and is looked up.
        return getResourceByKey("userConsumeLevels", "level", String.valueOf(level), "name");
    }

    /** A member's credit (consume level) icon. */
    public static String getCreditUrl(int creditLevel) {
        return getResourceByKey("userConsumeLevels", "creditLevel", String.valueOf(creditLevel), "image");
    }

    /** The mask drawn over a member's credit icon for a contribution level. */
    public static String getRankMaskUrl(int creditLevel, int contributionLevel) {
        // The contribution level is passed as the "level" constraint of getCreditLevelImage.
        return getCreditLevelImage(creditLevel, contributionLevel);
    }

    public static void showToast(String msg) {
        // Shown through the application context, which isContextUsable always accepts, so only an
        // empty message is dropped.
        showToastSafe(ShowSelfApp.getContext(), msg);
    }

    public static String getCornMarkValue(int key) {
        // The constants key is built from the number, e.g. key 3 looks up "cornMark.new.3".
        return getResourceByKey("constants", "key", "cornMark.new." + key, "value");
    }

    /** The same parameter, from the caller's page; it names the signed-in user only. */
    public static String getActivityParam(Context context) {
        return getActivityParam();
    }

    /**
     * The signed-in user's "userId_sessionId" text, DES-encrypted with getAesKey, as used in the
     * activity= URL parameter. Login info comes from stored preferences. Any exception, including
     * a missing login info being dereferenced inside the try, is printed and gives null.
     */
    public static String getActivityParam() {
        LoginResultInfo info = AppPreferences.getLoginInfo();
        String param = null;
        try {
            // The plaintext joins the two ids with an underscore, e.g. user 42 with session "abc"
            // becomes "42_abc" before encryption.
            param = (DesUtil.encrypt(info.getUserId() + "_" + info.getSessionId(), Utils.getAesKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * The "local" flavour uses a fixed key written in this code; every other flavour reads the key
     * from the native library through getKey.
     */
    public static String getAesKey() {
        if (AbilityFlags.getFlavor().equals("local")) {
            return "12345678";
        } else {
            return getKey();
        }
    }

    /**
     * A negative type or empty message shows nothing; type 0 gives a short toast and 1 or more a
     * long one. No context is checked here.
     */
    public static void showToastWithType(String msg, int type) {
        if (TextUtils.isEmpty(msg) || type < 0) {
            return;
        }
        if (type >= 1) {
            ToastUtils.showLong(msg);
        } else {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Same as appendCommonParams with no extra parameters.
     */
    public static String appendBaseParams(String contents) {
        return appendCommonParams(contents, null);
    }

    /**
     * Adds activity (the encrypted session), version (the app's version name) and then each entry
     * of params. "/page" becomes "/page?activity=<token>&version=<name>", and "/page?a=1" gets
     * "&activity=..." instead. Values are appended with toString and no URL encoding, so a null
     * value throws a NullPointerException. Map order decides parameter order.
     */
    public static String appendCommonParams(String contents, Map<String, Object> params) {
        // The separator depends only on whether the text already contains "?", anywhere in it.
        String split = contents.contains("?") ? "&activity=" + getActivityParam() : "?activity=" + getActivityParam();
        StringBuilder builder = new StringBuilder(contents + split + "&version=" + AppUtils.getAppVersionName());
        if (params != null && params.size() != 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append("&" + entry.getKey() + "=" + entry.getValue().toString());
            }
        }
        return builder.toString();
    }

    /**
     * Builds a new list of country or area names with their telephone calling codes on every call,
     * in a fixed order. Codes are not unique: 1 appears for two entries, and 1758, 1784 and 1809
     * appear twice each. So an entry is identified by its position or name, not by its code, and a
     * map keyed by code would lose entries.
     */
    public static List<CountryAreaInfo> getCountryAreaList() {
        List<CountryAreaInfo> list = new ArrayList<CountryAreaInfo>();
        CountryAreaInfo temp = new CountryAreaInfo();
        temp.setArea(244);
        temp.setAreaName("安哥拉");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(93);
        temp.setAreaName("阿富汗");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(355);
        temp.setAreaName("阿尔巴尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(213);
        temp.setAreaName("阿尔及利亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(376);
        temp.setAreaName("安道尔共和国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1264);
        temp.setAreaName("安圭拉");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1268);
        temp.setAreaName("安提瓜和巴布达");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(54);
        temp.setAreaName("阿根廷");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(374);
        temp.setAreaName("亚美尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(247);
        temp.setAreaName("阿森松");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(61);
        temp.setAreaName("澳大利亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(43);
        temp.setAreaName("奥地利");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(994);
        temp.setAreaName("阿塞拜疆");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1242);
        temp.setAreaName("巴哈马");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(973);
        temp.setAreaName("巴林");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(880);
        temp.setAreaName("孟加拉国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1246);
        temp.setAreaName("巴巴多斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(375);
        temp.setAreaName("白俄罗斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(32);
        temp.setAreaName("比利时");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(501);
        temp.setAreaName("伯利兹");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(229);
        temp.setAreaName("贝宁");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1441);
        temp.setAreaName("百慕大群岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(591);
        temp.setAreaName("玻利维亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(267);
        temp.setAreaName("博茨瓦纳");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(55);
        temp.setAreaName("巴西");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(673);
        temp.setAreaName("文莱");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(359);
        temp.setAreaName("保加利亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(226);
        temp.setAreaName("布基纳法索");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(95);
        temp.setAreaName("缅甸");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(257);
        temp.setAreaName("布隆迪");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(237);
        temp.setAreaName("喀麦隆");
        list.add(temp);

        // Calling code 1 also appears near the end of the list for a second entry.
        temp = new CountryAreaInfo();
        temp.setArea(1);
        temp.setAreaName("加拿大");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1345);
        temp.setAreaName("开曼群岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(236);
        temp.setAreaName("中非共和国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(235);
        temp.setAreaName("乍得");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(56);
        temp.setAreaName("智利");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(86);
        temp.setAreaName("中国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(57);
        temp.setAreaName("哥伦比亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(242);
        temp.setAreaName("刚果");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(682);
        temp.setAreaName("库克群岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(506);
        temp.setAreaName("哥斯达黎加");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(53);
        temp.setAreaName("古巴");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(357);
        temp.setAreaName("塞浦路斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(420);
        temp.setAreaName("捷克");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(45);
        temp.setAreaName("丹麦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(253);
        temp.setAreaName("吉布提");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1890);
        temp.setAreaName("多米尼加共和国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(593);
        temp.setAreaName("厄瓜多尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(20);
        temp.setAreaName("埃及");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(503);
        temp.setAreaName("萨尔瓦多");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(372);
        temp.setAreaName("爱沙尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(251);
        temp.setAreaName("埃塞俄比亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(679);
        temp.setAreaName("斐济");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(358);
        temp.setAreaName("芬兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(33);
        temp.setAreaName("法国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(594);
        temp.setAreaName("法属圭亚那");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(241);
        temp.setAreaName("加蓬");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(220);
        temp.setAreaName("冈比亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(995);
        temp.setAreaName("格鲁吉亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(49);
        temp.setAreaName("德国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(233);
        temp.setAreaName("加纳");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(350);
        temp.setAreaName("直布罗陀");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(30);
        temp.setAreaName("希腊");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1809);
        temp.setAreaName("格林纳达");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1671);
        temp.setAreaName("关岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(502);
        temp.setAreaName("危地马拉");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(224);
        temp.setAreaName("几内亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(592);
        temp.setAreaName("圭亚那");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(509);
        temp.setAreaName("海地");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(504);
        temp.setAreaName("洪都拉斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(852);
        temp.setAreaName("中国香港");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(36);
        temp.setAreaName("匈牙利");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(354);
        temp.setAreaName("冰岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(91);
        temp.setAreaName("印度");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(62);
        temp.setAreaName("印度尼西亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(98);
        temp.setAreaName("伊朗");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(964);
        temp.setAreaName("伊拉克");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(353);
        temp.setAreaName("爱尔兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(972);
        temp.setAreaName("以色列");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(39);
        temp.setAreaName("意大利");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(225);
        temp.setAreaName("科特迪瓦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1876);
        temp.setAreaName("牙买加");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(81);
        temp.setAreaName("日本");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(962);
        temp.setAreaName("约旦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(855);
        temp.setAreaName("柬埔寨");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(327);
        temp.setAreaName("哈萨克斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(254);
        temp.setAreaName("肯尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(82);
        temp.setAreaName("韩国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(965);
        temp.setAreaName("科威特");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(331);
        temp.setAreaName("吉尔吉斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(856);
        temp.setAreaName("老挝");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(371);
        temp.setAreaName("拉脱维亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(961);
        temp.setAreaName("黎巴嫩");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(266);
        temp.setAreaName("莱索托");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(231);
        temp.setAreaName("利比里亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(218);
        temp.setAreaName("利比亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(423);
        temp.setAreaName("列支敦士登");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(370);
        temp.setAreaName("立陶宛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(352);
        temp.setAreaName("卢森堡");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(853);
        temp.setAreaName("中国澳门");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(261);
        temp.setAreaName("马达加斯加");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(265);
        temp.setAreaName("马拉维");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(60);
        temp.setAreaName("马来西亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(960);
        temp.setAreaName("马尔代夫");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(223);
        temp.setAreaName("马里");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(356);
        temp.setAreaName("马耳他");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1670);
        temp.setAreaName("马里亚那群岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(596);
        temp.setAreaName("马提尼克");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(230);
        temp.setAreaName("毛里求斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(52);
        temp.setAreaName("墨西哥");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(373);
        temp.setAreaName("摩尔多瓦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(377);
        temp.setAreaName("摩纳哥");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(976);
        temp.setAreaName("蒙古");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1664);
        temp.setAreaName("蒙特塞拉特岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(212);
        temp.setAreaName("摩洛哥");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(258);
        temp.setAreaName("莫桑比克");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(264);
        temp.setAreaName("纳米比亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(674);
        temp.setAreaName("瑙鲁");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(977);
        temp.setAreaName("尼泊尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(599);
        temp.setAreaName("荷属安的列斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(31);
        temp.setAreaName("荷兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(64);
        temp.setAreaName("新西兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(505);
        temp.setAreaName("尼加拉瓜");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(227);
        temp.setAreaName("尼日尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(234);
        temp.setAreaName("尼日利亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(850);
        temp.setAreaName("朝鲜");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(47);
        temp.setAreaName("挪威");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(968);
        temp.setAreaName("阿曼");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(92);
        temp.setAreaName("巴基斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(507);
        temp.setAreaName("巴拿马");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(675);
        temp.setAreaName("巴布亚新几内亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(595);
        temp.setAreaName("巴拉圭");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(51);
        temp.setAreaName("秘鲁");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(63);
        temp.setAreaName("菲律宾");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(48);
        temp.setAreaName("波兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(689);
        temp.setAreaName("法属玻利尼西亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(351);
        temp.setAreaName("葡萄牙");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1787);
        temp.setAreaName("波多黎各");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(974);
        temp.setAreaName("卡塔尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(262);
        temp.setAreaName("留尼旺");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(40);
        temp.setAreaName("罗马尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(7);
        temp.setAreaName("俄罗斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1758);
        temp.setAreaName("圣卢西亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1784);
        temp.setAreaName("圣文森特岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(684);
        temp.setAreaName("东萨摩亚(美)");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(685);
        temp.setAreaName("西萨摩亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(378);
        temp.setAreaName("圣马力诺");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(239);
        temp.setAreaName("圣多美和普林西比");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(966);
        temp.setAreaName("沙特阿拉伯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(221);
        temp.setAreaName("塞内加尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(248);
        temp.setAreaName("塞舌尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(232);
        temp.setAreaName("塞拉利昂");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(65);
        temp.setAreaName("新加坡");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(421);
        temp.setAreaName("斯洛伐克");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(386);
        temp.setAreaName("斯洛文尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(677);
        temp.setAreaName("所罗门群岛");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(252);
        temp.setAreaName("索马里");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(27);
        temp.setAreaName("南非");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(34);
        temp.setAreaName("西班牙");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(94);
        temp.setAreaName("斯里兰卡");
        list.add(temp);

        // The second entry with code 1758; the next entry repeats 1784 too, both under slightly
        // different names than before.
        temp = new CountryAreaInfo();
        temp.setArea(1758);
        temp.setAreaName("圣卢西亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1784);
        temp.setAreaName("圣文森特");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(249);
        temp.setAreaName("苏丹");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(597);
        temp.setAreaName("苏里南");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(268);
        temp.setAreaName("斯威士兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(46);
        temp.setAreaName("瑞典");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(41);
        temp.setAreaName("瑞士");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(963);
        temp.setAreaName("叙利亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(886);
        temp.setAreaName("中国台湾省");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(992);
        temp.setAreaName("塔吉克斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(255);
        temp.setAreaName("坦桑尼亚");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(66);
        temp.setAreaName("泰国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(228);
        temp.setAreaName("多哥");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(676);
        temp.setAreaName("汤加");
        list.add(temp);

        // Code 1809 also appears earlier in the list for a different entry.
        temp = new CountryAreaInfo();
        temp.setArea(1809);
        temp.setAreaName("特立尼达和多巴哥");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(216);
        temp.setAreaName("突尼斯");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(90);
        temp.setAreaName("土耳其");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(993);
        temp.setAreaName("土库曼斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(256);
        temp.setAreaName("乌干达");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(380);
        temp.setAreaName("乌克兰");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(971);
        temp.setAreaName("阿拉伯联合酋长国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(44);
        temp.setAreaName("英国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(1);
        temp.setAreaName("美国");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(598);
        temp.setAreaName("乌拉圭");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(998);
        temp.setAreaName("乌兹别克斯坦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(58);
        temp.setAreaName("委内瑞拉");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(84);
        temp.setAreaName("越南");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(967);
        temp.setAreaName("也门");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(381);
        temp.setAreaName("南斯拉夫");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(263);
        temp.setAreaName("津巴布韦");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(243);
        temp.setAreaName("扎伊尔");
        list.add(temp);

        temp = new CountryAreaInfo();
        temp.setArea(260);
        temp.setAreaName("赞比亚");
        list.add(temp);

        return list;
    }


    /**
     * Same result as getActivityParam, but the login info is read through the given context. A
     * missing login info or any encryption failure ends in null, since both happen inside the try.
     */
    public static String getEncryptedSessionToken(Context context) {
        String param = null;
        LoginResultInfo info = AppPreferences.getLoginInfo(context);
        try {
            param = (DesUtil.encrypt(info.getUserId() + "_" + info.getSessionId(), Utils.getAesKey()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }


    //弹出vip提示
    public static void showVipDialog(
            final Activity activity,
            String msg,
            String positiveButton,
            String negativeButton) {
        // Builds a fresh dialog on each call; nothing keeps a reference to it.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(2131822055);
        alert.setMessage(msg);
        // A null button text leaves that button out; both null gives a dialog with a message and
        // no buttons.
        if (positiveButton != null) {
            alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, VIPActivity.class);
                    activity.startActivity(intent);
                    // The class is compared by its simple name as a string, so only a screen with
                    // exactly that simple name finishes itself after opening the VIP screen.
                    if (activity.getClass().getSimpleName().equals("PhotoScrollActivity")) {
                        activity.finish();
                    }
                }
            });
        }
        if (negativeButton != null) {
            alert.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The negative choice also finishes that one screen and does nothing on any
                    // other.
                    if (activity.getClass().getSimpleName().equals("PhotoScrollActivity")) {
                        activity.finish();
                    }
                }
            });
        }
        alert.create().show();
    }

    /**
     * Draws two centred white lines, today's date and the target id, on a new transparent bitmap
     * of the given size. Type 1, 2 and 3 add the suffix "J", "A" or "Z" to the id; any other type
     * adds none. Target 42 with type 2 prints "42A".
     */
    public static Bitmap createWatermarkBitmap(int targetId, int targetType, int width, int height) {

        //get target id
        String idStr;
        switch (targetType) {
            case 1:
                idStr = targetId + "J";
                break;
            case 2:
                idStr = targetId + "A";
                break;
            case 3:
                idStr = targetId + "Z";
                break;
            default:
                idStr = "" + targetId;
                break;
        }

        // The date uses the device's default locale and time zone, as "yyyy/MM/dd".
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        //get dateText
        String dateText = format.format(new Date());

        // A newly created ARGB_8888 bitmap starts fully transparent, so only the text becomes
        // visible.
        Bitmap w = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(w);
        TextPaint p = new TextPaint();

        p.setAntiAlias(true);
        p.setDither(true);

        // 7 dp of text, converted to pixels for the current density.
        p.setTextSize(DensityUtils.dp2px(7));
        p.setColor(Color.WHITE);
        // The embedded "\n" makes StaticLayout break the text into two centred lines; text that
        // does not fit the height is cut off by the bitmap edge.
        String text = dateText + " \n " + idStr;
        StaticLayout layout = new StaticLayout(text, p, w.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.translate(0, 0);
        layout.draw(canvas);
        return w;
    }

    /**
     * The constants entry "pk.winTimes.url" with "{winTimes}" replaced by num. Values above 100
     * are capped at 100, so 150 is written as 100; an empty or missing template is returned as it
     * is.
     */
    public static String getWinTimesUrl(int num) {
        if (num > 100) {
            num = 100;
        }
        String winTimesUrl = Utils.getResourceByKey("constants", "key", "pk.winTimes.url", "value");
        if (!TextUtils.isEmpty(winTimesUrl)) {
            winTimesUrl = winTimesUrl.replace("{winTimes}", num + "");
        }
        return winTimesUrl;
    }

    public static void showToastAtBottom(String text) {
        // The layout is inflated with the application context and shown 160 dp above the bottom
        // edge, always as a short toast.
        RelativeLayout toastRoot = (RelativeLayout) LayoutInflater.from(ShowSelfApp.getContext()).inflate(2131494626, null);
        TextView message = (TextView) toastRoot.findViewById(2131300862);
        message.setText(text);
        ToastUtils.make().setGravity(Gravity.BOTTOM, 0, DensityUtils.dip2px(ShowSelfApp.getContext(), 160)).setDurationIsLong(false).show(toastRoot);
    }

    /**
     * The default bar width is getWidthEightNinths.
     */
    public static int getDefaultBarWidth() {
        return Utils.getWidthEightNinths();
    }

    /**
     * The cached usable height from class load, not the current one.
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void startServiceSafely(Activity activity, Intent poDownloadIntent) {
        // Any exception from startService is printed and dropped, so the caller gets no sign that
        // the service did not start.
        try {
            activity.startService(poDownloadIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relative age of a date in seconds, mapped to localised strings: under 15 s, under 60 s,
     * under 2 min, minutes under 45 min, 45 to 90 min, hours under a day, one day, days under 30,
     * months under 360 days, then years. Months count as 30 days and a year as 360 days. A null
     * date gives "".
     */
    public static String formatRelativeTime(Date date) {
        if (date == null) {
            return "";
        }

        long currentTime = System.currentTimeMillis();

        // Seconds are truncated to an int; a future date gives a negative count, which falls into
        // the first branch.
        int seconds = (int) ((currentTime - date.getTime()) / 1000);

        // 少于60秒
        if (seconds < 60) {
            if (seconds <= 15) {
                return ShowSelfApp.getInstance().getString(2131822298);
            }
            return String.format(ShowSelfApp.getInstance().getString(2131822299), seconds);
        }

        // 少于2分钟
        if (seconds < 120) {
            return ShowSelfApp.getInstance().getString(2131821792);
        }

        // 大于2分钟，小于45分钟
        if (seconds < 45 * 60) {
            // 10 minutes (600 s) formats 10; 44 min 59 s formats 44.
            int minutes = seconds / 60;
            return String.format(ShowSelfApp.getInstance().getString(2131821793), minutes);
        }

        // 大于45分钟，小于1.5小时
        if (seconds < 90 * 60) {
            return ShowSelfApp.getInstance().getString(2131821564);
        }

        // 大于1.5小时，小于24小时
        if (seconds < 24 * 60 * 60) {
            // Whole hours, truncated: 7,200 s formats 2 and 10,799 s still formats 2.
            int hours = seconds / (60 * 60);
            return String.format(ShowSelfApp.getInstance().getString(2131821565), hours);
        }

        // 大于1天，小于2天
        if (seconds < 48 * 60 * 60) {
            return ShowSelfApp.getInstance().getString(2131822949);
        }

        // 大于2天，小于30天
        if (seconds < 30 * 24 * 60 * 60) {
            // Whole days, from 2 up to 29: 100,000 s is 1 day and falls into the branch above,
            // while 200,000 s formats 2.
            int days = seconds / (24 * 60 * 60);
            return String.format(ShowSelfApp.getInstance().getString(2131821162), days);
        }

        // 大于30天，小于1年
        if (seconds < 12 * 30 * 24 * 60 * 60) {
            // 100 days (8,640,000 s) gives 3 months; 30 to 59 days give 1, which uses the
            // single-month text.
            int months = seconds / (30 * 24 * 60 * 60);
            if (months <= 1) {
                return ShowSelfApp.getInstance().getString(2131821163);
            }
            return String.format(ShowSelfApp.getInstance().getString(2131821164), months);
        }

        // 大于360天
        int years = seconds / (12 * 30 * 24 * 60 * 60);
        return String.format(ShowSelfApp.getInstance().getString(2131821166), years);
    }

    public static int getScreenWidth() {
        // Re-queried on every call, so this follows rotation, unlike the cached heights.
        WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    /**
     * get cropped picture
     *
     * @param activity Activity
     * @param uri      picture uri
     * @param x        x:y
     * @param y        x:y
     * @param outputX  width
     * @param outputY  height
     */
    public static void startImageCrop(Activity activity, Uri uri, int x, int y, int outputX,
                                      int outputY) {
        // Opens the system crop action. The result is written to the file myPhoto/croptemp under
        // the external pictures folder rather than returned as data, and it arrives in
        // onActivityResult with request code 111, which the calling activity must handle.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Grants the crop app read and write access to the input uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        // The myPhoto folder is created first so that the crop app can write its output file
        // there.
        File targetFile = new File(getExternalPicturesPath() + "/myPhoto");
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        // output path of the cropped picture
        intent.putExtra("output", Uri.fromFile(new File(getExternalPicturesPath() + "/myPhoto/croptemp")));
        activity.startActivityForResult(intent, 111); // 剪切返回
    }

    /**
     * Settles one device id and publishes it. A stored Android id, when present, wins: it
     * overwrites the persisted device id if the two differ. Otherwise the persisted id is used,
     * and if that is empty a new one is created. The chosen id goes to preferences and to
     * SystemInfo, and replaces the MAC there when it is the placeholder that getMacAddress returns
     * on failure. Any exception is printed and the method returns without publishing.
     */
    public static void initDeviceId(Context context) {
        try {
            String mDeviceIDOld = DeviceIds.readDeviceId(context);
            String androidID = AppPreferences.getAndroidId();
            if (!TextUtils.isEmpty(androidID)) {
                if (!androidID.equals(mDeviceIDOld)) {
                    DeviceIds.saveDeviceId(androidID, context);
                    mDeviceIDOld = androidID;
                }
            }
            if (TextUtils.isEmpty(mDeviceIDOld)) {
                mDeviceIDOld = DeviceIds.createDeviceId(context);
            }

            AppPreferences.setDeviceId(mDeviceIDOld);
            SystemInfo.getShareSystem().setIdfa(mDeviceIDOld);
            // "02:00:00:00:00:00" is the same fallback getMacAddress returns, so a MAC that could
            // not be read is replaced by the device id.
            if ("02:00:00:00:00:00".equals(SystemInfo.getShareSystem().getMac())) {
                SystemInfo.getShareSystem().setMac(mDeviceIDOld);
            }
            AppLog.logDebug("getDeviceId", "readDeviceID=" + mDeviceIDOld);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LoginStore's F4 users go to the login list carrying the banned error code and message;
     * everyone else gets the ban dialog on the current context.
     */
    public static void gotoLoginWithError(String errorMsg, Context context) {
        boolean isF4User = LoginStore.isF4User();
        if (isF4User) {
            Intent intent = new Intent(context, LoginListActivity.class);
            intent.putExtra("errorCode", ApiEndpoints.ERROR_CODE_BANNED);
            intent.putExtra("errorMsg", errorMsg);
            context.startActivity(intent);
        } else {
            DialogUtils.showBanDialog(context, errorMsg);
        }
    }

    /**
     * replace special symbol
     *
     * @param origin text to normalize
     */
    public static String normalizeText(String origin) {
        // ASCII "!" and ":" become their full-width forms, e.g. "Hi!a:b" becomes "Hi！a：b"; a null
        // origin throws.
        String hwString = origin.replaceAll("!", "！").replaceAll(":", "：");
        Pattern pattern = Pattern.compile("[『』]");
        Matcher matcher = pattern.matcher(hwString);
        // Both corner brackets 『 and 』 are removed everywhere, then outer whitespace is trimmed.
        return matcher.replaceAll("").trim();
    }

    /**
     * get external app file path
     */
    public static String getExternalPicturesPath() {
        // The app-specific external Pictures directory; getExternalFilesDir can return null when
        // shared storage is unavailable, and getPath then throws a NullPointerException.
        return ShowSelfApp.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /**
     * 安装包校验未通过时弹出提示
     */
    public static void checkAppVersion(Context context) {
        // Reads the stored package-check result and, when it failed, shows the redirect dialog
        // with the server's message and link.
        Md5Info md5Info = AppPreferences.getMd5Info(context);
        // Skipped entirely while file logging is enabled, even when the check failed.
        if (!AppLog.fileLogEnabled && md5Info != null && !md5Info.getCheckResult()) {
            showRedirectDialog(context, md5Info.getMsg(), md5Info.getCustomUrl());
        }
    }

    public static void pickImageFromGallery(Activity activity, int requestCode) {
        Intent intent = null;
        try {
            // The photo cache is cleared before the picker opens; any exception, for example no
            // app handling ACTION_PICK, is swallowed and nothing happens.
            PhotoFileUtils.clearPhotoCache();
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * The "normalImage" property of the userFlowerGrades entry for grade; "" for a negative grade
     * or no match.
     */
    public static String getUserFlowerGradeImage(int grade) {
        return getStringResource("userFlowerGrades", "grade", grade, "normalImage");
    }

    /**
     * False only when the SIM state is absent or unknown; a missing TelephonyManager or any
     * exception counts as ready.
     */
    public static boolean isSimReady() {
        try {

            TelephonyManager tm = (TelephonyManager) ShowSelfApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return true;
            int simState = tm.getSimState(); // 状态未知或无卡时不可用
            return (simState != TelephonyManager.SIM_STATE_ABSENT
                    && simState != TelephonyManager.SIM_STATE_UNKNOWN);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Launches the camera to write a full-size photo into a file from PhotoFileUtils; the photo
     * arrives in onActivityResult with requestCode. Any exception, including no camera app, is
     * swallowed.
     */
    public static void captureImage(Activity activity, int requestCode) {
        Intent intent = null;
        try {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The stock camera package is forced only when it is installed; otherwise any app
            // answering ACTION_IMAGE_CAPTURE may take the request.
            Intent packageIntent = activity.getPackageManager().getLaunchIntentForPackage("com.android.camera");
            if (packageIntent != null) {
                intent.setPackage("com.android.camera");
            }
            File file = PhotoFileUtils.createCaptureFile(activity);
            Uri imageFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //大于等于版本24（7.0）的场合
                imageFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } else {
                //小于版本24（7.0）的场合
                imageFileUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static String getShallFlowerGradeImage(int grade) {
        return getStringResource("shallUserFlowerGrades", "gardenGrade", grade, "normalImage");
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus; with no focused view or no
     * window token it does nothing.
     */
    public static void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null
                && inputMethodManager.isActive()
                && activity.getCurrentFocus() != null) {
            IBinder windowToken = activity.getCurrentFocus().getWindowToken();
            if (windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Turns each URLSpan in the view's text into an IntentClickableSpan carrying intentAction and
     * colours it red, then sets the rebuilt text back. Text that is not Spannable is left as it
     * is, though the movement method is still set.
     */
    public static void highlightLinks(final Context context, TextView textView, final String intentAction) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy keeps the characters but drops every span, so bold or colour spans other
            // than links are lost too; spans are read from the original sp, not from the copy.
            style.clearSpans(); //should clear old spans
            for (URLSpan url : urls) {
                IntentClickableSpan clickableSpan = new IntentClickableSpan(context, url.getURL(), intentAction);
                // Start and end are taken from the original span, so the new click and colour
                // spans cover exactly the old link text.
                style.setSpan(clickableSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.RED),
                        sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    public static String getGiftUrl(int giftId) {
        // The "url" property of the gifts entry whose giftid matches.
        return getStringResource("gifts", "giftid", giftId, "url");
    }

    /**
     * Any non-null context that is not an Activity counts as available, e.g. the application
     * context. An Activity must not be finishing or restricted, and from API 17 on must not be
     * destroyed. Null gives false.
     */
    public static boolean isContextAvailable(Context context) {
        boolean isUsable = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isUsable = !(activity == null || activity.isFinishing()) && !activity.isRestricted();
            if (isUsable && Build.VERSION.SDK_INT >= 17) {
                try {
                    // Exceptions and Errors from isDestroyed are only printed, leaving the earlier
                    // true in place.
                    isUsable = !activity.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } else if (context == null) {
            isUsable = false;
        }
        return isUsable;
    }

    /**
     * Extracts a zip into a folder named after the zip without its extension, then deletes the zip
     * file. Entries whose resolved path falls outside that folder are skipped. Any exception is
     * printed and ends the extraction, and the zip is still closed and deleted.
     */
    public static void unzipFile(File mapZipFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mapZipFile);
            Enumeration emu = zipFile.entries();
            String mapFolderName = mapZipFile.getAbsolutePath();
            // Cuts at the last dot in the full path, so "dir/maps.zip" extracts into "dir/maps".
            mapFolderName = mapFolderName.substring(0, mapFolderName.lastIndexOf("."));
            File mapFolder = new File(mapFolderName);
            mapFolder.mkdirs();
            // The canonical folder path with a trailing separator is the prefix every entry must
            // start with, so "../" entries and absolute names cannot land outside it.
            String mapFolderPath = mapFolder.getCanonicalPath() + File.separator;
            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                if (entry.isDirectory()) {
                    File dir = new File(mapFolderName + File.separator + entry.getName());
                    if (dir.getCanonicalPath().startsWith(mapFolderPath)) {
                        // Only the last directory level is created here; parent folders for files
                        // are made just before each file is written.
                        dir.mkdir();
                    }
                    continue;
                }
                File file = new File(mapFolder, entry.getName());
                if (!file.getCanonicalPath().startsWith(mapFolderPath)) {
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream is = zipFile.getInputStream(entry);
                // An existing file with the entry's name is deleted first, so the zip's content
                // replaces it.
                if (file.exists()) file.delete();
                FileCopier.copy(is, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after the try, so the zip is removed whether or not extraction succeeded.
        mapZipFile.delete();
    }


    public static String getConstant(String key) {
        // The "value" property of the constants entry whose key matches; "" for an empty key or no
        // match.
        return Utils.getResourceByKey("constants", "key", key, "value");
    }

    //判断activity状态是否可用
    public static boolean isContextUsable(Context context) {
        boolean isUsable = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isUsable = !(activity == null || activity.isFinishing()) && !activity.isRestricted();
            if (isUsable && Build.VERSION.SDK_INT >= 17) {
                try {
                    isUsable = !activity.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } else if (context == null) {
            isUsable = false;
        }
        return isUsable;
    }

    /**
     * A non-empty newVersion records that an update exists and shows its text in a dialog, unless
     * the shared currentDialog is already showing. The positive button opens Constants.downloadUrl
     * in a viewer. An empty version records that there is none and, if asked, shows a toast. Any
     * exception is printed.
     */
    public static void showUpdateDialog(final Activity activity, String newVersion, boolean needShowToast) {
        try {
            if (!TextUtils.isEmpty(newVersion)) {
                if (currentDialog == null || !currentDialog.isShowing()) {
                    AppPreferences.setHasNewVersion(true, activity);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(2131822880);
                    builder.setMessage(newVersion);
                    builder.setPositiveButton(2131821575, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(Constants.downloadUrl));
                            activity.startActivity(intent);
                            // Both buttons dismiss through the static field rather than the dialog
                            // argument, then clear it so the next call can show again.
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    });
                    builder.setNegativeButton(2131821918, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    });
                    currentDialog = builder.create();
                    currentDialog.show();
                }
            } else {
                AppPreferences.setHasNewVersion(false, activity);
                if (needShowToast) {
                    Utils.showToastSafe(activity, ShowSelfApp.getInstance().getString(2131820664));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getH5BaseUrl() {
        // The "h5.base.url" constants value; null when the lookup throws.
        String strH5BaseUrl = null;
        try {
            strH5BaseUrl = ResourceConfigHelper.getConstantString("constants", "key", "h5.base.url", "value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strH5BaseUrl;
    }

    /**
     * True when any network the system lists is in the CONNECTED state, not only the active one. A
     * null context falls back to the application context.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            context = ShowSelfApp.getContext();
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getLocaleTag() {
        // Language and country joined with a dash, e.g. "zh-CN"; a locale with no country gives a
        // trailing dash like "en-".
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Same checks as isContextAvailable and isContextUsable.
     */
    public static boolean isContextAvailableStrict(Context context) {
        boolean isUsable = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isUsable = !(activity == null || activity.isFinishing()) && !activity.isRestricted();
            if (isUsable && Build.VERSION.SDK_INT >= 17) {
                try {
                    isUsable = !activity.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        } else if (context == null) {
            isUsable = false;
        }
        return isUsable;
    }

    /**
     * Under 60 gives a fixed text. Otherwise the value is divided by 60 and rounded up, then
     * placed between a prefix and a suffix string: 120 gives 2, and 121 gives 3.
     */
    public static String formatDurationMinutes(long durationStamp) {
        String str;
        if (durationStamp < 60) {
            str = ShowSelfApp.getInstance().getString(2131821954);
        } else if (durationStamp % 60 == 0) {
            str = ShowSelfApp.getInstance().getString(2131822814) + durationStamp / 60 + ShowSelfApp.getInstance().getString(2131821791);
        } else {
            str = ShowSelfApp.getInstance().getString(2131822814) + (durationStamp / 60 + 1) + ShowSelfApp.getInstance().getString(2131821791);
        }
        return str;
    }

    /**
     * True when this call comes less than 400 ms after the previous call from anywhere in the app.
     * The time is stored on every call, even one that returns true, so taps kept under 400 ms
     * apart keep returning true.
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (delta < 400) {
            return true;
        }
        return false;
    }

    /**
     * A null view gives {0, 0}, which looks the same as a view at the window's top-left corner.
     */
    public static int[] getLocationInWindow(View v) {
        int[] locations = new int[2];
        if (v != null) {
            v.getLocationInWindow(locations);
        }
        return locations;
    }

    /**
     * True only when FeatureSwitch is on and the stored login has spvswitch 1 or 2.
     */
    public static boolean isSpvSwitchOn() {
        if (FeatureSwitch.isEnabled()) {
            LoginResultInfo info = AppPreferences.getLoginInfo(ShowSelfApp.getContext());
            int spvswitch = info.getSpvswitch();
            if (spvswitch == 1 || spvswitch == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a tag label of tagSp height with a coloured left cell holding the glyph 靓 in white,
     * and text in the tag colour on a white box with a coloured border. The width is the text, one
     * glyph and four paddings of 3 dp. An empty colour uses the built-in default; a colour string
     * Color.parseColor cannot read throws.
     */
    public static Bitmap createTagBitmap(String text, int tagSp, String tagColorStr) {
        int fontSize = tagSp;
        int dstHeight = DensityUtils.dip2px(ShowSelfApp.getInstance(), fontSize);
        Paint p = new Paint();
        p.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), fontSize));
        Paint.FontMetricsInt fm = p.getFontMetricsInt();
        int textHeight = fm.descent - fm.ascent;
        // fontSize now holds the pixel size already set on the paint, so the loop below starts
        // from that size and counts down in whole pixels.
        fontSize = DensityUtils.dip2px(ShowSelfApp.getInstance(), fontSize);

        // 缩小字号直到文字高度小于标签高度
        while (fontSize > 0 && textHeight >= dstHeight) {
            // The font shrinks one pixel at a time until its ascent-to-descent height is below the
            // bitmap height, so the text fits inside the frame.
            fontSize--;
            p.setTextSize(fontSize);
            fm = p.getFontMetricsInt();
            textHeight = fm.descent - fm.ascent;
        }
        float textWidth = p.measureText(text);
        float rWidth = p.measureText("靓");
        int padding = DensityUtils.dip2px(ShowSelfApp.getInstance(), 3);
        Bitmap w = Bitmap.createBitmap((int) (textWidth + rWidth + padding * 4), dstHeight, Bitmap.Config.ARGB_8888);
        int dstColor = 0XFFFF4433;
        if (!TextUtils.isEmpty(tagColorStr)) {
            dstColor = Color.parseColor(tagColorStr);
        }
        // The whole bitmap is filled with the tag colour first; the white box drawn next leaves it
        // visible as the left cell and a one-dp border.
        w.eraseColor(dstColor);

        Canvas canvas = new Canvas(w);
        int strokeWidth = DensityUtils.dip2px(ShowSelfApp.getInstance(), 1);

        // The white box runs from x = 2 * padding + glyph width to one stroke short of the right
        // edge, and is inset one stroke from top and bottom.
        Bitmap sbmp = Bitmap.createBitmap((int) ((textWidth + padding * 2) - strokeWidth), dstHeight - strokeWidth * 2, Bitmap.Config.ARGB_8888);
        sbmp.eraseColor(Color.WHITE);
        canvas.drawBitmap(sbmp, padding * 2 + rWidth, strokeWidth, null);

        // The baseline centres the text height in the bitmap: the top gap is (height - textHeight)
        // / 2, and the descent is taken off the remaining bottom.
        int dy = (dstHeight - (dstHeight - textHeight) / 2 - fm.descent);
        p.setColor(Color.WHITE);
        canvas.drawText("靓", padding, dy, p);
        p.setColor(dstColor);
        // The text starts one padding inside the white box, in the tag colour.
        canvas.drawText(text, rWidth + padding * 3, dy, p);
        return w;
    }


    /**
     * The chat's emoji, as the text that goes into a message: 112 pictographs from U+1F400 on, four
     * pages of 28. The flag is the caller's and picks nothing here.
     */
    public static List<String> getEmojiList(Context context, boolean flag) {
        List<String> list = new ArrayList<String>();
        // Character.toChars returns a surrogate pair for these code points, so each entry is a
        // two-char String.
        for (int codePoint = 0x1F400; list.size() < 112; codePoint++) {
            list.add(new String(Character.toChars(codePoint)));
        }
        return list;
    }

    /**
     * True when less than interval ms have passed since the previous call; every call stores its
     * time, so a steady stream of calls spaced under interval keeps returning true.
     */
    public static boolean isIntervalWithin(long interval) {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastThrottleTime;
        lastThrottleTime = currentTime;
        if (delta < interval) {
            return true;
        }
        return false;
    }

    /**
     * Hardware address of eth1, or of wlan0 when there is no eth1, as upper-case hex pairs joined
     * with colons: bytes 0x0A and 0xFF give "0A:FF". Any failure, including neither interface
     * existing, returns "02:00:00:00:00:00", which initDeviceId replaces with the device id.
     */
    public static String getMacAddress() {
        String mac = null;
        StringBuffer topUser = new StringBuffer();
        try {
            NetworkInterface network = NetworkInterface.getByName("eth1");

            if (network == null) {
                network = NetworkInterface.getByName("wlan0");
            }
            // A missing interface or a null hardware address throws a NullPointerException here,
            // which the catch below turns into the placeholder.
            byte[] macAddr = network.getHardwareAddress();

            for (byte byt : macAddr) {
                topUser.append(String.format("%02X:", byt));
            }

            // Drops the trailing colon that the loop leaves after the last pair.
            if (topUser.length() > 0) {
                topUser.deleteCharAt(topUser.length() - 1);
            }
            mac = topUser.toString();

        } catch (Exception e) {

            e.printStackTrace();
            mac = "02:00:00:00:00:00";
        }
        return mac;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Looks only at the active network, and counts a network that is still connecting as
        // available.
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    public static String generateUuid() {
        // A random UUID with the current time in milliseconds appended directly, with no
        // separator.
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    public static boolean isNumeric(String str) {
        // The whole string must be digits, and an empty string also matches because of the "*"; a
        // null string throws.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Looks up one property of a resource entry matching two constraints, through the same JSON
     * query as the single-constraint helpers. Either value negative skips the lookup and returns
     * "". A non-String result or any provider error is printed and gives "".
     */
    public static String getResourceByTwoConstraints(String resName, String constraint, int constraintValue,
                                                     String constraint2, int constraintValue2, String property) {
        String result = "";
        if (constraintValue >= 0 && constraintValue2 >= 0) {
            try {
                // Builds e.g. {"res":"userConsumeLevels", "cons":{"creditLevel":"3" ,
                // "level":"2"},"property":"image"}; the names are not escaped, so they must not
                // contain quotes.
                String query = "{\"res\":\"" + resName + "\", " + "\"cons\":{\"" + constraint + "\":\"" + constraintValue
                        + "\" , \"" + constraint2 + "\":\"" + constraintValue2 + "\"},\"property\":\"" + property + "\"}";
                Object res = DefaultResourceProvider.getInstance().getResource(query);
                if (res != null) {
                    result = (String) res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True when the visible frame's bottom is above two thirds of the decor view's height: with
     * height 2400, a bottom below 1600 counts as the keyboard being up.
     */
    public static boolean isKeyboardShown(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 可见区域底部高于窗口高度的三分之二时视为键盘弹出
        return height * 2 / 3 > rect.bottom;
    }

    /**
     * A non-cancelable dialog whose positive button opens url through DeepLinkRouter and whose
     * negative button only closes it. A null message uses a default string. Only one is shown at a
     * time: while the stored one is showing, later calls build a builder and drop it.
     */
    public static void showRedirectDialog(final Context context, String message, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(2131821037)
                .setPositiveButton(2131821019, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Routing errors are printed, and the dialog still closes afterwards.
                            Intent intent = DeepLinkRouter.createIntent(url, context);
                            DeepLinkRouter.startActivity(context, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(2131821018, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage(2131821034);
        }
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public static int getContentBarHeight() {
        // 89/960 of the content height: a content height of 1920 gives 1920 * 89 / 960 = 178.
        return getContentHeight() * 89 / 960;
    }

    /**
     * A request task with id 10031 and the payload type = 2, note = "".
     */
    public static MessageTask buildDefaultRequest() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("type", 2);
        map.put("note", "");
        MessageTask request = new MessageTask(10031, map);

        return request;
    }

    /**
     * Two dates count as equal under the pattern when their formatted strings match, in the
     * default time zone.
     */
    private static boolean isSameFormatted(Date firstDate, String pattern2, Date second) {
        boolean res = false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern2);

        if (simpleDateFormat.format(firstDate).equals(simpleDateFormat.format(second))) {
            res = true;
        }
        return res;
    }

    /**
     * Stores a digest of the first signing certificate; with no signature, null is stored.
     */
    public static void saveSignatureHash(Context context) {
        byte[] bytes = getSignatureBytes(context);
        String signature = null;
        if (bytes != null) {
            signature = HashUtils.digest(bytes);
        }
        AppPreferences.saveSignature(context, signature);
    }

    // 大图地址转换
    public static String addBigSuffix(String target) {
        // Inserts "_big" before the last extension: "a/b.c.jpg" becomes "a/b.c_big.jpg". Null or
        // empty returns as it is.
        if (TextUtils.isEmpty(target)) {
            return target;
        }

        // The loop rebuilds the string piece by piece; a string with no dot yields one piece, so
        // it comes back unchanged.
        String[] split = target.split("\\.");
        for (int i = 0; i < split.length; i++) {
            if (i == 0) {
                target = split[0];
            } else if (i == split.length - 1) {
                target = target + "_big" + "." + split[i];
            } else {
                target = target + "." + split[i];
            }
        }

        return target;
    }

    public static boolean isSameYear(Date firstDate, Date second) {
        // The four-digit year is compared via the formatted text in the default time zone.
        String pattern1 = "yyyy";
        return isSameFormatted(firstDate, pattern1, second);
    }

    public static String toHalfWidth(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * The usable height below the status bar, capped at the 16:9 height for the current width.
     * 1080 x 2340 with an 80 px status bar leaves 2260; 2260 / 1080 is at least 16/9, so it
     * returns 1080 / 9 * 16 = 1920. Shorter screens get their height back.
     */
    public static int getContentHeight() {
        int width = Utils.getScreenWidth();
        int height = Utils.getRealScreenHeight() - getStatusBarHeight();
        float hwPerPixel = (height * 1.0f / width);
        if (hwPerPixel >= (16f / 9)) {
            return Utils.getSixteenNinthsWidth();
        } else {
            return height;
        }
    }

    /**
     * True when the top task's top activity belongs to this package.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isActivityFound = false;

        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // An empty task list gives false rather than throwing.
        if (tasks.size() > 0 && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
            isActivityFound = true;
        }

        return isActivityFound;
    }

    public static String getGradeBigIcon(int grade) {
        // The "big" variant key "pk.grade.icon.b.<grade>", next to the plain key getGradeIcon
        // uses.
        return getResourceByKey("constants", "key", "pk.grade.icon.b." + grade, "value");
    }

    /**
     * Matches by substring of the top activity's full class name, so a shorter name can also match
     * longer class names that contain it. An empty task list or any other exception gives false.
     */
    public static boolean isTopActivity(String cmdName) {
        ActivityManager manager = (ActivityManager) ShowSelfApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        try {
            return manager.getRunningTasks(1).get(0).topActivity.getClassName().contains(cmdName);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getGradeIcon(int grade) {
        // The constants value for "pk.grade.icon.<grade>".
        return getResourceByKey("constants", "key", "pk.grade.icon." + grade, "value");
    }

    /**
     * wifi isConnected  to net
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Appends the encrypted session, the installed version name and the room id. "/room" becomes
     * "/room?activity=<token>&version=<v>&roomid=5"; an existing "?" makes it "&activity=". The
     * version comes from PackageInfo and is empty if that lookup failed.
     */
    public static String appendRoomParams(String contents, int roomId) {
        String split = "&";
        if (contents.contains("?")) {
            split = "&activity=";
        } else {
            split = "?activity=";
        }
        String version = "";
        PackageInfo pi = getPackageInfoSafe(ShowSelfApp.getContext());
        if (pi != null) {
            version = pi.versionName;
        }
        return contents + split + getEncryptedSessionToken(ShowSelfApp.getContext()) + "&version=" + version + "&roomid=" + roomId;
    }

    public static int getTopUserDisplayTime() {
        // The constants value "pk.top.user.display.time" in seconds, returned as milliseconds: "5"
        // gives 5000. An empty value counts as 0; a non-numeric value throws a
        // NumberFormatException.
        String constants = getResourceByKey("constants", "key", "pk.top.user.display.time", "value");
        if (StringUtils.isEmpty(constants)) {
            constants = "0";
        }
        return Integer.parseInt(constants) * 1000;
    }

    /**
     * Signs the user out and sends the app to the login list. The in-memory login, the top dialog,
     * stored login data, notification counts and WebView cookies are cleared first. Exceptions
     * there are only printed, so navigation still happens.
     */
    public static void logout() {
        Context context = ShowSelfApp.getContext();
        try {
            RequestManager.getInstance().loginInfo = null;
            if (DialogManager.getCurrent() != null) {
                DialogManager.getCurrent().dismiss();
            }

            AppPreferences.clearLoginInfo(context);
            LoginStore.getInstance().setLoggedOut(true);
            NotificationNumber.getShareNotificationNum().clearNum();
            // CookieSyncManager must have an instance created before CookieManager is used on
            // older Android versions.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShowSelfApp.setLogout(true);
        // Every open activity is finished before the login screen starts, so back does not return
        // to signed-in screens.
        ActivityUtils.finishAllActivities();
        Intent intent = new Intent();
        // NEW_TASK is needed because the application context, not an activity, starts the login
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginListActivity.class);
        context.startActivity(intent);
        context.stopService(new Intent(context,
                ShowselfService.class));
        context.stopService(new Intent(context, DownloadService.class));
        // Posted sticky, so subscribers that register after this point still receive the sign-out
        // token.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new Token("login_out"));
    }

    /**
     * Adds "&isMyself=" and then the terminal parameters; the URL must already contain "?", since
     * "&" is always used.
     */
    public static String appendMyselfParam(int isMyself, String contents) {
        contents = contents + "&isMyself=" + isMyself;
        return appendTerminalParams(contents);
    }

    /**
     * Package info for this app with the flags shown; any failure is printed and gives null.
     */
    public static PackageInfo getPackageInfoSafe(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    16384);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * The same sign-out as logout, except that open activities are not finished and the login
     * screen receives errorCode and errorMsg extras to show.
     */
    public static void logoutWithError(String message, int errorCode) {
        Context context = ShowSelfApp.getContext();
        try {
            RequestManager.getInstance().loginInfo = null;
            if (DialogManager.getCurrent() != null) {
                DialogManager.getCurrent().dismiss();
            }

            AppPreferences.clearLoginInfo(context);
            LoginStore.getInstance().setLoggedOut(true);
            NotificationNumber.getShareNotificationNum().clearNum();
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShowSelfApp.setLogout(true);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, LoginListActivity.class);

        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", message);

        context.startActivity(intent);
        context.stopService(new Intent(context,
                ShowselfService.class));
        context.stopService(new Intent(context, DownloadService.class));
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new Token("login_out"));
    }

    public static Resources getResources() {
        return ShowSelfApp.getInstance().getResources();
    }

    /**
     * Always appends with "&": "terminal=2" and "androidV=" with the app version from SystemInfo.
     */
    public static String appendTerminalParams(String contents) {

        contents = contents + "&terminal=2&" + "androidV="
                + SystemInfo.getShareSystem().getValsatia_appver();
        return contents;
    }

    /**
     * 屏幕真实高度
     *
     * @return
     */
    public static int getDisplayHeight() {
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dp.getMetrics(outMetrics);
        } else {
            dp.getRealMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * Looks up a coordinate pair at a geocoder web service and returns province followed by city.
     * An empty reply, a JSON error or missing fields give a fallback string resource. The request
     * is made on the calling thread through HttpClient.get.
     */
    public static String getAddressFromCoordinates(String lat, String lnt) {
        String strAddressFromCoordinates = "";
        // The placeholder "lat,%20lng" in the template is replaced by the two values joined by
        // ",%20".
        String strAPIUrl = "http://api.map.baidu.com/geocoder?output=json&location=lat,%20lng&key=YOUR_BAIDU_MAP_KEY".replace("lat,%20lng", lat + ",%20" + lnt);
        String strXML = HttpClient.get(strAPIUrl);
        if (strXML == null || "".equals(strXML)) {
            strAddressFromCoordinates = "";
        } else {
            strAddressFromCoordinates = "";
            JSONObject joAddress;
            try {
                joAddress = new JSONObject(strXML);
                // getJSONObject throws when "result" or "addressComponent" is missing, which the
                // catch turns into the fallback; optString gives "" for a missing province or
                // city.
                JSONObject joResult = joAddress.getJSONObject("result");
                JSONObject joAddressComponent = joResult.getJSONObject("addressComponent");
                String strProvince = joAddressComponent.optString("province");
                strAddressFromCoordinates = strAddressFromCoordinates + strProvince;
                String strCity = joAddressComponent.optString("city");
                strAddressFromCoordinates = strAddressFromCoordinates + strCity;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ("".equals(strAddressFromCoordinates)) {
            //无法获取地址
            strAddressFromCoordinates = ShowSelfApp.getInstance().getString(2131822636);
        }
        return strAddressFromCoordinates;
    }

    /**
     * Shows an ArmyAssembleView as a full-width, wrap-height centred popup; buttonNumber and both
     * texts go to the view.
     */
    public static void showSimpleDialog(Context context, String left, String middle, int buttonNumber) {


        PopupDialog dialog = new PopupDialog();
        ArmyAssembleView mArmyAssembleView = new ArmyAssembleView
                (context, dialog, buttonNumber, left, middle);
        dialog.show(context, mArmyAssembleView.createView(), 1f, Gravity.CENTER, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2131887210);
    }

    // EXIF 方向值转换为旋转角度
    public static int getRotationDegree(int orientationHint) {
        AppLog.logVerbose("nowvideo", "come in");
        int degree = 0;
        // Orientation 3, 6 and 8 map to 180, 90 and 270; every other value, including 1 and the
        // mirrored orientations, gives 0.
        switch (orientationHint) {
            case 3:
                degree = 180;
                break;
            case 6:
                degree = 90;
                break;
            case 8:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * Integers are returned as they are, other Numbers are truncated by intValue, and Strings are
     * parsed as doubles then truncated: "3.9" gives 3. Unparseable strings, other types and null
     * give def.
     */
    public static Integer toIntegerOrDefault(Object object, Integer def) {
        Integer result = def;
        if (object != null) {
            if (object instanceof Integer) {
                result = (Integer) object;
            } else if (object instanceof Number) {
                result = ((Number) object).intValue();
            } else if (object instanceof String) {
                try {
                    // Going through Double accepts "3.0" and "1e2", which Integer.parseInt would
                    // reject.
                    result = (int) Double.parseDouble((String) object);
                } catch (NumberFormatException e) {

                }
            }
        }
        return result;
    }

    /**
     * The two-button confirm dialog (ConfirmDialog): an empty left text hides the left button, and
     * the callback gets true for the right button, false for the left.
     */
    public static void showDialog(Context context, String title, String message, String leftText, int leftColor,
                                  String rightText, int rightColor, ActionCallback callback, boolean cancelable) {
        new ConfirmDialog(context, callback == null ? null : callback::onResult, cancelable)
                .show(title, message, leftText, leftColor, rightText, rightColor);
    }

    /**
     * Both names below forward to showDialog unchanged.
     */
    public static void showConfirmDialog(Context context, String title, String message, String leftText, int leftColor,
                                         String rightText, int rightColor, ActionCallback callback, boolean cancelable) {
        showDialog(context, title, message, leftText, leftColor, rightText, rightColor, callback, cancelable);
    }

    public static void showCustomDialog(Context context, String title, String message, String leftText, int leftColor,
                                        String rightText, int rightColor, ActionCallback callback, boolean cancelable) {
        showDialog(context, title, message, leftText, leftColor, rightText, rightColor, callback, cancelable);
    }

    /**
     * The four-argument form shows a ConfirmInviteView in the same centred full-width popup style
     * as showSimpleDialog.
     */
    public static void showCustomDialog(Context context, String left, String middle, int buttonNumber) {
        PopupDialog dialog = new PopupDialog();
        ConfirmInviteView mConfirmInviteView = new ConfirmInviteView(context, dialog,
                buttonNumber, left, middle);
        dialog.show(context, mConfirmInviteView.createView(), 1f, Gravity.CENTER, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2131887210);
    }

    public static String getConstantByKey(String key) {
        // Same lookup as getConstant.
        return getResourceByKey("constants", "key", key, "value");
    }

    public static Integer toInteger(Object object) {
        // A null default, so a value that cannot be converted gives null.
        return toIntegerOrDefault(object, null);
    }

    /**
     * A string containing "/" is decoded with the standard alphabet, anything else with the
     * URL-safe one. If that throws, both alphabets are tried again in the standard-then-URL-safe
     * order. Empty input or all attempts failing give "".
     */
    public static String decodeBase64(String encodedData) {
        if (TextUtils.isEmpty(encodedData)) {
            return "";
        }
        try {
            if (encodedData.contains("/")) {
                return new String(Base64.decode(encodedData.getBytes(), Base64.DEFAULT));//把base64转成字节
            } else {
                // The URL-safe branch decodes to text as UTF-8; the standard branch uses the
                // platform default charset.
                return new String(Base64.decode(encodedData, Base64.URL_SAFE), "utf-8");
            }
        } catch (Exception e1) {
            try {
                return new String(Base64.decode(encodedData.getBytes(), Base64.DEFAULT));//把base64转成字节
            } catch (Exception e2) {
                try {
                    return new String(Base64.decode(encodedData, Base64.URL_SAFE), "utf-8");
                } catch (Exception e3) {
                    return "";
                }
            }
        }
    }

    /**
     * The signing certificates of a package; a null or empty name, an unknown package or missing
     * info give null.
     */
    public static Signature[] getPackageSignatures(Context pContext, String pPackageName) {
        if (pPackageName == null || pPackageName.length() == 0) {
            return null;
        }

        PackageManager pm = pContext.getPackageManager();
        PackageInfo pInfo = null;

        try {
            pInfo = pm.getPackageInfo(pPackageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return pInfo == null ? null : pInfo.signatures;
    }

    /** The area name of a province-city-zone code, as getAreaNameFromCode gives it. */
    public static String getCityName(String areaCode) {
        return getAreaNameFromCode(areaCode);
    }

    /**
     * Turns "province-city[-zone]" numeric codes into names through AreaDao. Fewer than two parts,
     * or no name for the province or the city, gives null. When the province and city names are
     * equal, only that name is returned; otherwise the names are joined with spaces, with the zone
     * only when it was found. A non-numeric part throws a NumberFormatException.
     */
    public static String getAreaNameFromCode(String areaCodeString) {
        String province = null;
        String city = null;
        String area = null;
        if (!TextUtils.isEmpty(areaCodeString)) {
            String[] split = areaCodeString.split("-");
            if(split.length < 2){
                return null;
            }
            ProvinceInfo provinceInfo = AreaDao.getProvince(Integer.parseInt(split[0]));
            if(provinceInfo == null || TextUtils.isEmpty(provinceInfo.getProName())){
                return null;
            }
            CityInfo cityInfo = AreaDao.getCity(Integer.parseInt(split[1]));
            if(cityInfo == null || TextUtils.isEmpty(cityInfo.getCityName())){
                return null;
            }
            // The zone is optional: a two-part code, or a zone AreaDao does not know, leaves it
            // out.
            ZoneInfo zoneInfo = split.length > 2 ? AreaDao.getZone(Integer.parseInt(split[2])) : null;
            if (zoneInfo != null) {
                area = zoneInfo.getZoneName();
            }
            if (provinceInfo != null) {
                province = provinceInfo.getProName();
            }
            if (cityInfo != null) {
                city = cityInfo.getCityName();
            }
            // E.g. a code whose province and city both resolve to the same name returns that name
            // once rather than twice.
            if (province.equals(city)) {
                return province;
            } else {
                return province + " " + city + (area == null ? "" : " " + area);
            }
        }
        return null;
    }

    /**
     * @return true 表示受限用户
     */
    public static boolean isRestrictedUser() {
        if(LoginStore.isF4User()){
            return true;
        }
        LoginResultInfo info = AppPreferences.getLoginInfo();
        return !(info.getWhiteUser() || info.getCredit_level() >= ResourceConfigHelper.getMinCreditLevel());
    }

    /**
     * @return 16/9 宽度高度
     */
    public static int getSixteenNinthsWidth() {
        // Integer division first: width 1080 gives 120 * 16 = 1920, width 1000 gives 111 * 16 =
        // 1776.
        return Utils.getScreenWidth() / 9 * 16;
    }

    /**
     * open a showself url
     *
     * @param url
     * @param context
     */
    public static void handleShowselfUri(String url, Context context) {
        if (url.startsWith("showself://user/")) {
            int uid = 0;
            try {
                if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                    //"showself://user/1"
                    String[] splitStrings = url.substring(11).split("/");
                    if (splitStrings.length > 1 && "user".endsWith(splitStrings[0])) {
                        uid = Integer.parseInt(splitStrings[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or unparseable id leaves uid at 0, and no profile event is posted.
            if (uid > 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(
                        new PositionEvent(PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new PositionEvent.ValueEventData(uid)));
            }
        } else {
            try {
                Intent intent = DeepLinkRouter.createIntent(url, context);
                if (intent != null) {
                    DeepLinkRouter.startActivity(context, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //校验格式为6-20字母数字
    public static boolean isAlphanumericValid(String s) {
        String pattern = "[a-zA-Z0-9]{6,20}";

        // matches requires the whole string to fit; a null string throws.
        return s.matches(pattern);
    }

    public static int getRealScreenHeight() {
        // The height with system bars, cached at class load.
        return realScreenHeight;
    }

    /**
     * Detaches v only when its parent is a FrameLayout; other parents, no parent and null are left
     * alone.
     */
    public static void removeFromParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent pV = v.getParent();
        if (pV instanceof FrameLayout) {
            FrameLayout pF = ((FrameLayout) pV);
            pF.removeView(v);
        }
    }

    /**
     * Exactly 11 digits with nothing else; empty or null is false.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String pattern = "^[0-9]{11}$";

        return phoneNumber.matches(pattern);
    }

    /**
     * Same computation as getDisplayHeight, but the window manager comes from the application
     * instance directly.
     */
    public static int getDisplayHeightCompat() {
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display dp = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dp.getMetrics(outMetrics);
        } else {
            dp.getRealMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * Copies the content behind uri into the fixed temp image file, replacing any earlier copy,
     * and returns a uri for that file. From Android 7 on, the uri comes from the app's
     * FileProvider. Any failure while opening or copying deletes the file and gives null.
     */
    public static Uri copyUriToFile(Uri uri) {
        File f = new File(AppConstants.tempImagePath);

        if (f.exists()) {
            f.delete();
        }
        Uri imageFileUri = null;
        FileInputStream in = null;
        BufferedOutputStream out = null;
        // openAssetFileDescriptor may return null, which throws a NullPointerException here and is
        // handled by the catch.
        try {
            in = ShowSelfApp.getContext().getContentResolver()
                    .openAssetFileDescriptor(uri, "r")
                    .createInputStream();
            out = new BufferedOutputStream(
                    new FileOutputStream(AppConstants.tempImagePath, false));
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                // The uri is built inside the finally block after both streams are closed, so it
                // points at a complete file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //大于等于版本24（7.0）的场合
                    imageFileUri = FileProvider.getUriForFile(ShowSelfApp.getInstance().getApplicationContext(), ShowSelfApp.getInstance().getPackageName() + ".fileprovider", f);
                } else {
                    //小于版本24（7.0）的场合
                    imageFileUri = Uri.fromFile(f);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFileUri;
    }

    public static boolean isValidUsername(String username) {
        // 4 to 20 letters, digits or underscores; a null name throws.
        String pattern = "[a-zA-Z_0-9]{4,20}";

        return username.matches(pattern);
    }

    /**
     * Like getStringResource but the property is read as an Integer. A negative constraint, no
     * match, a non-Integer value (ClassCastException caught) or any error gives -1.
     */
    public static int getIntResource(String resName, String constraint, int constraintValue, String property) {
        int result = -1;
        if (constraintValue < 0) {
            return result;
        }
        try {
            String query = "{\"res\":\"" + resName + "\", " + "\"cons\":{\"" + constraint + "\":\"" + constraintValue + "\"},\"property\":\"" + property + "\"}";
            Object res = DefaultResourceProvider.getInstance().getResource(query);
            if (res != null) {
                result = ((Integer) res).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a new bitmap with corners rounded by pixels, leaving the source untouched. Zero
     * means half the width, which makes a square image a circle. A negative radius or a null
     * bitmap returns the input itself.
     */
    public static final Bitmap toRoundedBitmap(Bitmap bitmap, float pixels) {
        if (bitmap == null || pixels < 0) {
            return bitmap;
        }
        if (pixels == 0) {
            pixels = bitmap.getWidth() / 2;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        Rect ovalRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(ovalRect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        // The rounded rectangle is drawn first as an opaque mask.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps the bitmap's pixels only where the mask was drawn, so the corners end up
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, ovalRect, paint);
        return outBitmap;
    }

    /**
     * Exactly six digits; empty or null is false.
     */
    public static boolean isSixDigitCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        String pattern = "^[0-9]{6}$";

        return code.matches(pattern);
    }

    /**
     * Runs the single-constraint lookup and returns the property as a String. A negative
     * constraint returns "" without querying; no match, a non-String value or a provider error
     * also give "".
     */
    public static String getStringResource(String resName, String constraint, int constraintValue, String property) {
        String result = "";
        if (constraintValue < 0) {
            return result;
        }
        try {
            String query = "{\"res\":\"" + resName + "\", " + "\"cons\":{\"" + constraint + "\":\"" + constraintValue + "\"},\"property\":\"" + property + "\"}";
            Object res = DefaultResourceProvider.getInstance().getResource(query);
            if (res != null) {
                result = (String) res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Rounds corners with a radius given for a display size of maxSize, scaled to the bitmap's
     * actual width. With cut set, a non-square bitmap is first centre-cropped to a square of its
     * shorter side. A null bitmap is returned as it is.
     */
    public static final Bitmap toRoundedBitmapScaled(Bitmap bitmap, int maxSize, float pixels, boolean cut) {
        if (bitmap == null) {
            return bitmap;
        }
        if (cut && bitmap.getWidth() != bitmap.getHeight()) {
            int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // A 300 x 200 bitmap crops to 200 x 200, starting 50 px from the left.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - shortSide) / 2, (bitmap.getHeight() - shortSide) / 2, shortSide, shortSide);
        }

        // The radius grows with the real width: 10 for maxSize 100 on a 300 px bitmap becomes 30.
        // maxSize 0 divides by zero in double arithmetic and gives an infinite radius.
        pixels *= (bitmap.getWidth() * 1.0 / maxSize);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        Rect ovalRect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(ovalRect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, ovalRect, paint);
        return outBitmap;
    }

    /**
     * The lookup behind most config getters, with a String constraint value. An empty or null
     * value returns "" without querying; a non-String result or any provider error also gives "".
     */
    public static String getResourceByKey(String resName, String constraint, String constraintValue, String property) {
        String result = "";
        if (TextUtils.isEmpty(constraintValue)) {
            return result;
        }
        try {
            String query = "{\"res\":\"" + resName + "\", " + "\"cons\":{\"" + constraint + "\":\"" + constraintValue + "\"},\"property\":\"" + property + "\"}";
            Object res = DefaultResourceProvider.getInstance().getResource(query);
            if (res != null) {
                result = (String) res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Sets content on tv with one range coloured and bold; start and end must lie within content,
     * and the colour must be a string Color.parseColor can read.
     */
    public static void setColoredBoldSpan(TextView tv, String color,
                                          String content, int start, int end) {
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(
                content);
        spannableStr.setSpan(
                new ForegroundColorSpan(Color.parseColor(color)), start,
                end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStr.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spannableStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * Bound to the library loaded in the static block; it is only used through getAesKey outside
     * the local flavour.
     */
    public static native String getKey();

    /**
     * Deletes the plain files directly inside the media folder under androidDataDir; subfolders
     * are only removed when already empty. A missing folder lists as null and nothing happens.
     */
    public static void clearMediaCache() {
        try {
            File cacheDir = new File(androidDataDir + "/media/");
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            //cacheDir is null,donothing
        }
    }

    public static int getShallUserGrade(int grade) {
        // The "score" property of the shallUserGrades entry for grade, or -1.
        return getIntResource("shallUserGrades", "grade", grade, "score");
    }

    /**
     * Like setColoredBoldSpan but colour only, without bold.
     */
    public static void setColoredSpan(TextView tv, String color, String content, int start, int end) {
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(
                content);
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spannableStr, TextView.BufferType.SPANNABLE);
    }

    /**
     * Nulls sort after every non-null value, and two nulls are equal; otherwise the difference of
     * the two values is returned.
     */
    public static int compareIntegers(Integer lhs, Integer rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        } else {
            return rhs == null ? -1 : lhs - rhs;
        }
    }

    public static int getShallUserGradeUp(int grade) {
        // The "scoreUp" property of the same shallUserGrades entry, or -1.
        return getIntResource("shallUserGrades", "grade", grade, "scoreUp");
    }

    /**
     * Shows a full-screen bottom dialog with the crop view on bitmap. Cancel closes it; confirm
     * crops, saves the result to a file and hands that file to callback before closing. A null
     * bitmap shows an error toast instead.
     */
    private static void showCropDialog(final Activity activity, Bitmap bitmap,
                                       final FileCallback callback) {
        if (bitmap == null) {
            showToastById(2131821884);
            return;
        }
        final Dialog dialog = new Dialog(activity, 2131887227);
        View cropDialog = LayoutInflater.from(activity).inflate(2131493055, null);
        cropView = cropDialog.findViewById(2131297396);
        cropView.setBitmap(bitmap);

        cropDialog.findViewById(2131296575).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cropDialog.findViewById(2131300253).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the app-wide double-click timer, so a confirm within 400 ms of any other
                // guarded tap is ignored.
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (cropView != null && callback != null) {
                    // cropBitmap reports through a callback; the file is saved and passed on
                    // before the dialog is dismissed.
                    cropView.cropBitmap(croppedBitmap -> {
                        callback.onFileReady(PhotoFileUtils.saveBitmap(croppedBitmap));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        dialog.setContentView(cropDialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887212);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same as startServiceSafely: exceptions are printed and dropped.
     */
    public static void startService(Activity activity, Intent intent) {
        try {
            activity.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens counts above 9999 with the 万 unit. A five-digit count keeps one decimal from its
     * first two digits: "56789" gives "5.6万". Longer counts drop their last four digits: "1234567"
     * gives "123万". Non-numeric text is returned unchanged.
     */
    public static String formatCount(String count) {
        Integer result = 0;
        try {
            result = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return count;
        }
        if (result > 9999) {
            if (result >= 10000 && result <= 99999) {
                // The first two characters are used as they are, so the decimal is truncated
                // rather than rounded.
                String temp=count.substring(0, 2);
                count = temp.charAt(0)+"."+temp.charAt(1)+"万";
            } else {
                count = count.substring(0, count.length() - 4) + "万";
            }
        }
        return count;
    }

    /**
     * Inserts "_16" or "_18" before the URL's last extension, depending on whether the screen
     * height is closer to 16:9 or to 2:1 of the width. Width 1080 and height 2160 gives "_18",
     * while height 1920 gives "_16". Ties go to "_18". A URL with no dot comes back unchanged, and
     * an exception gives "".
     */
    public static String getResolutionSuffixedUrl(String url) {
        String nameHalf = "_16";
        String str = "";
        try {
            int width = Utils.getScreenWidth();
            int sH = Utils.getScreenHeight();

            int ch16 = width / 9 * 16;
            float c16 = Math.abs(ch16 - sH);
            int ch6 = width * 2;
            float c6 = Math.abs(ch6 - sH);
            if (c16 >= c6) {
                nameHalf = "_18";
            }
            String[] split = url.split("\\.");
            // String.replace swaps every occurrence of ".ext", not only the last one.
            str = url.replace("." + split[split.length - 1], nameHalf + "." + split[split.length - 1]);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Loads the image at urlString with Glide as RGB_565, which takes half the memory of ARGB_8888
     * and has no alpha, then opens the crop dialog on it; the load is tied to the activity's
     * lifecycle.
     */
    public static void loadImageForCrop(final Activity activity, String urlString, final FileCallback callback) {
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565);

        Glide.with(activity).asBitmap().load(urlString).apply(requestOptions)
                .into(new LoadTarget<Bitmap>() {
                    @Override
                    public void onResourceLoaded(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showCropDialog(activity, resource, callback);
                    }
                });
    }

    /**
     * A selector: the chosen image for pressed, focused and selected states, the default image
     * otherwise. The catch-all empty state set is added last because a StateListDrawable uses the
     * first state that matches.
     */
    public static StateListDrawable createStateDrawable(int chooseImgId, int defaultImgId) {
        StateListDrawable drawable = new StateListDrawable();
        Application application = ShowSelfApp.getInstance();
        Context context = application.getApplicationContext();
        drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(chooseImgId));
        drawable.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(chooseImgId));
        drawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(chooseImgId));
        drawable.addState(new int[]{}, context.getResources().getDrawable(defaultImgId));
        return drawable;
    }

    /** defaultId shows normally, selectedId (a drawable or a colour) when pressed, focused or selected. */
    public static StateListDrawable getSelectorDrawable(int defaultId, int selectedId) {
        return createStateDrawable(selectedId, defaultId);
    }

    /**
     * Creates and shows an ActionDialog and returns it so the caller can dismiss it later.
     */
    public static app.util2.ActionDialog showAlertDialog(Context context, String title, String message, String negativeText,
            int negativeTextColor, String positiveText, int positiveTextColor, app.util2.ActionCallback callback, boolean cancelable) {
        app.util2.ActionDialog dialog = new app.util2.ActionDialog(context, callback, cancelable);
        dialog.show(message, title, negativeText, negativeTextColor, positiveText, positiveTextColor);
        return dialog;
    }

    public static String buildImageUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String getPkGradeIcon(int grade) {
        return getGradeIcon(grade);
    }

    /**
     * Bytes of the first signing certificate, or null when there is none.
     */
    public static byte[] getSignatureBytes(Context context) {
        Signature[] signatures = getPackageSignatures(context, context.getPackageName());
        if (signatures != null && signatures.length != 0 && signatures[0] != null) {
            return signatures[0].toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Replaces any open loading popup with a new one holding a progress layout. Only one exists at
     * a time because the old one is dismissed first. Any exception, for example a context without
     * a window, is printed and nothing is shown.
     */
    private static void showLoadingInternal(Context context, boolean cancelable, boolean canceledOnTouchOUtside) {
        try {
            dismissLoadingDialog();
            loadingDialog = new PopupDialog();
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOUtside);
            View progressBarView = LayoutInflater.from(context).inflate(2131493020, null);
            loadingDialog.show(context, progressBarView, 1, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2131887232);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any attached USB device has an interface whose class is 1, the USB audio class.
     * Before API 21 configurations cannot be inspected, so the result is false.
     */
    public static boolean hasUsbAudioDevice() {
        UsbManager manager = (UsbManager) ShowSelfApp.getContext()
                .getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceList.entrySet().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next().getValue();
            if (device != null && Build.VERSION.SDK_INT >= 21) {
                for (int i = 0; i < device.getConfigurationCount(); i++) {
                    UsbConfiguration config = device.getConfiguration(i);
                    if (config != null) {
                        for (int j = 0; j < config.getInterfaceCount(); j++) {
                            UsbInterface usbInterface = config.getInterface(j);
                            // 接口类 1 为音频设备
                            if (usbInterface != null && 1 == usbInterface.getInterfaceClass()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String getStampImage(int stampId) {
        // The "image" property of the stampDefs entry with this id.
        return Utils.getStringResource("stampDefs", "id", stampId, "image");
    }

    /**
     * Creates a MessageDialog with the listener and mutex flag and fills in its content; the
     * dialog is returned to the caller.
     */
    public static MessageDialog startTask(Context context, String execMsg, String targetUid, String stamp,
                                          int sediment, String geyser, int exp, StateListener listener, boolean isMutex) {

        MessageDialog dialog = new MessageDialog(context, listener, isMutex);
        dialog.setContent(execMsg, targetUid, stamp, sediment, geyser, exp);
        return dialog;
    }

    /**
     * Asks the user to recharge. The positive button ignores double taps. With self-recharge
     * enabled, it raises the in-room recharge when a stream screen is on top, or opens the default
     * product page otherwise; with it disabled, it opens ProductsActivity. The negative button
     * only closes.
     */
    public static void showRechargeDialog(final Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131821037).setMessage(message).setPositiveButton(2131821178, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (ResourceConfigHelper.isSelfRechargeEnabled()) {
                    // Both stream screens are matched by their canonical class names against the
                    // top activity.
                    if (isTopActivity(PullStreamActivity.class.getCanonicalName())
                            || isTopActivity(PushStreamActivity.class.getCanonicalName())) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                    } else {
                        ProductPages.openProductPageDefault(activity);
                    }
                } else {
                    Intent intent = new Intent(activity, ProductsActivity.class);
                    activity.startActivity(intent);
                }
            }
        }).setNegativeButton(2131821881, null).show();
    }

    public static String getShallUserExt1Image(int grade) {
        // The "ext1Image" property of the shallUserGrades entry for grade.
        return Utils.getStringResource("shallUserGrades", "grade", grade, "ext1Image");
    }

    /**
     * Like showToastAtBottom but centred, moved 50 dp by the y-offset.
     */
    public static void showCenterToast(String text) {
        RelativeLayout toastRoot = (RelativeLayout) LayoutInflater.from(ShowSelfApp.getContext()).inflate(2131494626, null);
        TextView message = (TextView) toastRoot.findViewById(2131300862);
        message.setText(text);
        ToastUtils.make().setGravity(Gravity.CENTER, 0, DensityUtils.dip2px(ShowSelfApp.getContext(), 50)).setDurationIsLong(false).show(toastRoot);
    }

    /**
     * The context is unused; it only matches the call style of other helpers.
     */
    public static void dismissLoading(Context context) {
        dismissLoadingDialog();
    }

    /**
     * The system's status_bar_height dimension in pixels, or 0 when that resource is not found.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = ShowSelfApp.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ShowSelfApp.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void showKeyboard(Activity context, EditText editText) {
        // SHOW_IMPLICIT only asks politely, and the request is ignored when editText does not have
        // focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void dismissLoadingDialog(Context context) {
        dismissLoadingDialog();
    }

    /**
     * Dismisses the shared loading popup if it is showing and clears the field either way; any
     * exception is printed.
     */
    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringById(int id) {
        return ShowSelfApp.getInstance().getResources().getString(id);
    }

    public static void logDebug(String msg) {
        AppLog.logVerbose("showself", msg);
    }

    /**
     * 大数字转为中文格式
     */
    public static String formatLargeNumber(String totalNum) {
        StringBuilder formatnum = new StringBuilder();
        if (totalNum.length() > 4 && totalNum.length() < 9) { //万以上格式化
            formatnum.append(totalNum.substring(0, 4));
            if (totalNum.length() == 8) {
            } else {
                // The dot goes after the digits that stand for whole 万: length minus 4.
                formatnum.insert(totalNum.length() - 4, ".");
            }
            formatnum.append("万");
        } else if (totalNum.length() >= 9) { //1亿以上格式化
            formatnum.append(totalNum.substring(0, 4));
            // The dot goes after the digits that stand for whole 亿: length minus 8.
            formatnum.insert(totalNum.length() - 8, ".");
            formatnum.append("亿");
        } else {
            formatnum.append(totalNum);
        }
        return formatnum.toString();
    }

    /**
     * Draws info.subtitle in bold 14 dp text in info.subtitleColor, with a grey shadow, centred on
     * a transparent bitmap of info's width and height; lines wrap at the bitmap width.
     */
    public static Bitmap createSubtitleBitmap(SubtitleInfo info) {

        Bitmap w = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(w);
        TextPaint p = new TextPaint();

        p.setAntiAlias(true);
        p.setDither(true);
        p.setFakeBoldText(true);
        p.setShadowLayer(2, 1, 1, Color.parseColor("#444444"));

        p.setTextSize(DensityUtils.dp2px(14));
        p.setColor(info.subtitleColor);
        String text = info.subtitle;
        StaticLayout layout = new StaticLayout(text, p, w.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.translate(0, 0);
        layout.draw(canvas);
        return w;
    }

    /**
     * Same toast as showCenterToast.
     */
    public static void showCenterToastLayout(String text) {
        RelativeLayout toastRoot = (RelativeLayout) LayoutInflater.from(ShowSelfApp.getContext()).inflate(2131494626, null);
        TextView message = (TextView) toastRoot.findViewById(2131300862);
        message.setText(text);
        ToastUtils.make().setGravity(Gravity.CENTER, 0, DensityUtils.dip2px(ShowSelfApp.getContext(), 50)).setDurationIsLong(false).show(toastRoot);
    }

    // The calls below are the names that callers use for the helpers above.

    public static boolean isFastClick() {
        // Both names share isDoubleClick's app-wide timer.
        return isDoubleClick();
    }

    public static boolean isFastDoubleClick() {
        return isDoubleClick();
    }

    public static void toast(String msg) {
        showToast(msg);
    }

    public static void toast(int resId) {
        showToastById(resId);
    }

    public static void toast(Context context, String msg) {
        // The context is ignored, so this shows even when the caller's screen is finishing, unlike
        // showMessage(Context, String).
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showMessage(Context context, String msg) {
        // The context aliases below go through showToastSafe, so nothing shows for a finishing or
        // destroyed activity.
        showToastSafe(context, msg);
    }

    public static void showTextToast(String msg) {
        showToast(msg);
    }

    public static void showTextToast(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showToastText(String msg) {
        showToast(msg);
    }

    public static void showToastText(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showToastMessage(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showToastWithContext(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showContextToast(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showContextToast(Context context, int resId) {
        // The resource-id forms with a context go through showToastIfActive, which checks the
        // context before reading the string.
        showToastIfActive(context, resId);
    }

    public static void showContextToastText(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void toastWithContext(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showToastRes(int resId) {
        showToastById(resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToastIfActive(context, resId);
    }

    public static void showAppToast(Context context, int resId) {
        showToastIfActive(context, resId);
    }

    public static void showResMessage(Context context, int resId) {
        showToastIfActive(context, resId);
    }

    public static void toastRes(int resId) {
        // Swallows errors like showToastById.
        showToastById(resId);
    }

    public static void showGlobalToast(String msg) {
        showToast(msg);
    }

    public static void showResultToast(String msg) {
        showToast(msg);
    }

    public static void toastMessage(String msg) {
        showToast(msg);
    }

    public static void toastText(String msg) {
        showToast(msg);
    }

    public static void showTip(String msg) {
        showToast(msg);
    }

    public static void showMessageToast(String msg) {
        showToast(msg);
    }

    public static void showShortToast(String msg) {
        showToast(msg);
    }

    public static void showLongToast(String msg) {
        // Type 1 makes it a long toast.
        showToastWithType(msg, 1);
    }

    public static void showErrorMessage(String msg) {
        showToast(msg);
    }

    public static void showToastWithDuration(String msg, int duration) {
        // Any positive duration means a long toast; zero or negative means short.
        showToastWithType(msg, duration > 0 ? 1 : 0);
    }

    public static void showProgressDialog(Context context) {
        // The loading aliases below all open the cancelable loading popup.
        showLoadingDialog(context);
    }

    public static void showProgress(Context context) {
        showLoadingDialog(context);
    }

    public static void showLoading(Context context) {
        showLoadingDialog(context);
    }

    public static void showWaitingDialog(Context context, boolean cancelable) {
        // One flag for both cancel modes.
        showLoadingDialogSimple(context, cancelable);
    }

    public static void dismissProgressDialog() {
        // All the hide and dismiss aliases that follow close the same shared popup, whichever
        // screen opened it.
        dismissLoadingDialog();
    }

    public static void dismissProgressDialog(Context context) {
        dismissLoading(context);
    }

    public static void dismissProgress(Context context) {
        dismissLoading(context);
    }

    public static void hideLoading(Context context) {
        dismissLoading(context);
    }

    public static void hideLoadingView(Context context) {
        dismissLoading(context);
    }

    public static void hideProgressDialog(Context context) {
        dismissLoading(context);
    }

    public static void hideProgress(Context context) {
        dismissLoading(context);
    }

    public static void closeProgressDialog(Context context) {
        dismissLoading(context);
    }

    public static void finishLoading(Context context) {
        dismissLoading(context);
    }

    public static void cancelLoading(Context context) {
        dismissLoading(context);
    }

    public static void onRequestFinished(Context context) {
        dismissLoading(context);
    }

    /** Registers a screen with MessageCenter, so a task tagged with its name finds it. */
    public static void onActivityCreate(com.alsania.ui.BaseBindingActivity activity) {
        app.request.dispatch.MessageCenter.registerActivity(activity);
    }

    /** Drops the request tasks still tagged with a finishing screen's name. */
    public static void onActivityFinish(Context context) {
        com.alsania.service.TaskManager.removeTasks(context);
    }

    // Called from the history-loading thread once a page has been read; Dialog.dismiss posts to
    // the dialog's own thread, so this is safe off the main thread.
    public static void onMessagesLoaded(Context context) {
        dismissLoading(context);
    }

    public static boolean isActivityValid(Context context) {
        // The three names below share isContextAvailable's rules.
        return isContextAvailable(context);
    }

    public static boolean isActivityAlive(Context context) {
        return isContextAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isContextAvailable(context);
    }

    public static boolean isWifi(Context context) {
        // Wi-Fi type only, no connection-state check.
        return isWifiConnected(context);
    }

    public static boolean isActivityOnTop(String className) {
        // Both names use the substring match of isTopActivity.
        return isTopActivity(className);
    }

    public static boolean isActivityRunning(String className) {
        return isTopActivity(className);
    }

    public static PackageInfo getPackageInfo(Context context) {
        // May return null when the lookup fails.
        return getPackageInfoSafe(context);
    }

    public static String getCipherKey() {
        // The key aliases below all return getAesKey's key.
        return getAesKey();
    }

    public static String getCryptKey() {
        return getAesKey();
    }

    public static int getNavigationBarHeight() {
        // The system's navigation_bar_height dimension in pixels, or 0 when that resource is not
        // found.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getStoragePath() {
        // Every storage alias below returns the app's external Pictures folder, not the root of
        // shared storage.
        return getExternalPicturesPath();
    }

    public static String getStorageDir() {
        return getExternalPicturesPath();
    }

    public static String getStorageRoot() {
        return getExternalPicturesPath();
    }

    public static String getStorageRootPath() {
        return getExternalPicturesPath();
    }

    public static String getSdcardPath() {
        return getExternalPicturesPath();
    }

    public static String getSdCardPath() {
        return getExternalPicturesPath();
    }

    public static String getExternalStoragePath() {
        return getExternalPicturesPath();
    }

    public static String getAppDir() {
        return getExternalPicturesPath();
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap, float pixels) {
        // The rounding aliases share toRoundedBitmap's rules: 0 means half the width, and a
        // negative radius returns the input.
        return toRoundedBitmap(bitmap, pixels);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, float pixels) {
        return toRoundedBitmap(bitmap, pixels);
    }

    public static Bitmap roundBitmap(Bitmap bitmap, float pixels) {
        return toRoundedBitmap(bitmap, pixels);
    }

    /** Scales bitmap to width (keeping its aspect) and rounds its corners by radius; recycle frees the source. */
    public static Bitmap roundBitmap(Bitmap bitmap, int width, int radius, boolean recycle) {
        // The height scales with the width, rounded down: 400 x 300 to width 200 gives 300 * 200 /
        // 400 = 150. A width of 0 or less keeps the bitmap's size.
        Bitmap scaled = width > 0 ? Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true) : bitmap;
        Bitmap rounded = toRoundedBitmap(scaled, radius);
        // Only the original is recycled, and only when a scaled copy replaced it; the intermediate
        // scaled copy is not recycled.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return rounded;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
        return toRoundedBitmap(bitmap, pixels);
    }

    public static Bitmap getRoundBitmap(Bitmap bitmap, float pixels) {
        return toRoundedBitmap(bitmap, pixels);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showSoftInput(Activity activity, EditText editText) {
        showKeyboard(activity, editText);
    }

    public static void handleTextLinks(Context context, TextView textView, String intentAction) {
        highlightLinks(context, textView, intentAction);
    }

    public static void startServiceCompat(Activity activity, Intent intent) {
        startService(activity, intent);
    }

    public static void unzip(File zipFile) {
        // The zip file is deleted afterwards, as in unzipFile.
        unzipFile(zipFile);
    }

    public static void log(String msg) {
        logDebug(msg);
    }

    public static void printLog(String msg) {
        logDebug(msg);
    }

    public static int getRotateDegree(int orientationHint) {
        // EXIF orientation to degrees, 0 for values it does not map.
        return getRotationDegree(orientationHint);
    }

    public static String getString(int resId) {
        return getStringById(resId);
    }

    public static String getResString(int resId) {
        return getStringById(resId);
    }

    public static int getColor(int resId) {
        // Application resources, no activity theme.
        return getColor2(resId);
    }

    public static String getStarSign(Date date) {
        // Both names return the same array entry as getConstellation.
        return getConstellation(date);
    }

    public static String getZodiac(Date date) {
        return getConstellation(date);
    }

    public static String getDeviceUuid() {
        // A new random value on each call, not a stable device id.
        return generateUuid();
    }

    /** A key for a new message: the current time in milliseconds. */
    public static String createMessageKey() {
        // Two keys made within the same millisecond are equal.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String generateMessageKey() {
        return createMessageKey();
    }

    public static MessageTask createLaunchTask() {
        // Always the request with id 10031.
        return buildDefaultRequest();
    }

    public static void checkAppUpdate(Activity activity, String newVersion, boolean needShowToast) {
        showUpdateDialog(activity, newVersion, needShowToast);
    }

    public static boolean isJuvenileMode() {
        // The same check as isSpvSwitchOn.
        return isSpvSwitchOn();
    }

    public static void initDeviceInfo(Context context) {
        initDeviceId(context);
    }

    public static void initAppInfo(Context context) {
        // Only the signature digest is stored.
        saveSignatureHash(context);
    }

    /** Search, ranks and outside entries are closed to restricted users. */
    public static boolean isSearchDisabled() {
        return isRestrictedUser();
    }

    public static boolean isEntryBlocked() {
        // Both names use isRestrictedUser.
        return isRestrictedUser();
    }

    public static boolean isRankHidden() {
        return isRestrictedUser();
    }

    /** Asked by the audience dialog, which leaves out the VIP seat tab for restricted users (true). */
    public static boolean isVipSupported() {
        return isRestrictedUser();
    }

    /** Whether a room opens on its left page; no setting of this version turns that on. */
    public static boolean isLeftPageDefault() {
        return false;
    }

    /** A full URL for an image path; a relative path is taken from the API server. */
    public static String getFullImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = app.api.ServerAddress.getCurrentUrl();
        // A slash is added only when the path lacks one: "img/a.png" and "/img/a.png" both become
        // the base followed by "/img/a.png".
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getFullUrl(String path) {
        // The URL aliases below all go through getFullImageUrl.
        return getFullImageUrl(path);
    }

    public static String resolveUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String normalizeUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String toFullUrl(String path) {
        return getFullImageUrl(path);
    }

    /** The home pager's first page: the hall, tab 0. */
    public static int getDefaultPage() {
        return 0;
    }

    /** True for a signed-in account; a visitor (login type 4) has none of its own. */
    public static boolean checkLogin(Context context) {
        return !LoginStore.isVisitorLogin();
    }

    /**
     * The pretty number drawn in its font colour over its background picture, stretched to fit;
     * the bitmap goes to the callback on the main thread, drawn on no background when the picture
     * fails to load.
     */
    public static void loadPrettyNumBitmap(String number, String bgUrl, String fontColor, int textSp, int paddingDp,
                                           kotlin.jvm.functions.Function1<Bitmap, Void> callback) {
        // Loaded with the application instance, so the request is not cancelled when a screen
        // closes.
        Glide.with(ShowSelfApp.getInstance()).asBitmap().load(bgUrl).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap background, Transition<? super Bitmap> transition) {
                callback.invoke(drawPrettyNum(number, background, fontColor, textSp, paddingDp));
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                callback.invoke(drawPrettyNum(number, null, fontColor, textSp, paddingDp));
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * Sizes a new bitmap to the text plus padding on both sides, and half a padding of extra
     * height. The background is stretched over the whole bitmap, and the number is drawn at one
     * padding from the left, centred vertically. With a text height of 40 and padding 8, the
     * height is 44 and the text top sits 2 px down.
     */
    private static Bitmap drawPrettyNum(String number, Bitmap background, String fontColor, int textSp, int paddingDp) {
        Context context = ShowSelfApp.getInstance();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.spToPx(context, textSp));
        // An empty colour means white; a colour string Color.parseColor cannot read throws.
        paint.setColor(TextUtils.isEmpty(fontColor) ? Color.WHITE : Color.parseColor(fontColor));
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int padding = DensityUtils.dip2px(context, paddingDp);
        int width = (int) paint.measureText(number) + padding * 2;
        int height = fm.descent - fm.ascent + padding / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            canvas.drawBitmap(background, null, new android.graphics.Rect(0, 0, width, height), null);
        }
        // Subtracting the ascent, which is negative, moves the baseline down so that the text's
        // top lands at half the spare height.
        canvas.drawText(number, padding, (height - (fm.descent - fm.ascent)) / 2f - fm.ascent, paint);
        return bitmap;
    }

    public static void showToast(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showToast(Context context, int resId) {
        // Checked through showToastIfActive before showing.
        showToastIfActive(context, resId);
    }

    public static String formatTime(Date date) {
        // The Date form gives the localised relative text, the long form the fixed Chinese text of
        // formatTimeAgo.
        return formatRelativeTime(date);
    }

    public static String formatTime(long timeInMillis) {
        return formatTimeAgo(timeInMillis);
    }

    public static String getLocationName(String areaCode) {
        // null when the code cannot be resolved.
        return getAreaNameFromCode(areaCode);
    }

    public static String getCornerMarkUrl(int key) {
        return getCornMarkValue(key);
    }

    public static String getStampUrl(int stampId) {
        return getStampImage(stampId);
    }

    public static String getLevelImageUrl(int grade) {
        // Both names return the plain PK grade icon, not the big one.
        return getGradeIcon(grade);
    }

    public static String getLevelUrl(int grade) {
        return getGradeIcon(grade);
    }

    public static String getImageUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String completeUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String toAbsoluteUrl(String path) {
        return getFullImageUrl(path);
    }

    public static String getGiftName(int giftId) {
        // The "name" property of the gifts entry with this giftid.
        return getStringResource("gifts", "giftid", giftId, "name");
    }

    public static String buildRoomUrl(String url, int roomId) {
        // The four room-URL aliases below build the same URL as appendRoomParams.
        return appendRoomParams(url, roomId);
    }

    public static String buildUrlWithRoomId(String url, int roomId) {
        return appendRoomParams(url, roomId);
    }

    public static String appendRoomIdToUrl(String url, int roomId) {
        return appendRoomParams(url, roomId);
    }

    public static String appendRoomId(String url, int roomId) {
        return appendRoomParams(url, roomId);
    }

    public static String buildUrl(int isMyself, String url) {
        // The URL must already contain "?", since only "&" parameters are added.
        return appendMyselfParam(isMyself, url);
    }

    public static String encodeUrl(String url) {
        // Uri.encode escapes every reserved character, including "/", ":" and "?", so this suits a
        // single parameter value rather than a whole URL.
        return Uri.encode(url);
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    public static void setHighlightText(TextView tv, String color, String content, int start, int end) {
        // The three names here colour a range without bold.
        setColoredSpan(tv, color, content, start, end);
    }

    public static void setColoredText(TextView tv, String color, String content, int start, int end) {
        setColoredSpan(tv, color, content, start, end);
    }

    public static void setColorSpanText(TextView tv, String color, String content, int start, int end) {
        setColoredSpan(tv, color, content, start, end);
    }

    public static void showTipDialog(Activity activity, String msg, String positiveButton, String negativeButton) {
        // Opens the VIP dialog: the positive button goes to the VIP screen.
        showVipDialog(activity, msg, positiveButton, negativeButton);
    }

    public static boolean isPhoneValid(String phone) {
        // 11 digits exactly.
        return isPhoneNumber(phone);
    }

    public static boolean isCodeValid(String code) {
        // 6 digits exactly.
        return isSixDigitCode(code);
    }

    public static void openCamera(Activity activity, int requestCode) {
        // Result comes back through requestCode.
        captureImage(activity, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        pickImageFromGallery(activity, requestCode);
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        pickImageFromGallery(activity, requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        pickImageFromGallery(activity, requestCode);
    }

    public static void cropImage(Activity activity, Uri uri, int x, int y, int outputX, int outputY) {
        // The result returns with request code 111, not a code of the caller's choosing.
        startImageCrop(activity, uri, x, y, outputX, outputY);
    }

    public static void startPhotoCrop(Activity activity, Uri uri, int x, int y, int outputX, int outputY) {
        startImageCrop(activity, uri, x, y, outputX, outputY);
    }

    public static void showResToast(Context context, int resId) {
        showToastIfActive(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        showToastIfActive(context, resId);
    }

    public static void showStatusTip(Context context, String msg) {
        showToastSafe(context, msg);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        // The message is not shown; only the flags reach the popup.
        showLoadingDialogWithFlags(context, message, cancelable, canceledOnTouchOutside);
    }

    public static void showProgressDialogWithText(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoadingDialogWithFlags(context, message, cancelable, canceledOnTouchOutside);
    }

    public static void afterResponse(Context context) {
        // Closes the shared loading popup.
        dismissLoading(context);
    }

    public static boolean isAppRunning(Context context) {
        // Only checks that the top task's activity is in this package.
        return isAppInForeground(context);
    }

    public static String getCodecKey() {
        return getAesKey();
    }

    // The live room's layout, from the screen's size: the video fills the width at 16:9, a PK shows
    // two 3:4 halves (2/3 of the width high) below the room's top bar, and the top and bottom bars
    // take the content bar's height.

    public static int getTopBarHeight() {
        // Every bar-height getter below returns the same getContentBarHeight value.
        return getContentBarHeight();
    }

    public static int getTitleBarHeight() {
        return getContentBarHeight();
    }

    public static int getBottomBarHeight() {
        return getContentBarHeight();
    }

    public static int getBottomInset() {
        // The navigation bar's system dimension, reported whether or not the bar is visible.
        return getNavigationBarHeight();
    }

    public static int getThemeTopOffset() {
        return getContentBarHeight();
    }

    public static int getVideoHeight() {
        return getSixteenNinthsWidth();
    }

    public static int getPreviewHeight() {
        return getSixteenNinthsWidth();
    }

    public static int getVideoTopMargin() {
        // The video always starts at the top of its container.
        return 0;
    }

    public static int getFullscreenWidth() {
        return getScreenWidth();
    }

    public static int getFullscreenHeight() {
        return getRealScreenHeight();
    }

    public static int getPkViewHeight() {
        // Width 1080 gives 1080 * 2 / 3 = 720.
        return getScreenWidth() * 2 / 3;
    }

    public static int getPkLayoutHeight() {
        return getPkViewHeight();
    }

    public static int getPkTopMargin() {
        // Status bar height plus the content bar height, so the PK view sits below both.
        return getStatusBarHeight() + getContentBarHeight();
    }

    public static int getPkLayoutTopMargin() {
        return getPkTopMargin();
    }

    /** True when the last such call was less than interval ms ago. */
    public static boolean isFastClick(long interval) {
        return isIntervalWithin(interval);
    }

    public static Bitmap loadBitmap(File cacheDir, String urlString) throws IOException {
        // Cached on disk under cacheDir; the same rules as downloadBitmap apply.
        return downloadBitmap(cacheDir, urlString);
    }

    public static Bitmap loadCachedBitmap(File cacheDir, String urlString) throws IOException {
        return downloadBitmap(cacheDir, urlString);
    }

    public static void showProgressDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // Both cancel flags are passed straight through.
        showLoadingInternal(context, cancelable, canceledOnTouchOutside);
    }

    public static void showProgressWithMessage(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        showLoadingDialogWithFlags(context, message, cancelable, canceledOnTouchOutside);
    }

    public static void showProgress(Context context, boolean cancelable) {
        showLoadingDialogSimple(context, cancelable);
    }

    public static void dismissLoading() {
        dismissLoadingDialog();
    }

    /** Drops the loading dialog that a destroyed screen may still hold. */
    public static void release() {
        // Closes the shared popup, whichever screen opened it.
        dismissLoadingDialog();
    }

    public static void showResToast(int resId) {
        // Errors are swallowed as in showToastById.
        showToastById(resId);
    }

    public static void showAppToast(int resId) {
        showToastById(resId);
    }

    public static void showGlobalToastRes(int resId) {
        showToastById(resId);
    }

    /** A message with one button that closes it; nothing shows over a finishing activity. */
    public static void showMessageDialog(String message, Activity activity) {
        // A restricted or destroyed activity that is not finishing is not caught by this check.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void handleErrorMessage(String message, Activity activity) {
        showMessageDialog(message, activity);
    }

    /** An account is a mobile number or an e-mail address. */
    public static boolean isValidAccount(String account) {
        // 11 digits, or a string matching the platform's e-mail pattern; null is false.
        return isPhoneNumber(account) || (account != null && android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches());
    }

    public static boolean isValidPassword(String password) {
        return checkPassword(password);
    }

    /** A gallery's content uri as a file uri that the crop screen can open; other uris stay as they are. */
    public static Uri resolveImageUri(Uri uri) {
        if (uri == null || !"content".equals(uri.getScheme())) {
            return uri;
        }
        // The cursor is closed by try-with-resources; a missing DATA column value or any query
        // error leaves the uri unchanged.
        try (android.database.Cursor cursor = ShowSelfApp.getContext().getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return Uri.fromFile(new File(cursor.getString(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /** Passwords are 6 to 16 letters or digits. */
    public static boolean checkPassword(String password) {
        // Null and lengths outside 6 to 16 are false, as are symbols.
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    public static boolean isPasswordValid(String password) {
        return checkPassword(password);
    }

    public static String formatMobile(int nationCode, String mobile) {
        // 86 and "1234" give "+86 1234"; no validation or formatting of the number.
        return "+" + nationCode + " " + mobile;
    }

    public static String getH5Url(String url) {
        // "&terminal=2&androidV=..." is appended; the URL must already have "?".
        return appendTerminalParams(url);
    }

    public static String getH5UrlByType(int isMyself, String url) {
        return appendMyselfParam(isMyself, url);
    }

    public static android.graphics.drawable.Drawable getThemeDrawable(int dayResId, int nightResId) {
        // Picks the resource by the app's night-mode flag at call time; a drawable already shown
        // does not switch by itself.
        return ShowSelfApp.getContext().getResources().getDrawable(ShowSelfApp.isNightMode ? nightResId : dayResId);
    }

    /** Whether the phone-number gateway sign-in (share channel 5) can run on this device. */
    public static boolean isOtherLoginAvailable() {
        // The manager is created only for this check and released right after.
        app.garvorio.ShareManager manager = new app.garvorio.ShareManager(5, ShowSelfApp.getContext());
        boolean available = manager.isAvailable(ShowSelfApp.getContext());
        manager.release();
        return available;
    }

    /** Compresses the image off the main thread and hands the smaller file back on it. */
    public static void compressImage(Context context, final String path, final FileCallback callback) {
        // The handler is bound to the main looper, so callback runs on the main thread even though
        // compression runs on a new thread.
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = media.ImageCompressor.compressImageToFile(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The file may be whatever the compressor returns on failure; callback is
                        // called either way.
                        callback.onFileReady(file);
                    }
                });
            }
        }).start();
    }

    public static void showGlobalToast(int resId) {
        // Errors are swallowed as in showToastById.
        showToastById(resId);
    }

    /** A duration in seconds as days, hours or minutes (TimeUtils.formatDuration). */
    public static String formatDuration(Long seconds) {
        // A null value counts as 0 seconds; longer values are narrowed with intValue.
        return app.common.TimeUtils.formatDuration(seconds == null ? 0 : seconds.intValue());
    }

    public static String getImageDir() {
        // mkdirs runs on every call; an existing folder is left as it is.
        File dir = new File(getExternalPicturesPath() + "/myPhoto");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Month and day of a birthday, like "03-12"; empty when there is none. */
    public static String formatBirthday(Date birthday) {
        // The Chinese locale gives ASCII digits regardless of the device language.
        return birthday == null ? "" : new SimpleDateFormat("MM-dd", Locale.CHINA).format(birthday);
    }

    /** Half the screen's height, where the room's wish list starts. */
    public static int getHalfScreenHeight() {
        return getScreenHeight() / 2;
    }
}
