/*
 * Persists app state in a single private SharedPreferences file: strings and booleans are stored
 * as they are, while entity objects and lists are turned into JSON with Gson and stored as strings
 * under fixed keys. Every save writes through apply(), which updates the in-memory preferences at
 * once and queues the disk write, so a get right after a save already sees the new value. Object
 * and list getters read their key, return a new empty object or empty ArrayList when the key is
 * absent, and otherwise rebuild the value from JSON using a TypeToken.
 */
package com.zenrera.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrera.travel.entity.AdConfigData;
import com.zenrera.travel.entity.AdConfigData2;
import com.zenrera.travel.entity.AdPopData;
import com.zenrera.travel.entity.AdSplashData;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.entity.PlanData;
import com.zenrera.travel.entity.RecordData;
import com.zenrera.travel.entity.UnpayData;
import com.zenrera.travel.entity.UserData;
import com.zenrera.travel.entity.VrData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no cached copies: each getter deserializes anew, so editing a returned object or list
 * changes nothing stored until it is passed back to the matching save method.
 */
public class SharedPreferencesManager {
    private static final  String PREF_NAME = "app_prefs";
    private SharedPreferences sharedPreferences;
    private static final String SELECT_KEY = "select_datas";
    private static final String COUNTRY_DATA = "country_data";
    private static final String GEOGRAPHY_DATA = "geography_data";
    private static final String CALL_PHONE = "call_phone";
    private static final String USER_DATA = "user_datas";
    private static final String ADCONFIG_DATA = "adconfig_datas";
    private static final String ADSPLASH_DATA = "adsplash_datas";
    private static final String ADPOP_DATA = "adpop_datas";
    private static final String ADCONFIG_LIST = "adconfig_list";
    private static final String SIGN_DATA = "sign_data";
    private static final String DETAIL_DATA = "detail_datas";
    private static final String LIST_KEY = "list_datas";
    private static final String COUNTRYAD_DATA = "countryad_data";
    private static final String GEOGRAPHYAD_DATA = "geographyad_data";
    private static final String POSITIONAD_DATA = "positionad_data";
    private static final String SEARCHAD_DATA = "searchad_data";
    private static final String MAPCHANGE_DATA = "mapchange_data";
    private static final String SEARCHRESULTAD_DATA = "searchresultad_data";
    private static final String MARKERAD_DATA = "markerad_data";
    private static final String VIDEOAD_DATA = "videoad_data";
    private static final String UNPAY_DATA = "unpay_data";
    private static final String IS_EXIT = "is_exit";
    private static final String VR_DATA = "vr_datas";
    private static final String VRSCENICAD_DATA = "vrscenicad_data";
    private static final String PLAN_LIST = "plan_list";
    private static final String VR_LIST = "vr_list";
    private static final String ISATTRIBUTION = "isAttribution";
    private static final String SHOWPAY_DIALOG = "showpay_dialog";
    /**
     * One default Gson, reused for every conversion; it maps fields by name, so renaming a field
     * in a stored entity leaves that field at its default when older JSON is read.
     */
    private Gson gson;

