/*
 * Search screen that shows only one TextView with the search label, built in code without a
 * layout.
 */
package com.elnotra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("搜索");
        setContentView(view);
    }
}
