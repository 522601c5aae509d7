/*
 * Builds a NewAdInfo from the server's ad answer: Id, StartDate and one AdImage per adList entry,
 * in order. A missing key throws to the caller, and no partial ad is returned.
 */
package com.elnotra.comp;

import com.elnotra.entities.NewAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAdUtils {
    /** The server's newest ad; its Id is 0 when there is none. */
    public NewAdInfo GetAdInfo() throws Exception {
        JSONObject json = new JSONObject(CFun.GetString("ad"));
        NewAdInfo ad = new NewAdInfo();
        ad.Id = json.getInt("Id");
        ad.StartDate = json.getString("StartDate");
        JSONArray list = json.getJSONArray("adList");
        for (int i = 0; i < list.length(); i++) {
            NewAdInfo.AdImage image = new NewAdInfo.AdImage();
            image.imgUrl = list.getJSONObject(i).getString("imgUrl");
            ad.adList.add(image);
        }
        return ad;
    }
}
