/*
 * Check-in screen: one TextView with the check-in label, built in code. The tests open it from
 * btnCheckIn.
 */
package com.elnotra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CheckInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("签到");
        setContentView(view);
    }
}
