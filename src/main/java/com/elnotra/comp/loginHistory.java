package com.elnotra.comp;

import android.content.Context;
import android.content.SharedPreferences;

public class loginHistory {
    private Context context;

    public loginHistory(Context context) {
        this.context = context;
    }

    /** The last login is kept only when the user chose to be remembered; otherwise it is cleared. */
    public void UpdateStatus() {
        SharedPreferences preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("login_remember", false)) {
            preferences.edit().remove("login_user").commit();
        }
    }
}
