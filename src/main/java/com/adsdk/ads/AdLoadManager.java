/*
 * Tracks an integer status for each key in a list, along with a context, a callback, a JSON object
 * and an AdRequestInfo. Statuses start at 0 and can be set for one key or for all keys at once,
 * and unknown keys read as 3. handleResult moves a key from status 1 to 3 when a load succeeds and
 * reports failures to the callback through onError.
 */
package com.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ab.ads.entity.AdRequestInfo;
import com.ab.ads.net.callback.AdCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdLoadManager implements AdCallback {

    public static final String EMPTY = "";

    public interface Callback {

        void onLoaded(AdLoadManager manager);

        void onFailed(AdLoadManager manager, int status, String msg);

        void onError(int code, String msg);

        void onComplete();
    }

    /**
     * The caller's list reference is kept as it is, so later changes to that list change which
     * keys an empty-key setStatus touches.
     */
    private List<String> keys;
    private boolean enabled;
    private Map<String, Integer> statusMap;
    private JSONObject jsonData;
    public AdRequestInfo adInfo;

    private WeakReference<Context> contextRef, fallbackContextRef;
    private WeakReference<Callback> callbackRef;

    /**
     * Because this strong reference is kept as well, the weak callbackRef cannot be cleared while
     * this manager is still reachable.
     */
    private Callback callback;

    private void initDefaults() {
    }

    public List<String> getKeys() {
        return keys;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null list throws here, and duplicate keys collapse into a single map entry.
     */
    private void initStatus(List<String> keys) {
        statusMap = new HashMap<>();
        for (String key : keys)
            statusMap.put(key, 0);
    }

    /**
     * Returns 3 when the map is missing or the key has no entry, so getStatus("x") with keys [a]
     * gives 3.
     */
    public int getStatus(String key) {
        return statusMap != null && statusMap.get(key) != null ? statusMap.get(key) : 3;
    }

    public void setStatus(String key, int status) {
        // A null or empty key applies the status to every listed key: setStatus("", 2) with keys
        // [a, b] sets both to 2. A non-empty key is stored even if it is not in keys.
        if (TextUtils.isEmpty(key)) {
            for (String k : keys)
                statusMap.put(k, status);
        } else {
            statusMap.put(key, status);
        }
    }

    public AdLoadManager(Context context, List<String> keys, boolean enabled, Callback callback) {
        contextRef = new WeakReference<>(context);
        this.keys = keys;
        this.enabled = enabled;

        this.callbackRef = new WeakReference<>(callback);

        initDefaults();

        // initStatus iterates the list, so keys must be non-null here.
        initStatus(keys);

        this.callback = callback;
    }

    public WeakReference<Callback> getCallbackRef() {
        return callbackRef;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setJsonData(JSONObject json) {
        this.jsonData = json;
    }

    @Nullable
    public final Context getContext() {
        // contextRef is always set by the constructor, so this returns null only if the context
        // has been garbage-collected.
        WeakReference<Context> ref = contextRef == null ? fallbackContextRef : contextRef;
        return ref == null ? null : ref.get();
    }

    public AdRequestInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdRequestInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * reset has an empty body, so reload currently has no effect.
     */
    public void reload() {

        reset();
    }

    public void reset() {}

    @Override
    public void response(int serviceType, Object data, String message, Object tag) {}

    @Override
    public void fail(int code, String message, int serviceType, Object tag, Exception e) {

    }

    public void handleResult(AdTypeHolder type, String key, boolean success) {
        // Only a success for a key whose status is 1 moves it to 3; for example, key a with status
        // 0 and a success stays at 0.
        if (getStatus(key) == 1 && success) {
            if (TextUtils.isEmpty(key)) {
                for (String k : this.keys)
                    setStatus(k, 3);
            } else {
                setStatus(key, 3);
            }
        }

        AdLoadManager.Callback cb = getCallbackRef() == null ? null : getCallbackRef().get();
        // On failure this reports errorCodeN (10014) with textCapF; a success calls nothing on the
        // callback.
        if (cb != null && !success)
            cb.onError(AdConstants.errorCodeN, AdConstants.textCapF);

        // type is dereferenced here, so it must not be null.
        if (type.getType() != 2 && type.getType() != 7 && type.getType() != 1 && type.getType() != 8
                && type.getType() != 4 && type.getType() != 3 && type.getType() != 5) {
            type.getType();
        }
    }
}
