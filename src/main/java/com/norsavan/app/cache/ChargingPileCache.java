/*
 * Keeps one charging pile in the private preferences file named by AppConstants.SP_CHARGING_PILE,
 * with one string entry per field under the key constants below. savePile writes all eight fields
 * and getPile rebuilds an entity from them, so the two must agree on keys. updateProperty,
 * getProperty and getPileId work on single keys of the same file. cleanCache empties the file,
 * after which getPile returns an entity whose fields are all "" rather than null.
 */
package com.norsavan.app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavan.app.common.AppConstants;
import com.norsavan.app.entity.ChargingPile;

public class ChargingPileCache {

    /**
     * Entry keys inside the pile file; savePile and getPile both use these, so renaming one makes
     * values already stored under the old key unreadable.
     */
    public static final String PILE_ID = "pileId";
    public static final String ADDRESS = "address";
    public static final String STATION_ID = "stationId";
    public static final String STATION_NAME = "stationName";
    public static final String CHARGING_TYPE = "chargingType";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDES = "latitudes";
    public static final String STATUS = "status";


    /**
     * Writes all fields through one editor and one commit; putString with a null value removes
     * that key, so a null field later reads back as "".
     */
    public static void savePile(ChargingPile entity, Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PILE_ID, entity.id);
        editor.putString(ADDRESS, entity.address);
        editor.putString(STATION_ID, entity.stationId);
        editor.putString(STATION_NAME, entity.stationName);
        editor.putString(CHARGING_TYPE, entity.type);
        editor.putString(LONGITUDE, entity.longitude);
        editor.putString(LATITUDES, entity.latitudes);
        editor.putString(STATUS, entity.status);
        editor.commit();
    }

    /**
     * Never returns null: each key that is missing falls back to "", so callers test for an empty
     * id rather than a null entity.
     */
    public static ChargingPile getPile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE, Context.MODE_PRIVATE);
        ChargingPile entity = new ChargingPile();
        entity.id = sp.getString(PILE_ID, "");
        entity.address = sp.getString(ADDRESS, "");
        entity.stationId = sp.getString(STATION_ID, "");
        entity.stationName = sp.getString(STATION_NAME, "");
        entity.type = sp.getString(CHARGING_TYPE, "");
        entity.longitude = sp.getString(LONGITUDE, "");
        entity.latitudes = sp.getString(LATITUDES, "");
        entity.status = sp.getString(STATUS, "");
        return entity;
    }

    /**
     * Takes any key; a key outside the constants above is stored in the same file, but getPile
     * never reads it.
     */
    public static void updateProperty(Context context, String propertyName, String propertyValue) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(propertyName, propertyValue);
        editor.commit();
    }

    /**
     * Returns "" both when the key is missing and when it holds an empty string, so the two cases
     * look the same.
     */
    public static String getProperty(Context context, String propertyName) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE, Context.MODE_PRIVATE);
        return sp.getString(propertyName, "");
    }

    /**
     * Same value as getPile(context).id, without building the entity.
     */
    public static String getPileId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE, Context.MODE_PRIVATE);
        return sp.getString(PILE_ID, "");
    }

    /**
     * Removes every key in the file, including any written through updateProperty.
     */
    public static void cleanCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CHARGING_PILE,
                Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

}