    public SharedPreferencesManager(Context context) {
        // Every instance, from any Context, opens the same file by PREF_NAME; MODE_PRIVATE keeps
        // it readable only by this app.
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Overwrites the whole stored list; to add one entry, read it with getStringList, change it
     * and save it back.
     */
    public void saveStringList(List<String> stringList) {
        String jsonString = gson.toJson(stringList);
        sharedPreferences.edit().putString(SELECT_KEY, jsonString).apply();
    }

    public List<String> getStringList() {
        String jsonString = sharedPreferences.getString(SELECT_KEY, null);
        // An absent key means nothing was ever saved; a saved empty list is stored as [] and comes
        // back from Gson as an empty list instead.
        if (jsonString == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<List<String>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Gson writes a null argument as the text null, which getUserInfo then reads back as null
     * rather than as a new UserData.
     */
    public void saveUserInfo(UserData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(USER_DATA, jsonString).apply();
    }

    public UserData getUserInfo() {
        String jsonString = sharedPreferences.getString(USER_DATA, null);
        if (jsonString == null) {
            // A new UserData with default field values stands in for a user that was never saved.
            return new UserData();
        }
        Type listType = new TypeToken<UserData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public void saveAdConfig(AdConfigData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(ADCONFIG_DATA, jsonString).apply();
    }

    public AdConfigData getAdConfig() {
        String jsonString = sharedPreferences.getString(ADCONFIG_DATA, null);
        if (jsonString == null) {
            return new AdConfigData();
        }
        Type listType = new TypeToken<AdConfigData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Splash ad settings go under ADSPLASH_DATA as one JSON object; saving replaces the previous
     * object whole, not field by field.
     */
    public void saveAdSplash(AdSplashData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(ADSPLASH_DATA, jsonString).apply();
    }

    public AdSplashData getAdSplash() {
        String jsonString = sharedPreferences.getString(ADSPLASH_DATA, null);
        if (jsonString == null) {
            return new AdSplashData();
        }
        Type listType = new TypeToken<AdSplashData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public void saveAdPop(AdPopData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(ADPOP_DATA, jsonString).apply();
    }

    public AdPopData getAdPop() {
        String jsonString = sharedPreferences.getString(ADPOP_DATA, null);
        if (jsonString == null) {
            return new AdPopData();
        }
        Type listType = new TypeToken<AdPopData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public void saveStringToken(String token) {
        // The key is the literal "token" rather than one of the constants above.
        sharedPreferences.edit().putString("token", token).apply();
    }

    public String getStringToken() {
        // Returns an empty string, not null, when no token has been stored.
        return sharedPreferences.getString("token", "");
    }

    public void saveStringCountry(String country) {
        sharedPreferences.edit().putString(COUNTRY_DATA, country).apply();
    }

    public String getStringCountry() {
        return sharedPreferences.getString(COUNTRY_DATA, "");
    }

    /**
     * Stored under GEOGRAPHY_DATA, separate from saveStringCountry despite the parameter name.
     */
    public void saveStringGeography(String country) {
        sharedPreferences.edit().putString(GEOGRAPHY_DATA, country).apply();
    }

    public String getStringGeography() {
        return sharedPreferences.getString(GEOGRAPHY_DATA, "");
    }

    public void saveBooleanCall(boolean isfirstin) {
        sharedPreferences.edit().putBoolean(CALL_PHONE, isfirstin).apply();
    }

    public boolean getBooleanCall() {
        // Reads false until saveBooleanCall has stored a value.
        return sharedPreferences.getBoolean(CALL_PHONE, false);
    }

    public void saveBooleanShowPayDialog(boolean isfirstin) {
        sharedPreferences.edit().putBoolean(SHOWPAY_DIALOG, isfirstin).apply();
    }

    public boolean getBooleanShowPayDialog() {
        // Defaults to false, as do the other boolean getters.
        return sharedPreferences.getBoolean(SHOWPAY_DIALOG, false);
    }


    public void saveIsAttribution(boolean pay) {
        sharedPreferences.edit().putBoolean(ISATTRIBUTION, pay).apply();
    }

    public boolean getIsAttribution() {
        return sharedPreferences.getBoolean(ISATTRIBUTION, false);
    }

    /**
     * Holds a list of AdConfigData2 under ADCONFIG_LIST, independent of the single AdConfigData
     * kept under ADCONFIG_DATA.
     */
    public void saveAdConfigDataList(List<AdConfigData2> stringList) {
        String jsonString = gson.toJson(stringList);
        sharedPreferences.edit().putString(ADCONFIG_LIST, jsonString).apply();
    }

    public List<AdConfigData2> getAdConfigDataList() {
        String jsonString = sharedPreferences.getString(ADCONFIG_LIST, null);
        if (jsonString == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<List<AdConfigData2>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    public void saveDetailData(DetailData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(DETAIL_DATA, jsonString).apply();
    }

    public DetailData getDetailData() {
        String jsonString = sharedPreferences.getString(DETAIL_DATA, null);
        if (jsonString == null) {
            return new DetailData();
        }
        Type listType = new TypeToken<DetailData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Stores the RecordData list under LIST_KEY, the key that clearListKey removes.
     */
    public void saveObjectList(List<RecordData> stringList) {
        String jsonString = gson.toJson(stringList);
        sharedPreferences.edit().putString(LIST_KEY, jsonString).apply();
    }

    public List<RecordData> getObjectList() {
        String jsonString = sharedPreferences.getString(LIST_KEY, null);
        if (jsonString == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps List<RecordData> at runtime; with only List.class
        // Gson would fill the list with generic maps instead of RecordData objects.
        Type listType = new TypeToken<List<RecordData>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Removing the key makes getObjectList take its absent branch, so it returns an empty list
     * just as it does after an empty list is saved.
     */
    public void clearListKey() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(LIST_KEY);
        editor.apply();
    }

    public void saveUnpayData(UnpayData object) {
        String jsonString = gson.toJson(object);
        sharedPreferences.edit().putString(UNPAY_DATA, jsonString).apply();
    }

    public UnpayData getUnpayData() {
        String jsonString = sharedPreferences.getString(UNPAY_DATA, null);
        // A new UnpayData stands in when nothing has been saved under UNPAY_DATA.
        if (jsonString == null) {
            return new UnpayData();
        }
        Type listType = new TypeToken<UnpayData>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * Replaces the whole plan list under PLAN_LIST; clearPlanKey removes it.
     */
    public void savePlanList(List<PlanData> stringList) {
        String jsonString = gson.toJson(stringList);
        sharedPreferences.edit().putString(PLAN_LIST, jsonString).apply();
    }

    public List<PlanData> getPlanList() {
        String jsonString = sharedPreferences.getString(PLAN_LIST, null);
        if (jsonString == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<List<PlanData>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * After this, getPlanList returns a new empty list.
     */
    public void clearPlanKey() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PLAN_LIST);
        editor.apply();
    }

    /**
     * Replaces the whole VrData list under VR_LIST; clearVrKey removes it.
     */
    public void saveVrList(List<VrData> stringList) {
        String jsonString = gson.toJson(stringList);
        sharedPreferences.edit().putString(VR_LIST, jsonString).apply();
    }

    public List<VrData> getVrList() {
        String jsonString = sharedPreferences.getString(VR_LIST, null);
        if (jsonString == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<List<VrData>>(){}.getType();
        return gson.fromJson(jsonString, listType);
    }

    /**
     * After this, getVrList returns a new empty list.
     */
    public void clearVrKey() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(VR_LIST);
        editor.apply();
    }
}
