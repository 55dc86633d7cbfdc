/*
 * Wraps one private SharedPreferences file with typed getters and setters. Plain strings are
 * stored as they are and read back as "" when missing. Objects such as the user, city and cinema
 * are stored as Gson JSON and read back as null when missing. Every write is committed at once, so
 * the value is on disk when the setter returns. getServicePhone builds on the stored cinema rather
 * than on a key of its own.
 */
package com.jalladex.custom.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.UserData;

import java.util.ArrayList;

/*
 * 本地持久化的键值存储
 */
public class AppPreferences {

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public AppPreferences(Context context) {
        sp = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until it is done.
        sp.edit().putString(key, value).commit();
    }

    private <T> T getObject(String key, Class<T> cls) {
        // The null default marks a missing key, so the object getters return null rather than
        // trying to parse "".
        String json = sp.getString(key, null);
        return json == null ? null : gson.fromJson(json, cls);
    }

    private void putObject(String key, Object value) {
        // A null value goes through as a null string, which the editor treats as removing the key,
        // so saveUser(null) makes getUser return null.
        putString(key, value == null ? null : gson.toJson(value));
    }

    public String getToken() {
        return getString("token");
    }

    public void saveToken(String token) {
        putString("token", token);
    }

    public UserData getUser() {
        return getObject("user", UserData.class);
    }

    public void saveUser(UserData user) {
        putObject("user", user);
    }

    public String getMobile() {
        return getString("mobile");
    }

    public void saveMobile(String mobile) {
        putString("mobile", mobile);
    }

    public City getCity() {
        return getObject("city", City.class);
    }

    public void saveCity(City city) {
        putObject("city", city);
    }

    public CinemaData getCinema() {
        return getObject("cinema", CinemaData.class);
    }

    public void saveCinema(CinemaData cinema) {
        putObject("cinema", cinema);
    }

    public void saveCityNames(ArrayList<String> names) {
        putObject("city_names", names);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getCityNames() {
        // Gson fills the raw ArrayList from the stored JSON array; the saved names are strings, so
        // they read back as String.
        return getObject("city_names", ArrayList.class);
    }

    public void saveCityJson(String json) {
        putString("city_json", json);
    }

    /* 定位结果 */
    public String getLocationCity() {
        return getString("location_city");
    }

    public String getAddress() {
        return getString("address");
    }

    public String getLatitude() {
        return getString("latitude");
    }

    public String getLongitude() {
        return getString("longitude");
    }

    public void saveLocation(String city, String address, double latitude, double longitude) {
        // All four values go in one commit; the coordinates are kept as text, e.g. 31.23 becomes
        // "31.23", and are read back as strings.
        sp.edit().putString("location_city", city).putString("address", address)
                .putString("latitude", String.valueOf(latitude)).putString("longitude", String.valueOf(longitude)).commit();
    }

    /* 联系电话: 所选影院的电话 */
    public String getServicePhone() {
        CinemaData cinema = getCinema();
        // Falls back to "" when no cinema is stored or the cinema has no phone.
        return cinema == null || cinema.tel == null ? "" : cinema.tel;
    }

    public void setGuideShown() {
        sp.edit().putBoolean("guide_shown", true).commit();
    }
}
