/*
 * Robolectric tests that call MainActivity's camera and album methods and check the intent and
 * request code each one starts. Each test then feeds a result back through receiveResult and reads
 * what reaches Unity. Pictures arrive as Base64 JPEG text after the message name, and sentBitmap
 * turns that text back into a bitmap so its size can be checked. Before the result arrives, the
 * camera tests write into temp.jpg the 600 x 400 picture a camera would have saved.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures: the intents MainActivity starts, and their results through PhotoManager. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    @Before
    public void setUp() {
        // Registers MediaScanProvider under the media authority, so the scan the platform runs
        // when a file uri is handed to another app gets an answer.
        Robolectric.setupContentProvider(MediaScanProvider.class, "media");
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File tempPicture(MainActivity main) throws IOException {
        File file = new File(main.getExternalCacheDir(), "temp.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written where the camera intent's EXTRA_OUTPUT points, as the first camera test
            // checks.
            out.write(jpeg(600, 400));
        }
        return file;
    }

    private static Bitmap sentBitmap(String line) {
        // A message is its name, a space, then the Base64 text; everything after the first space
        // is decoded.
        byte[] bytes = Base64.decode(line.substring(line.indexOf(' ') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void cameraPlusSendsThePictureNoLargerThanAsked() throws Exception {
        MainActivity main = TestApp.startMain();
        main.TakePhotoChoosePlus(false, 100, 120, 70);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(MainActivity.PIC_TAKE_PHOTO_PLUS, camera.requestCode);
        File temp = tempPicture(main);
        assertEquals(temp.getPath(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());

        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Bitmap sent = sentBitmap(TestApp.waitFor("Unity", "GameMain.ShowPhotoPlus "));
        // The second and third arguments are the height and width limits, 100 and 120. Fitting 600
        // x 400 into them keeps the aspect ratio and shrinks by the tighter factor, 120/600 = 0.2,
        // giving 120 x 80.
        assertEquals(120, sent.getWidth());
        assertEquals(80, sent.getHeight());
    }

    @Test
    public void cameraSendsPathPhotoAndMini() throws Exception {
        MainActivity main = TestApp.startMain();
        main.TakePhotoChoose();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.PIC_TAKE_PHOTO, camera.requestCode);
        File temp = tempPicture(main);

        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(TestApp.log("Unity").contains("GameMain.GetPath " + temp.getPath()));
        assertEquals(400, sentBitmap(TestApp.waitFor("Unity", "GameMain.ShowPhoto ")).getHeight());
        // These sizes match fitting 600 x 400 into 750 wide by 500 high, which leaves the height
        // at 400. They also match fitting it into 80 wide by 60 high, which gives width 80 and
        // height 53.
        assertEquals(80, sentBitmap(TestApp.waitFor("Unity", "GameMain.SaveMiniPhoto ")).getWidth());
    }

    @Test
    public void albumPickWithoutPathIsCompressedOnItsThread() throws Exception {
        MainActivity main = TestApp.startMain();
        main.TakePickChoose();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(MainActivity.PIC_TAKE_PICK, album.requestCode);
        Uri picked = Uri.parse("content://photos.test/picked/7");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(1500, 1000)));

        // A content uri with no file path behind it; the messages come from another thread, so the
        // test waits for them.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Robolectric's MediaStore.Images.Media.getBitmap answers a 100 x 100 bitmap for any uri.
        assertEquals(100, sentBitmap(TestApp.waitFor("Unity", "GameMain.ShowPhoto ")).getHeight());
        // The 100 x 100 bitmap fits 750 by 500 unchanged, and fits 80 wide by 60 high at a factor
        // of 0.6, giving 60 x 60.
        assertEquals(60, sentBitmap(TestApp.waitFor("Unity", "GameMain.SaveMiniPhoto ")).getHeight());
    }

    @Test
    public void cropStartsForTheCameraShotAndAMissingResultIsACancel() throws Exception {
        MainActivity main = TestApp.startMain();
        main.TakePhotoChoosePlus(true, 200, 300, 70);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.PIC_TAKE_PHOTO_CUT_PLUS, camera.requestCode);
        File temp = tempPicture(main);

        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(MainActivity.PIC_CUT_RESULT, crop.requestCode);
        // The crop runs on the camera's file, with outputX carrying the width 300 and outputY the
        // height 200.
        assertEquals(Uri.fromFile(temp), crop.intent.getData());
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));

        // Once the file is deleted before the crop result arrives, there is no picture: the result
        // must send CandleShowPhoto once and ShowPhotoPlus never.
        assertTrue(temp.delete());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(1, TestApp.count("Unity", "GameMain.CandleShowPhoto"));
        assertEquals(0, TestApp.count("Unity", "GameMain.ShowPhotoPlus"));
    }

    @Test
    public void cancelledPictureIsACancel() {
        MainActivity main = TestApp.startMain();
        main.TakePickChoosePlus(false, 100, 100, 70);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.PIC_TAKE_PICK_PLUS, album.requestCode);

        // A cancelled album pick must send CandleShowPhoto exactly once.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, TestApp.count("Unity", "GameMain.CandleShowPhoto"));
    }
}
