// Plain stand-in for the anti-addiction (real-name) kit: no dialog, no network, no real-name record. It keeps its
// settings and, once started with a callback, answers on the main thread: login with 500 (logged in), a pay-limit
// check with 1020 when the amount is within the single-payment limit, else 1025.
package com.antiaddiction.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AntiAddictionKit {

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(int resultCode, String msg);
    }

    private static final CommonConfig commonConfig = new CommonConfig();
    private static final FunctionConfig functionConfig = new FunctionConfig();
    private static AntiAddictionCallback callback;

    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static void init(Activity activity, AntiAddictionCallback antiAddictionCallback) {
        callback = antiAddictionCallback;
    }

    public static void login(String userId, int accountType) {
        answer(500, "login success");
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    /** The kit holds no real-name record, so every user's type is unknown (0). */
    public static int getUserType(String userId) {
        return 0;
    }

    public static void checkPayLimit(int amount) {
        if (amount <= commonConfig.teenPayLimit) {
            answer(1020, "pay no limit");
        } else {
            answer(1025, "pay limit");
        }
    }

    public static void paySuccess(int amount) {
    }

    private static void answer(int resultCode, String msg) {
        AntiAddictionCallback kept = callback;
        if (kept != null) {
            new Handler(Looper.getMainLooper()).post(() -> kept.onAntiAddictionResult(resultCode, msg));
        }
    }

    public static class CommonConfig {
        int gusterTime;
        int childCommonTime;
        int childHolidayTime;
        int teenPayLimit;
        int teenMonthPayLimit;
        int youngPayLimit;
        int youngMonthPayLimit;
        int nightStrictStart;
        int nightStrictEnd;
        String dialogBackground;

        public CommonConfig gusterTime(int seconds) {
            gusterTime = seconds;
            return this;
        }

        public CommonConfig childCommonTime(int seconds) {
            childCommonTime = seconds;
            return this;
        }

        public CommonConfig childHolidayTime(int seconds) {
            childHolidayTime = seconds;
            return this;
        }

        public CommonConfig teenPayLimit(int amount) {
            teenPayLimit = amount;
            return this;
        }

        public CommonConfig teenMonthPayLimit(int amount) {
            teenMonthPayLimit = amount;
            return this;
        }

        public CommonConfig youngPayLimit(int amount) {
            youngPayLimit = amount;
            return this;
        }

        public CommonConfig youngMonthPayLimit(int amount) {
            youngMonthPayLimit = amount;
            return this;
        }

        public CommonConfig nightStrictStart(int secondOfDay) {
            nightStrictStart = secondOfDay;
            return this;
        }

        public CommonConfig nightStrictEnd(int secondOfDay) {
            nightStrictEnd = secondOfDay;
            return this;
        }

        public CommonConfig dialogBackground(String color) {
            dialogBackground = color;
            return this;
        }
    }

    public static class FunctionConfig {
        boolean useSdkRealName;
        boolean showSwitchAccountButton;
        boolean useSdkOnlineTimeLimit;

        public FunctionConfig useSdkRealName(boolean use) {
            useSdkRealName = use;
            return this;
        }

        public FunctionConfig showSwitchAccountButton(boolean show) {
            showSwitchAccountButton = show;
            return this;
        }

        public FunctionConfig useSdkOnlineTimeLimit(boolean use) {
            useSdkOnlineTimeLimit = use;
            return this;
        }
    }
}
