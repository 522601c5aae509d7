/*
 * Points the product list at one brand class, read from bclass, and keeps its rows in
 * productBrandList.
 */
package com.elnotra;

import java.util.List;

public class BrandFragment extends ProductFragment {
    @Override
    protected String GetPath() {
        return "brand?bclass=" + getArguments().getInt("bclass");
    }

    @Override
    protected List<String> GetList() {
        return MApplication.productBrandList;
    }
}
