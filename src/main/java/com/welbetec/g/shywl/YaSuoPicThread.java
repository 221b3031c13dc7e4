package com.welbetec.g.shywl;

import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

/**
 * Compresses an album pick that has no file path off the UI thread, as PhotoManager does for
 * request 1002 from a path, and sends ShowPhoto and SaveMiniPhoto to GameMain.
 */
public class YaSuoPicThread extends Thread {
    private Bitmap bitmap;

    public YaSuoPicThread(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bm = PhotoUtil.compress(PhotoUtil.compBitmap(bitmap, 500, 750), 55);
        Bitmap bm_small = PhotoUtil.compress(PhotoUtil.compBitmap(bitmap, 60, 80), 55);
        UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bm));
        UnityPlayer.UnitySendMessage("GameMain", "SaveMiniPhoto", PhotoUtil.getBitmapStrBase64(bm_small));
    }
}
