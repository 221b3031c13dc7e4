/*
 * Robolectric tests that start MainActivity through TestApp.startMain and call one of its
 * Unity-facing methods. Each then reads the outcome from Robolectric shadows (posted
 * notifications, started intents, app tasks, scheduled alarms, the killed process) or from the
 * lines TestApp records under a log name. Each test builds its own activity, so no state passes
 * between them.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Notification, share, store page, exit, restart and device info, as Unity calls MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    @Test
    public void eachLocalNotificationIsANewOne() {
        MainActivity main = TestApp.startMain();
        main.SendLocalNotifation("Energy", "Your energy is full");
        // The clock moves one second between the two sends, and both notifications must still be
        // posted afterwards, so the second must not replace the first.
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        main.SendLocalNotifation("Boss", "The boss is here");

        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            // Posting order isn't assumed: each title and text pair only has to be one of the two
            // that were sent.
            assertTrue(title + ": " + text, Arrays.asList("Energy: Your energy is full", "Boss: The boss is here").contains(title + ": " + text));
            assertEquals(R.drawable.shanhaitw, notification.getSmallIcon().getResId());
        }
        assertNotEquals(posted.get(0).extras.getString(Notification.EXTRA_TITLE), posted.get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void shareHandsAFileProviderUriToTheSdk() throws IOException {
        MainActivity main = TestApp.startMain();
        File shot = new File(main.getFilesDir(), "shot.png");
        // An empty file is created so the path names a real file in the app's files directory.
        new FileWriter(shot).close();

        main.ShareToFaceBook(shot.getPath());
        main.ShareToInstagram(shot.getPath());
        // A file directly in getFilesDir must come out as a content uri under the app's
        // fileprovider authority with a files/ prefix, not as a plain file path.
        assertTrue(TestApp.log("GaeaGame").contains("shareFBPhoto content://com.welbetec.g.shywl.fileprovider/files/shot.png"));
        assertTrue(TestApp.log("GaeaGame").contains("shareInsPhoto content://com.welbetec.g.shywl.fileprovider/files/shot.png"));
    }

    @Test
    public void storePageOpensTheMarketDetails() {
        MainActivity main = TestApp.startMain();
        main.JumpToGooglePlay();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.welbetec.g.shywl", store.getDataString());
    }

    @Test
    public void exitFinishesEveryTask() {
        MainActivity main = TestApp.startMain();
        // Two fake tasks show that exit finishes and removes every task, not only the first.
        List<ActivityManager.AppTask> tasks = Arrays.asList(ShadowAppTask.newInstance(), ShadowAppTask.newInstance());
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(tasks);

        main.exit();
        for (ActivityManager.AppTask task : tasks) {
            assertTrue(shadowOf(task).isFinishedAndRemoved());
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void restartSetsAnAlarmForTheLauncherAndKillsTheProcess() {
        MainActivity main = TestApp.startMain();
        long before = System.currentTimeMillis();
        main.RestartGame();
        long after = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // before and after bracket the call, so the trigger must fall 200 ms after it ran: a call
        // at time 1000 ms gives a trigger at 1200.
        assertTrue(alarm.triggerAtTime >= before + 200 && alarm.triggerAtTime <= after + 200);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        // The alarm relaunches through ApplyPermissionActivity, not MainActivity directly.
        assertEquals(ApplyPermissionActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // ShadowProcess only records the kill of the test's own pid, so the test JVM keeps
        // running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void deviceInfoReachesUnity() {
        MainActivity main = TestApp.startMain();
        String cpu = main.GetCPUInfo();
        // Either an empty answer or one that mentions "hardware", in any letter case, passes.
        assertTrue(cpu, cpu.isEmpty() || cpu.toLowerCase().contains("hardware"));
        main.GetCPUType();
        // GetCPUType's answer is checked only as the message it sends to Unity, which carries
        // Build.CPU_ABI.
        assertTrue(TestApp.log("Unity").contains("GameMain.Android_CPU_ABI_Call " + Build.CPU_ABI));

        File downloads = new File(main.GetDownloadPath());
        assertEquals(new File(main.getFilesDir(), "gaeafiles"), downloads);
        // The download directory is a gaeafiles folder under the files directory and must exist
        // once its path has been asked for.
        assertTrue(downloads.isDirectory());
    }
}
