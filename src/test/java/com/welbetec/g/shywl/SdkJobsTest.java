package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** SDK start, login, purchase, player center, analytics and Unity events, as Unity calls MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Writes the value that GaeaGame.showGaeaLoginCenter reads as the user id. The failed-login
     * test leaves it unset and expects no login.
     */
    private static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void startSetsGataOptionsThenInitsAndTellsUnity() {
        TestApp.startMain();
        // get(0) needs initGATA to be the first GATA line. The stub prints the flags as they stand
        // at init, so false for device info and location means the setters ran before initGATA.
        assertEquals("initGATA GATA_EUROPE collectDeviceInfo = false collectAndroidID = true canLocation = false", TestApp.log("GATA").get(0));
        assertTrue(TestApp.log("Unity").contains("GameMain.AndroidSdkCallBack INIT_STATUS_SUCCESS"));
    }

    @Test
    public void loginKeepsTheAccountAndTellsUnity() {
        setDeviceId("a1b2c3d4");
        MainActivity main = TestApp.startMain();
        main.login();

        assertTrue(TestApp.log("Unity").contains("GameMain.AndroidSdkCallBack LOGIN_STATUS_SUCCESS"));
        assertTrue(main.isLogin());
        assertEquals("a1b2c3d4", main.getUserId_2());
        assertEquals(64, main.getUserToken().length());
        assertEquals(MainActivity.GAME_ID, main.getAppId());
        assertEquals("GooglePlay", main.getChannel());
        assertTrue(TestApp.log("GATA").contains("gaeaLogin a1b2c3d4"));
    }

    @Test
    public void failedLoginSendsNothingAndPurchaseIsDropped() {
        MainActivity main = TestApp.startMain();
        // No ANDROID_ID is set here. The test expects no LOGIN callback of either kind to Unity,
        // and expects the purchase that follows to reach neither gaeaPay nor gaeaWebPay.
        main.changeAccount();
        main.purchase(99, "Gems", "gems_99", "Game", "Hero", "u1", "10", "info", "s1", "order1");

        assertEquals(0, TestApp.count("Unity", "GameMain.AndroidSdkCallBack LOGIN"));
        assertFalse(main.isLogin());
        assertEquals("", main.getUserId_2());
        assertEquals(0, TestApp.count("GaeaGame", "gaeaPay") + TestApp.count("GaeaGame", "gaeaWebPay"));
    }

    @Test
    public void purchaseByChannelStaysUnpaid() {
        setDeviceId("a1b2c3d4");
        MainActivity main = TestApp.startMain();
        main.login();
        // With the default channel GooglePlay the purchase is expected to go to gaeaPay, with the
        // last argument as ext. The stub answers onCancel("unpaid"), which MainActivity is
        // expected to log under its TAG.
        main.purchase(99, "Gems", "gems_99", "Game", "Hero", "u1", "10", "info", "s1", "order1");
        assertTrue(TestApp.log("GaeaGame").contains("gaeaPay serverId = s1 userId = u1 productId = gems_99 ext = order1"));
        assertTrue(TestApp.log(main.TAG).contains("purchase cancel msg = unpaid"));

        // Any other channel is expected to go to gaeaWebPay instead, with the role name as
        // userName.
        main.setChannel("OtherStore");
        main.purchase(99, "Gems", "gems_99", "Game", "Hero", "u1", "10", "info", "s1", "order1");
        assertTrue(TestApp.log("GaeaGame").contains("gaeaWebPay userId = u1 userName = Hero serverId = s1 ext = order1"));
    }

    @Test
    public void playerCenterGetsServerAndRole() {
        MainActivity main = TestApp.startMain();
        assertTrue(main.CanShowPlayerCenter());
        main.ShowPlayerCenter("s1", "Server 1", "r9", "Hero");
        assertTrue(TestApp.log("GaeaGame").contains("createUserCenter serverId = s1 serverName = Server 1 roleId = r9 roleName = Hero"));
    }

    @Test
    public void analyticsReachGata() {
        MainActivity main = TestApp.startMain();
        assertEquals("GooglePlay", main.getHJChannel());
        assertEquals(MainActivity.GAME_ID, main.getGATAAppId());
        assertEquals("1", main.getGATAAppVersion());

        // The string is split on ';' into key:value pairs. "lv:5" gives lv=5, while "x" (no
        // colon), "a:b:c" and "k:" are dropped. If no pair is left, as for "none", no event is
        // sent.
        main.GATASetEventWithHashStr("e", "lv:5;x;a:b:c;k:");
        main.GATASetEventWithHashStr("none", "x;a:b:c");
        assertTrue(TestApp.log("GATA").contains("setEvent e {lv=5}"));
        assertEquals(0, TestApp.count("GATA", "setEvent none"));

        main.GATARoleCreate("acc7", "s1");
        main.GATARoleLogout("acc7");
        // The account id is still acc7 after GATARoleLogout, so logging out does not clear it.
        assertEquals("acc7", main.GATAGetAccountID());
        assertTrue(TestApp.log("GATA").contains("roleCreate acc7 s1"));
    }

    @Test
    public void backKeyAndLowMemoryReachUnity() {
        MainActivity main = TestApp.startMain();
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, press);
        // changeTimeRepeat with a repeat count of 1 makes a held-key repeat. Only the first press
        // should reach Unity, so the expected count is 1.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(press, 100, 1));
        main.onLowMemory();

        assertEquals(1, TestApp.count("Unity", "GameMain.OnClickAndroidBackBtn"));
        assertEquals(1, TestApp.count("Unity", "GameMain.ReceivedMemoryWarning"));
    }

    @Test
    public void lifecycleFocusAndNewIntentReachTheSdks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onWindowFocusChanged(true);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        Intent intent = new Intent(main, MainActivity.class).putExtra("from", "push");
        controller.newIntent(intent);
        assertSame(intent, main.getIntent());

        controller.pause().stop().destroy();
        List<String> gata = TestApp.log("GATA");
        // subList(1, …) skips the initGATA line, which comes first. The lifecycle calls must
        // follow in exactly this order.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), gata.subList(1, gata.size()));
    }
}
