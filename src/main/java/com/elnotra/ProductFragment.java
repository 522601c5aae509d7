/*
 * Loads the server's items for the fragment's arguments and shows each one as a title-and-price
 * row. onCreateView returns an empty ListView at once and starts a thread that fetches GetPath
 * through CFun.GetString and parses the JSON array. The rows are then posted to the main thread,
 * where they replace the shared list that GetList returns and become the list's adapter.
 * Subclasses change only the path and the shared list. A failed load leaves the view empty and
 * sets the flag that isError reports.
 */
package com.elnotra;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnotra.comp.CFun;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's items for the arguments, loaded off the main thread, kept in an MApplication list and shown in a list. */
public class ProductFragment extends Fragment {
    /**
     * Volatile because the loading thread writes it while the main thread reads it through
     * isError.
     */
    private volatile boolean error = false;
    /**
     * Bound to the looper of the thread that builds the fragment, so posted runnables run there.
     */
    private Handler handler = new Handler();

    public boolean isError() {
        return error;
    }

    protected String GetPath() {
        // For example, channel 3 and catid 0 give "items?channel=3&catid=0". A missing key reads
        // as 0.
        return "items?channel=" + getArguments().getInt("channel") + "&catid=" + getArguments().getInt("catid");
    }

    protected List<String> GetList() {
        return MApplication.productClassFirstList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = new ListView(getActivity());
        final String path = GetPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray json = new JSONArray(CFun.GetString(path));
                    final List<String> items = new ArrayList<String>();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject item = json.getJSONObject(i);
                        // A title "保温杯500ml" with price "9.9" gives "保温杯500ml  ￥9.9", with two
                        // spaces before the sign. A missing key throws.
                        items.add(item.getString("title") + "  ￥" + item.getString("price"));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, so the shared static list is changed from
                            // one thread only. Each load replaces the list's contents rather than
                            // appending to them.
                            GetList().clear();
                            GetList().addAll(items);
                            listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, items));
                        }
                    });
                } catch (Exception e) {
                    // Network, parse and missing-key failures all end here, and no rows are
                    // posted.
                    error = true;
                }
            }
        }).start();
        return listView;
    }
}
