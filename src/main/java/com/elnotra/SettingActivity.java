/*
 * User-centre fragment that MainActivity places in fragment_container5. Its whole view is one
 * TextView holding the label, created with the host activity as context.
 */
package com.elnotra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The user centre, shown in MainActivity's fragment_container5. */
public class SettingActivity extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText("个人中心");
        return view;
    }
}
