/*
 * Wraps the "main" shared preferences: user sex, the ad code, a saved mobile and a per-install
 * code. initPreferences must run before any other call, because preferences stays null until then.
 * Setters commit synchronously.
 */
package com.elnotra.comp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MainPreferences {
    private SharedPreferences preferences;

    public void initPreferences(Context context) {
        preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public int getUserSex() {
        return preferences.getInt("user_sex", 0);
    }

    public String getAdCode() {
        return preferences.getString("ad_code", "");
    }

    public void setAdCode(String adCode) {
        preferences.edit().putString("ad_code", adCode).commit();
    }

    public String getPopMobile() {
        return preferences.getString("pop_mobile", "");
    }

    public void setPopMobile(String mobile) {
        preferences.edit().putString("pop_mobile", mobile).commit();
    }

    /** This install's code: made on the first call and kept. */
    public String getMCode() {
        String mCode = preferences.getString("m_code", "");
        // An empty value means no code exists yet, so a random UUID is stored. Later calls return
        // that same code.
        if (mCode.equals("")) {
            mCode = UUID.randomUUID().toString();
            preferences.edit().putString("m_code", mCode).commit();
        }
        return mCode;
    }
}
