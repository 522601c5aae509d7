/*
 * Points the product list at one bigclass's worth items and keeps the rows in productListZDG.
 */
package com.elnotra;

import java.util.List;

public class WorthFragment extends ProductFragment {
    @Override
    protected String GetPath() {
        return "worth?bigclass=" + getArguments().getInt("bigclass");
    }

    @Override
    protected List<String> GetList() {
        return MApplication.productListZDG;
    }
}
