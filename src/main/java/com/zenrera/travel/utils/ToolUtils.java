package com.zenrera.travel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.AdConfigData2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: the channel and version, toasts, sizes, times and the ad
 * config of a placement.
 */
public class ToolUtils {

    /**
     * The distribution channel, from the manifest's UMENG_CHANNEL meta-data; "" when it has none.
     */
    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public static String getUmengChannel(Context context) {
        return getChannel(context);
    }

    public static String getUmengAppKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showTipInCenter(Context context, String message) {
        showTipInCenter(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * A toast in the middle of the screen. It may be called from any thread.
     */
    public static void showTipInCenter(Context context, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView text = view.findViewById(R.id.toast_text);
            text.setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(view);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    /**
     * The saved switches of one ad placement, or switches that are all off when none is saved.
     */
    public static AdConfigData2 getAdConfigForType(SharedPreferencesManager spm, String adType) {
        List<AdConfigData2> list = spm.getAdConfigDataList();
        if (list != null) {
            for (AdConfigData2 config : list) {
                if (config != null && adType.equals(config.getAdType())) {
                    return config;
                }
            }
        }
        return new AdConfigData2();
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen width in dp, the unit ad requests take their accepted size in. */
    public static float getScreenWidthInDp(Context context) {
        return getScreenWidthInPx(context) / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Milliseconds from now until the given time; 0 or less once it has passed.
     */
    public static long getTimeDifference(long time) {
        return time - System.currentTimeMillis();
    }

    public static String convertLongToTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Whole years from now until the given time.
     */
    public static int getYearDifference(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int years = then.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        if (then.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
            years--;
        }
        return years;
    }
}
