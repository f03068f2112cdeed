/*
 * Installs itself as the process-wide handler for uncaught exceptions, records each crash as a
 * JSON map in a file in the app cache directory, and then hands the crash to whichever handler was
 * installed before it. init must run with a context before any crash arrives, because
 * writeCrashLog reads the stored application context. The record holds the crash result type, the
 * stack trace, the union app ids and their keys each joined into one string, and the common
 * request parameters.
 */
package com.ab.ads.crash;

import android.content.Context;
import android.util.Log;

import com.StringDecoder;
import com.ab.ads.abadinterface.AbAdConfigManager;
import com.ab.ads.constans.ABAdConstans;
import com.ab.ads.device.RequestParams;
import com.ab.ads.type.AdResultType;
import com.adbright.commonlib.utils.LogUtils;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    /**
     * Captured by init so that each crash can still be passed to the handler that was active
     * before this one.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The application context is stored rather than the caller's, so this static singleton
        // does not hold on to a short-lived component.
        this.context = context.getApplicationContext();
    }

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    private void writeCrashLog(Throwable throwable) {

        try {

            File dir = context.getCacheDir();
            // The path joins the cache directory, a StringDecoder fragment and CRASH_LOG_NAME.
            // FileWriter below opens the file without append, so each crash overwrites the last
            // and only the latest record is kept.
            File file = new File(dir + StringDecoder.decode(new byte[]{}, "") + ABAdConstans.CRASH_LOG_NAME);

            HashMap<String, Object> params = new HashMap<>();

            params.put(StringDecoder.decode(new byte[]{}, ""), AdResultType.CRASH.getResultType() + "");
            params.put(StringDecoder.decode(new byte[]{}, ""), Log.getStackTraceString(throwable));
            Map<Integer, String> unionAppIds = AbAdConfigManager.getInstance().getUnionAppIdMap();
            List<String> values = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            // Keys and values are collected in the same pass, so the i-th entry of each joined
            // string belongs to the same map entry. An empty map gives two empty strings.
            for (Map.Entry<Integer, String> entry : unionAppIds.entrySet()) {
                String value = entry.getValue();
                keys.add(String.valueOf(entry.getKey()));
                values.add(value);
            }
            params.put(StringDecoder.decode(new byte[]{}, ""), joinList(values));
            params.put(StringDecoder.decode(new byte[]{}, ""), joinList(keys));
            // The common request parameters go into the same map before it is serialized, so they
            // appear in the same JSON line.
            RequestParams.addCommonParams(params);

            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(new Gson().toJson(params));
            pw.close();

        } catch (Throwable e) {
            // Any failure, checked or unchecked, is rethrown unchanged so that the catch in
            // uncaughtException can log it.
            throw sneakyThrow(e);
        }
    }

    /**
     * Joins the elements with a StringDecoder separator between them and none after the last one.
     * For example, ["a","b","c"] gives a, separator, b, separator, c. A null or empty list gives
     * "".
     */
    private String joinList(List<String> list) {

        if (list == null) {
            return "";
        }

        String res = "";

        for (int i = 0; i < list.size(); i++) {

            if (i == list.size() - 1) {
                res += list.get(i);
            } else {
                res += list.get(i) + StringDecoder.decode(new byte[]{}, "");
            }
        }

        return res;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // The write is guarded so that a failure while logging cannot stop the crash from being
        // forwarded below.
        try {
            writeCrashLog(e);
        } catch (Throwable ex) {
            LogUtils.e(Log.getStackTraceString(ex), false);
        }

        e.printStackTrace();

        // With a previous handler, the crash is passed on so that it keeps its normal handling.
        // Without one, the process is killed directly.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


}
