package com.elnotra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the tests share: the stand-in server on MApplication.SERVER_URL's port, fresh for each test, and the app as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Before
    public void StartServer() throws Exception {
        StubServer.Start(8765);
    }

    @After
    public void StopServer() {
        StubServer.Stop();
    }

    /** MainActivity from the launcher's intent; non-null extras replace the launcher's. */
    static ActivityController<MainActivity> Launch(String to, String froms) {
        Intent intent = shadowOf(Robolectric.setupActivity(StartActivity.class)).getNextStartedActivity();
        if (to != null) {
            intent.putExtra("to", to).putExtra("froms", froms);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs what other threads post to the main thread until the condition holds (10 s at most). */
    static void WaitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows that the list in a container shows. */
    static List<String> Rows(View container) {
        List<String> rows = new ArrayList<String>();
        View view = container;
        while (view instanceof ViewGroup && !(view instanceof ListView) && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ListAdapter adapter = view instanceof ListView ? ((ListView) view).getAdapter() : null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    /** Waits until the container shows rows, then gives them. */
    static List<String> LoadedRows(final View container) throws Exception {
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Rows(container).isEmpty();
            }
        });
        return Rows(container);
    }
}
