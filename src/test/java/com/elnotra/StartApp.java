/*
 * Prints what MainActivity shows on launch: the category title, the names of the visible fragment
 * panels and the rows of the first container.
 */
package com.elnotra;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** Not a test (surefire runs only *Test classes): the README's start command, mvn -B -q test -Dtest=StartApp. */
public class StartApp extends AppCase {
    @Test
    public void Run() throws Exception {
        MainActivity main = Launch(null, null).get();
        // AppCase's LoadedRows is called on the first container before anything is printed; Rows
        // reads the same container at the end.
        LoadedRows(main.findViewById(R.id.fragment_container1));
        System.out.println("title: " + ((TextView) main.findViewById(R.id.TextViewcategoryName)).getText());
        for (int id : new int[] {R.id.fragment_container1Panel, R.id.fragment_container2, R.id.fragment_container3,
                R.id.fragment_container4, R.id.fragment_container5}) {
            if (main.findViewById(id).getVisibility() == View.VISIBLE) {
                // getResourceEntryName gives the id's declared name, such as fragment_container2.
                System.out.println("panel: " + main.getResources().getResourceEntryName(id));
            }
        }
        for (String row : Rows(main.findViewById(R.id.fragment_container1))) {
            System.out.println("  " + row);
        }
    }
}
