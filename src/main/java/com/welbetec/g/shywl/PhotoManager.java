/*
 * Turns the result of a camera, gallery or crop activity into Unity messages to the "GameMain"
 * object. HandlePhoto branches on MainActivity's request code constants. The plain photo and pick
 * codes decode with fixed arguments (55, 500, 750 and 55, 60, 80) and send Base64 through
 * ShowPhoto and SaveMiniPhoto. The PLUS codes use the height, width and compression from PhotoUtil
 * and send ShowPhotoPlus. The CUT codes hand the image uri to MainActivity.startPhotoZoom. A
 * cancel, or an image that cannot be loaded, sends CandleShowPhoto with an empty string.
 */
package com.welbetec.g.shywl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoManager
{


    /**
     * The branches are separate if statements, not else-if, so each one whose code matches runs;
     * PhotoPath is read for the camera codes and cutImagePath for PIC_CUT_RESULT.
     */
    public static void HandlePhoto(int requestCode, int resultCode, Intent data, String PhotoPath, ContentResolver cResolver, String cutImagePath, MainActivity mainAcitvity) {
//Cancel occurred
        if (resultCode == Activity.RESULT_CANCELED) {
            // RESULT_CANCELED is reported as a cancel for every request code.
            UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
        } else {
            //Photo
            if (requestCode == MainActivity.PIC_TAKE_PHOTO) {
                // The raw path is sent before the decoded images.
                UnityPlayer.UnitySendMessage("GameMain", "GetPath", PhotoPath);
                Bitmap bm = PhotoUtil.getImageFromPath(PhotoPath, 55, 500, 750);
                Bitmap bm_small = PhotoUtil.getImageFromPath(PhotoPath, 55, 60, 80);
                UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bm));
                UnityPlayer.UnitySendMessage("GameMain", "SaveMiniPhoto", PhotoUtil.getBitmapStrBase64(bm_small));
            }
            //Album pick
            if (requestCode == MainActivity.PIC_TAKE_PICK) {
                Bitmap bmp = null;
                Uri originalUri = data.getData();
                Cursor cursor = cResolver.query(originalUri, null, null, null, null);
                // If the uri resolves to a row with a file path, the image is decoded from that
                // path; otherwise the bitmap is loaded through the resolver, and a failed load is
                // reported as a cancel.
                if (cursor != null && cursor.moveToFirst()) {
                    // The DATA column holds a file path; getColumnIndexOrThrow throws if the row
                    // has no such column.
                    String img_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    bmp = PhotoUtil.getImageFromPath(img_path, 55, 500, 750);
                    Bitmap bm_small = PhotoUtil.getImageFromPath(img_path, 55, 60, 80);
                    UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", PhotoUtil.getBitmapStrBase64(bmp));
                    UnityPlayer.UnitySendMessage("GameMain", "SaveMiniPhoto", PhotoUtil.getBitmapStrBase64(bm_small));
                } else {
                    try {
                        bmp = MediaStore.Images.Media.getBitmap(cResolver, originalUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bmp != null) {
                        // Without a file path, the bitmap goes to YaSuoPicThread on its own
                        // thread, and no message is sent from here.
                        YaSuoPicThread yasuo = new YaSuoPicThread(bmp);
                        yasuo.start();
                    } else {
                        UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
                    }
                }
                // The cursor is closed after both branches, whether or not it had a row.
                if (cursor != null) cursor.close();
            }

            //Get the width and height of the picture to use
            int poto_height = PhotoUtil.GetHeight();
            int poto_width = PhotoUtil.GetWidth();
            int poto_compress = PhotoUtil.GetCompress();
            //Camera Shooting
            if (requestCode == MainActivity.PIC_TAKE_PHOTO_PLUS) {
                Bitmap bm = PhotoUtil.getImageFromPath(PhotoPath, poto_compress, poto_height, poto_width);
                UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", PhotoUtil.getBitmapStrBase64(bm));
            }

            //Album pick, resized to the configured size
            if (requestCode == MainActivity.PIC_TAKE_PICK_PLUS) {
                Bitmap bmp = null;
                Uri originalUri = data.getData();
                Cursor cursor = cResolver.query(originalUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String img_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Bitmap bm = PhotoUtil.getImageFromPath(img_path, poto_compress, poto_height, poto_width);
                    UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", PhotoUtil.getBitmapStrBase64(bm));
                } else {
                    try {
                        bmp = MediaStore.Images.Media.getBitmap(cResolver, originalUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bmp != null) {
                        // A bitmap loaded through the resolver is resized with compBitmap, since
                        // there is no path to decode from.
                        bmp = PhotoUtil.compBitmap(bmp, poto_height, poto_width);
                        UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", PhotoUtil.getBitmapStrBase64(bmp));
                    } else {
                        UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
                    }
                }
                if (cursor != null) cursor.close();
            }

            //Camera cropping
            if (requestCode == MainActivity.PIC_TAKE_PHOTO_CUT_PLUS) {
                // The camera file's uri is passed to startPhotoZoom with the configured height and
                // width; nothing is sent to Unity here.
                File mPicFile = new File(PhotoPath);
                Uri uri = Uri.fromFile(mPicFile);

                mainAcitvity.startPhotoZoom(uri, poto_height, poto_width);
            }

            //Album pick-up cropping
            if (requestCode == MainActivity.PIC_TAKE_PICK_CUT_PLUS) {
                // The picked image's uri goes straight to startPhotoZoom.
                Uri uri = data.getData();
                mainAcitvity.startPhotoZoom(uri, poto_height, poto_width);
            }

            //Cropping
            if (requestCode == MainActivity.PIC_CUT_RESULT) {
                //Cropped
                File cutfile = new File(cutImagePath);
                Bitmap photo = null;
                // try-with-resources closes the stream; an IOException, or a file BitmapFactory
                // cannot decode, leaves photo null and is reported as a cancel.
                try (InputStream in = cResolver.openInputStream(Uri.fromFile(cutfile))) {
                    photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
                if (photo == null) {
                    UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
                } else {
                    UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", PhotoUtil.getBitmapStrBase64(photo));
                }
            }

        }
    }
}
