/*
 * Launcher step: opens MainActivity with empty to and froms extras, then finishes so that back
 * never returns here.
 */
package com.elnotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("to", "");
        intent.putExtra("froms", "");
        startActivity(intent);
        finish();
    }
}
