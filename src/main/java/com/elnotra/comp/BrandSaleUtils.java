/*
 * Fetches the brandsale answer, a JSON array, and turns each object into a BrandSale of its bclass
 * and total, keeping the server's order. Any fetch error, parse error or missing key is thrown to
 * the caller, and no partial list is returned.
 */
package com.elnotra.comp;

import com.elnotra.entities.BrandSale;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BrandSaleUtils {
    /** How many items are on sale in each brand class. */
    public List<BrandSale> GetBrandSale() throws Exception {
        JSONArray json = new JSONArray(CFun.GetString("brandsale"));
        List<BrandSale> sales = new ArrayList<BrandSale>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject sale = json.getJSONObject(i);
            sales.add(new BrandSale(sale.getInt("bclass"), sale.getInt("total")));
        }
        return sales;
    }
}
