/*
 * Robolectric tests of MainActivity's tabs, lists, refresh rules, back key and start-up checks,
 * run against the test server. Click performs a click and then drains the main looper, so the
 * fragment transactions and posts it causes have finished. In finds the fragment in a container,
 * Title reads the category title, and Shown checks visibility. Lists are read through LoadedRows,
 * which waits for the background load. MakeStale ages a private refresh date by reflection, so
 * those field names must match MainActivity's.
 */
package com.elnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.StubServer;

public class MainActivityTest extends AppCase {
    static void Click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Fragment commits and posts run later on the main looper, so assertions right after a
        // click need this drain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment In(MainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    static String Title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.TextViewcategoryName)).getText().toString();
    }

    static boolean Shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Makes a tab's last refresh, a private Date field, 61 minutes old. */
    static void MakeStale(MainActivity main, String field) throws Exception {
        // The field is looked up by name, so renaming it in MainActivity breaks these tests with
        // NoSuchFieldException.
        Field date = MainActivity.class.getDeclaredField(field);
        date.setAccessible(true);
        // 61 minutes is one minute past an hour, the age these tests expect to count as stale.
        date.set(main, new Date(System.currentTimeMillis() - 61 * 60000));
    }

    @Test
    public void StartShowsTodaysList() throws Exception {
        // user_sex 2 should reach MApplication.currentUserSex. login_user should be removed,
        // because login_remember is unset, as loginHistory.UpdateStatus does.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putInt("user_sex", 2).putString("login_user", "old").commit();
        // Null extras keep the launcher's empty to and froms, which is the normal start.
        MainActivity main = Launch(null, null).get();
        assertEquals("今日9块9", Title(main));
        assertTrue(Shown(main, R.id.fragment_container1Panel) && Shown(main, R.id.searchBtn) && !Shown(main, R.id.fragment_container4));
        // The home tab's two rows are expected in the server's order, in title-price form.
        assertEquals(Arrays.asList("纯棉短袖T恤  ￥9.9", "保温杯500ml  ￥9.9"), LoadedRows(main.findViewById(R.id.fragment_container1)));
        assertTrue(In(main, R.id.fragment_container5) instanceof SettingActivity);
        assertEquals(2, MApplication.currentUserSex);
        assertFalse(main.getSharedPreferences("main", Context.MODE_PRIVATE).contains("login_user"));
        // With the server's default version row, no update dialog is expected.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void NewerVersionIsOffered() throws Exception {
        // Adds version 2 with an apk url. It is expected to count as newer, so UpdateManager
        // offers it.
        StubServer.rows.add(new String[] {"version", "2", "http://127.0.0.1:8765/app2.apk"});
        final MainActivity main = Launch(null, null).get();
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The positive button should start an ACTION_VIEW intent carrying exactly the url from the
        // version row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8765/app2.apk", view.getDataString());
    }

    @Test
    public void StartToZdgOpensWorthTab() throws Exception {
        // to "zdg" should open straight on the worth tab, radio_4.
        MainActivity main = Launch("zdg", "").get();
        assertEquals(R.id.radio_4, ((android.widget.RadioGroup) main.findViewById(R.id.bottom_group)).getCheckedRadioButtonId());
        assertEquals("值得逛", Title(main));
        assertTrue(Shown(main, R.id.zdgClass) && !Shown(main, R.id.fragment_container1Panel));
        assertEquals(Arrays.asList("家用收纳箱  ￥25.0"), LoadedRows(main.findViewById(R.id.fragment_container4)));
    }

    @Test
    public void TabsShowTheirPanels() throws Exception {
        MainActivity main = Launch(null, null).get();
        // Each tab shows its own bar and container and hides the others'. fTitle is hidden on the
        // brand and user tabs and shown on the worth tab.
        Click(main, R.id.radioBrand_5);
        assertTrue(Shown(main, R.id.brandClass) && Shown(main, R.id.fragment_container2) && !Shown(main, R.id.fTitle));
        assertEquals("品牌特卖", Title(main));
        assertTrue(In(main, R.id.fragment_container2) instanceof BrandFragment);
        Click(main, R.id.radio_3);
        assertTrue(Shown(main, R.id.nineClass) && Shown(main, R.id.fragment_container3) && !Shown(main, R.id.brandClass));
        // The nine tab, radio_3, uses the base ProductFragment rather than a subclass.
        assertTrue(In(main, R.id.fragment_container3) instanceof ProductFragment);
        Click(main, R.id.radio_4);
        assertTrue(Shown(main, R.id.zdgClass) && Shown(main, R.id.fragment_container4) && Shown(main, R.id.fTitle));
        assertEquals("值得逛", Title(main));
        assertTrue(In(main, R.id.fragment_container4) instanceof WorthFragment);
        Click(main, R.id.radio_5);
        assertTrue(Shown(main, R.id.fragment_container5) && !Shown(main, R.id.fTitle) && !Shown(main, R.id.zdgClass));
        Click(main, R.id.radio_1);
        assertTrue(Shown(main, R.id.fragment_container1Panel) && Shown(main, R.id.searchBtn) && !Shown(main, R.id.fragment_container5));
        assertEquals("今日9块9", Title(main));
    }

    @Test
    public void TabRebuildsOnlyAStaleFragment() throws Exception {
        MainActivity main = Launch(null, null).get();
        // Switching tabs within the hour keeps the same fragment instance, so its list is not
        // fetched again.
        Click(main, R.id.radio_4);
        Fragment worth = In(main, R.id.fragment_container4);
        Click(main, R.id.radio_1);
        Click(main, R.id.radio_4);
        assertSame(worth, In(main, R.id.fragment_container4));
        Click(main, R.id.radio_1);
        // Once lastRefreshDateZDG is over an hour old, returning to the tab builds a new
        // WorthFragment.
        MakeStale(main, "lastRefreshDateZDG");
        Click(main, R.id.radio_4);
        assertNotSame(worth, In(main, R.id.fragment_container4));
    }

    @Test
    public void FailedLoadIsErrorAndRadio1Reloads() throws Exception {
        // With the server down, the first home load fails and the fragment's isError turns true.
        StubServer.Stop();
        MainActivity main = Launch(null, null).get();
        final ProductFragment failed = (ProductFragment) In(main, R.id.fragment_container1);
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed.isError();
            }
        });
        // The server is restarted so the replacement fragment can load.
        StubServer.Start(8765);
        Click(main, R.id.radio_4);
        // Returning to radio_1 should replace a fragment marked as failed even though its refresh
        // date is fresh.
        Click(main, R.id.radio_1);
        assertNotSame(failed, In(main, R.id.fragment_container1));
        assertEquals(2, LoadedRows(main.findViewById(R.id.fragment_container1)).size());
    }

    @Test
    public void NineBarLoadsItsChannels() throws Exception {
        MainActivity main = Launch(null, null).get();
        Click(main, R.id.radio_3);
        // Each of the four nine-tab channel buttons is expected to load its own list; only the
        // first row is compared.
        int[] buttons = {R.id.radio_nine1, R.id.radio_nine2, R.id.radio_nine3, R.id.radio_nine4};
        String[] firstRows = {"创意钥匙扣  ￥9.9", "加厚毛巾两条装  ￥19.9", "双肩帆布包  ￥29.9", "蓝牙耳机  ￥39.9"};
        for (int i = 0; i < buttons.length; i++) {
            Click(main, buttons[i]);
            assertEquals(firstRows[i], LoadedRows(main.findViewById(R.id.fragment_container3)).get(0));
        }
    }

    @Test
    public void WorthBarLoadsBigClassAndScrolls() throws Exception {
        MainActivity main = Launch(null, null).get();
        Click(main, R.id.radio_4);
        // radio_zdg5 should give the new fragment bigclass 5.
        Click(main, R.id.radio_zdg5);
        assertEquals(5, In(main, R.id.fragment_container4).getArguments().getInt("bigclass"));
        assertEquals(Arrays.asList("保湿面霜  ￥45.0"), LoadedRows(main.findViewById(R.id.fragment_container4)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the bar has scrolled three button widths: 3 × (320 / 5) = 192.
        assertEquals(3 * 64, main.findViewById(R.id.horizontalScrollView).getScrollX());
    }

    @Test
    public void BrandBarLoadsClassScrollsAndHidesEmpty() throws Exception {
        final MainActivity main = Launch(null, null).get();
        // Waits for the brandsale answer, after which brand buttons such as radio_brand8 and
        // radio_brand10 are expected hidden.
        WaitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Shown(main, R.id.radio_brand8);
            }
        });
        assertTrue(Shown(main, R.id.radio_brand7) && !Shown(main, R.id.radio_brand10) && Shown(main, R.id.radio_brand9));
        Click(main, R.id.radioBrand_5);
        Click(main, R.id.radio_brand5);
        assertEquals(Arrays.asList("品牌口红  ￥89.0"), LoadedRows(main.findViewById(R.id.fragment_container2)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A brand button takes 20 width plus 30 + 30 margins, that is 80, so three of them give
        // 240.
        assertEquals(3 * 80, main.findViewById(R.id.horizontalScrollViewBrand).getScrollX());
    }

    @Test
    public void SearchButtonOpensSearch() {
        MainActivity main = Launch(null, null).get();
        Click(main, R.id.searchBtn);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void CheckInButtonOpensCheckIn() {
        MainActivity main = Launch(null, null).get();
        Click(main, R.id.btnCheckIn);
        assertEquals(com.elnotra.activity.CheckInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static void Back(MainActivity main) {
        // Calls onKeyDown directly, so the test checks the activity's own key handling.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void BackGoesHomeThenExitsOnSecondPress() throws Exception {
        MainActivity main = Launch(null, null).get();
        LoadedRows(main.findViewById(R.id.fragment_container1));
        Click(main, R.id.radio_4);
        // The first back on another tab returns home with no toast.
        Back(main);
        assertTrue(Shown(main, R.id.fragment_container1Panel));
        assertNull(ShadowToast.getTextOfLatestToast());
        // A back press on home shows the exit toast but does not finish; only a second press in a
        // row finishes.
        Back(main);
        assertEquals("再按一次退出今日9块9", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Back(main);
        assertTrue(main.isFinishing());
        // The static lists outlive the activity, so exit is expected to clear them.
        assertTrue(MApplication.productClassFirstList.isEmpty() && MApplication.productListZDG.isEmpty());
    }

    @Test
    public void BackCountResetsAfterTwoSeconds() {
        MainActivity main = Launch(null, null).get();
        Back(main);
        // After 2000 ms the press count resets, so the next back only shows the toast again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Back(main);
        assertFalse(main.isFinishing());
        // Keys other than back are expected to be reported as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void ResumeReloadsStaleTabAndAd() throws Exception {
        ActivityController<MainActivity> controller = Launch(null, null);
        final MainActivity main = controller.get();
        // newAd is the private field holding the fetched ad, read by reflection, so its name must
        // match.
        final Field newAd = MainActivity.class.getDeclaredField("newAd");
        newAd.setAccessible(true);
        WaitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return newAd.get(main) != null;
            }
        });
        final Object firstAd = newAd.get(main);
        Fragment list = In(main, R.id.fragment_container1);
        // A pause and resume while the tab is fresh keeps the same list fragment.
        controller.pause().resume();
        assertSame(list, In(main, R.id.fragment_container1));
        // Once lastRefreshDate is stale, resume should rebuild the home list and fetch the ad
        // again, giving a different object.
        MakeStale(main, "lastRefreshDate");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(list, In(main, R.id.fragment_container1));
        WaitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return newAd.get(main) != firstAd;
            }
        });
    }

    @Test
    public void SettingsResultReloadsList() {
        MainActivity main = Launch(null, null).get();
        Fragment list = In(main, R.id.fragment_container1);
        // Request code 1 with boo_settingorder false keeps the list; true rebuilds it.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("boo_settingorder", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(list, In(main, R.id.fragment_container1));
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("boo_settingorder", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(list, In(main, R.id.fragment_container1));
    }

    @Test
    public void BarWidthsFollowTheScreen() {
        MainActivity main = Launch(null, null).get();
        // On the test's 320-wide screen, worth buttons are 320 / 5 = 64 wide. Brand buttons are
        // 320 / 4 − 60 = 20 wide with 30 on each side.
        assertEquals(320 / 5, main.findViewById(R.id.radio_zdg7).getLayoutParams().width);
        LinearLayout.LayoutParams brand = (LinearLayout.LayoutParams) main.findViewById(R.id.radio_brand4).getLayoutParams();
        assertEquals(320 / 4 - 60, brand.width);
        assertEquals(30, brand.leftMargin);
        assertEquals(30, brand.rightMargin);
    }
}
