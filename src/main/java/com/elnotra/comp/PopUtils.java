/*
 * Server calls for an activity, keyed by mobile, mCode, actId and guid. Query builds the shared
 * query string, and both calls append it to their path. SavePopInfo reads the answer as a trimmed
 * integer. GetWinStatus parses lotteStatus, winStatus and the winArray entries into a
 * PopWinStatus. Answers that cannot be parsed throw to the caller.
 */
package com.elnotra.comp;

import com.elnotra.entities.PopWinList;
import com.elnotra.entities.PopWinStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

public class PopUtils {
    private String Query(String mobile, String mCode, String actId, String guid) throws Exception {
        // The mobile is URL-encoded, so "a b" becomes "?mobile=a+b&mcode=…".
        return "?mobile=" + URLEncoder.encode(mobile, "UTF-8") + "&mcode=" + mCode + "&actid=" + actId + "&guid=" + guid;
    }

    /** Registers the mobile for the activity: the server answers 1 when it takes it. */
    public int SavePopInfo(String mobile, String mCode, String actId, String guid) throws Exception {
        // trim lets an answer such as "1\n" parse as 1. Any non-number throws
        // NumberFormatException.
        return Integer.parseInt(CFun.GetString("pop/save" + Query(mobile, mCode, actId, guid)).trim());
    }

    public PopWinStatus GetWinStatus(String mobile, String mCode, String actId, String guid) throws Exception {
        JSONObject json = new JSONObject(CFun.GetString("pop/status" + Query(mobile, mCode, actId, guid)));
        PopWinStatus status = new PopWinStatus();
        status.lotteStatus = json.getInt("lotteStatus");
        status.winStatus = json.getInt("winStatus");
        status.winArray = new ArrayList<PopWinList>();
        JSONArray list = json.getJSONArray("winArray");
        for (int i = 0; i < list.length(); i++) {
            PopWinList win = new PopWinList();
            win.winCls = list.getJSONObject(i).getInt("winCls");
            win.mobile = list.getJSONObject(i).getString("mobile");
            status.winArray.add(win);
        }
        return status;
    }
}
