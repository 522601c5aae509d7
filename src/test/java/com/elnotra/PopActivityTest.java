package com.elnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

public class PopActivityTest extends AppCase {
    static PopActivity Open(int cStatus, String savedMobile) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the seeded mobile is stored before setup() takes the
        // activity through create, start and resume.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putString("pop_mobile", savedMobile).commit();
        Intent intent = new Intent(app, PopActivity.class).putExtra("cStatus", cStatus).putExtra("actid", 2)
                .putExtra("ctitle", "抽奖").putExtra("cUrl", "");
        return Robolectric.buildActivity(PopActivity.class, intent).setup().get();
    }

    static boolean Shown(PopActivity pop, int id) {
        return pop.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String Text(PopActivity pop, int id) {
        return ((TextView) pop.findViewById(id)).getText().toString();
    }

    static void WaitShown(final PopActivity pop, final int id) throws Exception {
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shown(pop, id);
            }
        });
    }

    @Test
    public void WinnerSeesPrizeAndWinners() throws Exception {
        PopActivity pop = Open(0, "13800000001");
        // The result panel is awaited first; the checks below assume its winner or loser sub-panel
        // and the list are filled by then.
        WaitShown(pop, R.id.winResult);
        assertTrue(Shown(pop, R.id.winResultT) && !Shown(pop, R.id.winResultF) && !Shown(pop, R.id.popIng));
        assertEquals("一等奖", Text(pop, R.id.winLevel));
        assertEquals("13800000001", Text(pop, R.id.userMobile1));
        assertEquals("13800000001", Text(pop, R.id.showResultOne));
        assertEquals("13900000002", Text(pop, R.id.showResultTwo));
        assertEquals("13900000003", Text(pop, R.id.showResultThree));
    }

    @Test
    public void LoserSeesLosingPanel() throws Exception {
        PopActivity pop = Open(0, "13800000002");
        WaitShown(pop, R.id.winResult);
        assertTrue(Shown(pop, R.id.winResultF) && !Shown(pop, R.id.winResultT));
        assertEquals("13800000001", Text(pop, R.id.showResultOne));
    }

    @Test
    public void BeforeTheDrawTheWaitingPanelShows() throws Exception {
        // Appended last, this becomes the final draw row for actid 2. StubServer's /pop/status
        // keeps the last matching draw row, so it reports lotteStatus 0 and an empty winner list
        // whatever earlier rows say.
        StubServer.rows.add(new String[] {"draw", "2", "0"});
        PopActivity pop = Open(0, "13800000001");
        WaitShown(pop, R.id.winResultWaitp);
        assertFalse(Shown(pop, R.id.winResult));
    }

    static PopActivity Save(String mobile) {
        PopActivity pop = Open(1, "");
        ((EditText) pop.findViewById(R.id.popMobile)).setText(mobile);
        // The click starts the save, so callers must wait for its visible outcome before
        // asserting.
        pop.findViewById(R.id.popBtn).performClick();
        return pop;
    }

    @Test
    public void AcceptedMobileIsShownAndKept() throws Exception {
        PopActivity pop = Save("13800000009");
        WaitShown(pop, R.id.mobileOk);
        assertFalse(Shown(pop, R.id.mobileInput));
        assertEquals("13800000009", Text(pop, R.id.userMobile));
        // The accepted mobile is written to the same preference Open seeds, so a later Open would
        // find it saved.
        assertEquals("13800000009", pop.getSharedPreferences("main", Context.MODE_PRIVATE).getString("pop_mobile", ""));
    }

    @Test
    public void RefusedMobileToastsError() throws Exception {
        // An empty mobile fails StubServer's /pop/save check for a 1 followed by ten digits, so it
        // answers -1. The latest toast is polled rather than read once.
        Save("");
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发生错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void SavedMobileShowsWithoutQuery() {
        PopActivity pop = Open(1, "13800000001");
        assertTrue(Shown(pop, R.id.mobileOk) && !Shown(pop, R.id.mobileInput));
        assertEquals("13800000001", Text(pop, R.id.userMobile));
        // ShadowDialog reports the latest dialog shown; null means none was opened while the
        // activity was set up.
        assertNull(ShadowDialog.getLatestDialog());
        // With cStatus 0 the mobile input stays hidden even though no mobile is saved.
        assertFalse(Shown(Open(0, ""), R.id.mobileInput));
    }
}
