/*
 * Tests of the ad guide that MainActivity opens, run against the test server's ad rows; its
 * default ad is expected to have Id 1 with images ad1.png and ad2.png. Answered waits until the
 * brand answer has been applied, so the checks start after start-up loading. Idle advances the
 * main looper's clock so that delayed posts run. The tests expect a started ad to be saved into
 * adtwo, guided once and stored as ad_code. They expect no guide for an ad that has not started,
 * one already stored, or a launch from mainguid.
 */
package com.elnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elnotra.comp.DownLoadImage;
import com.elnotra.entities.NewAdInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

public class AdGuideTest extends AppCase {
    /** MainActivity once InitGridData's answer has come, which also hides the empty brand buttons. */
    static MainActivity Answered(String to, String froms) throws Exception {
        final MainActivity main = Launch(to, froms).get();
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.radio_brand8).getVisibility() == View.GONE;
            }
        });
        return main;
    }

    static File Saved(String image) {
        // Uses the URL form the server gives, so GetFile names the file by its last segment, for
        // example adtwo/ad1.png.
        return DownLoadImage.GetFile("http://127.0.0.1:8765/img/" + image, "adtwo");
    }

    static void Idle(int millis) {
        // Moves the main looper's clock forward and runs everything posted with a delay up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void StartedAdIsSavedAndGuided() throws Exception {
        MainActivity main = Answered(null, null);
        // The guide is expected to start within 2 s of looper time.
        Idle(2000);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(MainGuid2.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, ((NewAdInfo) guide.getSerializableExtra("newad")).Id);
        // Further looper time, then a real-time wait, because LoadImage writes each file on its
        // own thread.
        Idle(3000);
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Saved("ad1.png").exists() && Saved("ad2.png").exists();
            }
        });
        MainGuid2 guid = Robolectric.buildActivity(MainGuid2.class, guide).setup().get();
        ViewGroup content = (ViewGroup) guid.findViewById(android.R.id.content);
        // The content's first child is MainGuid2's LinearLayout, which holds one ImageView per
        // image, so 2.
        assertEquals(2, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertEquals("1", guid.getSharedPreferences("main", Context.MODE_PRIVATE).getString("ad_code", ""));
    }

    @Test
    public void AdNotStartedOpensNoGuide() throws Exception {
        // Adds ad 2 starting in 2099; it is expected to count as not yet started.
        StubServer.rows.add(new String[] {"ad", "2", "2099-01-01 00:00:00", "ad1.png"});
        MainActivity main = Answered(null, null);
        Idle(2000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void AdShownBeforeIsNotFetched() throws Exception {
        // ad_code "1" matches the server's ad, which should then be neither guided nor downloaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("ad_code", "1").commit();
        MainActivity main = Answered(null, null);
        Idle(7000);
        // A real sleep gives any download thread time to write before its absence is checked.
        Thread.sleep(500);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(Saved("ad1.png").exists());
    }

    @Test
    public void FromMainGuidOpensNoGuide() throws Exception {
        // froms "mainguid" marks a launch coming back from a guide.
        MainActivity main = Answered("", "mainguid");
        Idle(2000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
