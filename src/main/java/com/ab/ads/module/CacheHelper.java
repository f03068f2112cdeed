package com.ab.ads.module;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ab.ads.adbright.modulebase.ModuleContextHolder;
import com.ab.ads.database.DatabaseHelper;
import com.ab.ads.entity.CacheAdBean;

/**
 * 广告缓存：按广告位（adId）与平台名存下一次广告响应，存在 DatabaseHelper 打开的库里，重放时按广告位取最早存下的一条
 */
public class CacheHelper {

    private static final String DATABASE_NAME = "ab_ad_cache.db";
    private static final String TABLE = "ad_cache";

    private DatabaseHelper databaseHelper;

    private SQLiteDatabase openDatabase() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(ModuleContextHolder.getInstance().getContext(), DATABASE_NAME);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ad_id TEXT, platform_name TEXT, type INTEGER, json TEXT, placement_id TEXT, extra TEXT)");
        return db;
    }

    public void putCacheAd(String adId, String platformName, CacheAdBean cacheAdBean) {
        SQLiteDatabase db = openDatabase();
        db.delete(TABLE, "ad_id = ? AND platform_name = ?", new String[]{adId, platformName});
        ContentValues values = new ContentValues();
        values.put("ad_id", adId);
        values.put("platform_name", platformName);
        values.put("type", cacheAdBean.getType());
        values.put("json", cacheAdBean.getJson());
        values.put("placement_id", cacheAdBean.getPlacementId());
        values.put("extra", cacheAdBean.getExtra() == null ? null : String.valueOf(cacheAdBean.getExtra()));
        db.insert(TABLE, null, values);
    }

    public void deleteCacheAd(String adId, String platformName) {
        openDatabase().delete(TABLE, "ad_id = ? AND platform_name = ?", new String[]{adId, platformName});
    }

    /**
     * 该广告位最早存下且未删除的广告，没有时为 null
     */
    public CacheAdBean getCacheBean(String adId) {
        Cursor cursor = openDatabase().rawQuery("SELECT type, json, placement_id, extra FROM " + TABLE
                + " WHERE ad_id = ? ORDER BY rowid LIMIT 1", new String[]{adId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new CacheAdBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), true, 0);
        } finally {
            cursor.close();
        }
    }
}
