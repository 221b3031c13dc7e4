/*
 * Connects the Unity game to Android and to the Gaea and GATA SDKs. onCreate sets up GATA
 * analytics, queues Gaea SDK initialization on the UI thread, checks the network, and starts the
 * battery and brightness helpers. Unity calls the public methods (login, purchase, sharing,
 * downloads, photos, video playback). Most of them hop to the UI thread with runOnUiThread and
 * report back through UnityPlayer.UnitySendMessage to handlers on the GameMain object. Login fills
 * the user id, token and channel fields, which purchase and GATA reporting read later. Photo, crop
 * and SDK results all return through onActivityResult, and one optional video view sits inside the
 * Unity view and pauses and resumes with the activity lifecycle.
 */
package com.welbetec.g.shywl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.welbetec.gaeagame.GaeaGame;
import com.welbetec.gaeagame.base.android.IGaeaCallbackListener;
import com.welbetec.gaeagame.base.android.IGaeaLoginCenterListener;
import com.gaeamobile.game.brightness.BrightnessManager;
import com.gaeamobile.game.tools.FullScreenVideoView;
import com.gata.android.gatasdkbase.GATAConstant;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
    private boolean isNetwork = false;
    private boolean isInitSdk = false;
    private boolean isLogin = false;
    private boolean isGuest = false;
    private String userId = "";
    private String userToken = "";
    private String appId = "";
    private String channel = "";
    private String ext = "";
    /**
     * Set to true whenever login is requested, before the login UI has actually been shown.
     */
    private boolean HaveOpenLoginDialog = false;
    Message m = null;
    private FullScreenVideoView vv_videoview;
    private MediaController mController;
    /**
     * Playback position in milliseconds saved by PlayCGonPause. The value -1 means nothing is
     * waiting to resume, so PlayCGonResume leaves the video alone.
     */
    private int CurPlayTime = -1;
    /**
     * Language code passed to GaeaGame.init in InitSDK.
     */
    String language = "en";

    String TAG = "ShanHaiOverseas";
    /**
     * Used as the game id for Gaea SDK initialization and copied into appId after a successful
     * login.
     */
    public static final String GAME_ID = "720033";

    /// <summary>
    /// 初始化成功
    /// </summary>
    public static final String INIT_STATUS_SUCCESS = "INIT_STATUS_SUCCESS";
    /// <summary>
    /// 初始化失败
    /// </summary>
    public static final String INIT_STATUS_FAIL = "INIT_STATUS_FAIL";
    /// <summary>
    /// 初始化取消
    /// </summary>
    public static final String INIT_STATUS_CANCEL = "INIT_STATUS_CANCEL";
    /// <summary>
    /// 登陆成功
    /// </summary>
    public static final  String LOGIN_STATUS_SUCCESS = "LOGIN_STATUS_SUCCESS";
    /// <summary>
    /// 登陆失败
    /// </summary>
    public static final  String LOGIN_STATUS_FAIL = "LOGIN_STATUS_FAIL";
    /// <summary>
    /// 登出成功
    /// </summary>
    public static final  String LOGOUT_STATUS_SUCCESS = "LOGOUT_STATUS_SUCCESS";
    /// <summary>
    /// 登出失败
    /// </summary>
    public static final  String LOGOUT_STATUS_FAIL = "LOGOUT_STATUS_FAIL";
    /// <summary>
    /// 退出成功
    /// </summary>
    public static final  String EXIT_STATUS_SUCCESS = "EXIT_STATUS_SUCCESS";
    /// <summary>
    /// 退出失败
    /// </summary>
    public static final  String EXIT_STATUS_FAIL = "EXIT_STATUS_FAIL";

    /**
     * MIME type used by the gallery pick intents and the crop intent.
     */
    private static final String IMAGE_TYPE = "image/jpeg";

    /**
     * The request codes 1001 to 1007 form one contiguous block. onActivityResult sends any code
     * from PIC_TAKE_PHOTO through PIC_CUT_RESULT to PhotoManager, so a new photo code must stay
     * inside that range or the range check must change with it.
     */
    public static final int PIC_TAKE_PHOTO= 1001;
    public static final int PIC_TAKE_PICK= 1002;
    public static final int PIC_TAKE_PHOTO_PLUS= 1003;
    public static final int PIC_TAKE_PHOTO_CUT_PLUS= 1004;
    public static final int PIC_TAKE_PICK_PLUS= 1005;
    public static final int PIC_TAKE_PICK_CUT_PLUS= 1006;
    public static final int PIC_CUT_RESULT= 1007;


    public void initialize(){

    }

    private void gamePlayAFTest(){

    }

    public void submitExtendData(final String roleId,final String roleName,final String roleLevel,final String zoneId,final String zoneName, final String roleCTime, final String roleLevelMTime, final String subType){
    }

    /**
     * Runs on the UI thread and does nothing unless GaeaGame reports a logged-in user. The channel
     * saved at login picks the route. Exactly "GooglePlay" goes to gaeaPay with the product id.
     * Any other value, including the empty string stored when the SDK channel was null, opens
     * gaeaWebPay instead.
     */
    public void purchase(final int price, final String productName, final String productId, final String appName, final String appUserName, final String appUserId, final String appUserLevel,final String cpInfoName, final String serverId ,final String ext) {
        Log.d(TAG, "purchase serverId = " + serverId + " appUserId = " + appUserId + " ext = " + ext+ " productId = " + productId);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GaeaGame.isLogin()) {
                    Log.d(TAG, "Now Channel is" + getChannel());
                    if(getChannel().equals("GooglePlay")){
                        // Pay results are only logged. None of the three callbacks sends a message
                        // back to Unity.
                        GaeaGame.gaeaPay(MainActivity.this, serverId, appUserId, ext, productId, ext, new IGaeaCallbackListener() {
                            @Override
                            public void onSuccess(String msg) {
                                Log.d(TAG, "purchase success");
                            }

                            @Override
                            public void onCancel(String msg) {
                                Log.d(TAG, "purchase cancel msg = " + msg);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Log.w(TAG, "purchase failed msg = " + msg);
                            }
                        });
                    }else{
                        GaeaGame.gaeaWebPay(MainActivity.this, appUserId, appUserName, serverId, ext);
                    }
                }

            }

        });
    }

    public boolean CanShowPlayerCenter() {
        return true;
    }

    /**
     * Opens the SDK user center on the UI thread, passing along the server and role that Unity
     * supplies.
     */
    public void ShowPlayerCenter(final String serverId,final String serverName,final String roleId, final String roleName) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.createUserCenter(MainActivity.this, serverId, serverName, roleId, roleName);
            }
        });
    }
    public void InitGAEAConfig(){
    }

    public void OpenBBS(){

    }

    public boolean CanOpenBBS(){
        return false;
    }

    /**
     * Opens the Gaea login UI on the UI thread. The success callback stores state only when data
     * parses as JSON with non-empty user_id and sign values. For example,
     * {"user_id":"42","sign":"abc"} stores userId "42", token "abc", appId GAME_ID and the GATA
     * channel, reports the login to GATA, and sends LOGIN_STATUS_SUCCESS. Any other data leaves
     * the fields unchanged and Unity is not told.
     */
    public void login() {
        HaveOpenLoginDialog = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GaeaGame.showGaeaLoginCenter(MainActivity.this, new IGaeaLoginCenterListener() {
                    @Override
                    public void onSuccess(String type, String message, String data) {
                        // A null data string is only logged as a warning. The code does not return
                        // here and still attempts to parse it below.
                        if (data == null) {
                            Log.w(TAG, "OnSDKLogin Success but data is null");
                        }

                        Log.d(TAG, "OnSDKLogin Success");

                        String account = null;
                        String token = null;
                        JSONObject js = null;

                        try {
                            js = new JSONObject(data);
                            // If either key is missing, account and token stay null and the
                            // success branch below is skipped.
                            if (js != null && js.has(accountKey) && js.has(tokenKey)) {
                                account = js.getString(accountKey);
                                token = js.getString(tokenKey);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, "OnSDKLogin Success account = " + account);

                        if (account != null && token != null && !account.isEmpty() && !token.isEmpty()) {
                            setUserId(account);
                            setUserToken(token);
                            setAppId(GAME_ID);

                            // The channel comes from GATA rather than from the login data.
                            // setChannel turns a null or "null" value into the empty string, which
                            // makes purchase choose web pay.
                            setChannel(com.gata.android.gatasdkbase.GATAAgent.getChannel());

                            setExt("");

                            isLogin = true;


                            // Reports the stored userId to GATA. The channel is passed as the
                            // login type.
                            GATAGaeaLogin(getUserId_2(), getChannel());

                            UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGIN_STATUS_SUCCESS);
                        }

                    }

                    @Override
                    public void onError(String type, String message, String data) {
                        isLogin = false;
                        Log.d(TAG, "OnSDKLogin Failed msg = " + message);
                    }
                });
            }
        });
    }

    /**
     * Reopens the same login UI. The stored user fields are overwritten only if the new login
     * succeeds, and a failed attempt just sets isLogin to false.
     */
    public void changeAccount() {
        login();
    }

    public void logout() {

    }

    /**
     * Finishes and removes every task of this app listed by ActivityManager, so the game also
     * leaves the recent apps list, and then finishes this activity.
     */
    public void exit() {
        //release
        android.app.ActivityManager am = (android.app.ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.AppTask> tasks = am.getAppTasks();
        for (android.app.ActivityManager.AppTask t : tasks ){
            t.finishAndRemoveTask();
        }
        finish();
    }

    public void enterPlatformCenter(){
    }

    public boolean HasGaeaCostomService() {
        return false;
    }

    public void OpenGaeaCostomService(){
    }


    public String getPlatformId() {
        return "enad";
    }

    public MainActivity() {
    }

    /**
     * JSON keys read from the login success data: user_id becomes userId and sign becomes
     * userToken.
     */
    final String accountKey = "user_id";
    final String tokenKey = "sign";

    public String getChannel() {
        return channel;
    }

    /**
     * A null value and the literal text "null" both become the empty string. The comparison is
     * case-sensitive, so "NULL" is stored as is. setUserId, setUserToken and setExt apply the same
     * rule.
     */
    public void setChannel(String channel) {
        if(channel!=null&&!channel.equals("null")){
            this.channel = channel;
        }else{
            this.channel = "";
        }
    }

    public boolean isNetwork() {
        return isNetwork;
    }

    public void setNetwork(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    /**
     * Returns the account id stored at login, or the empty string before any successful login.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        if(userId!=null&&!userId.equals("null")){
            this.userId = userId;
        }else{
            this.userId = "";
        }
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        if (userToken != null && !userToken.equals("null")) {
            this.userToken = userToken;
        } else {
            this.userToken = "";
        }
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public boolean isInitSdk() {
        return isInitSdk;
    }

    public void setInitSdk(boolean isInitSdk) {
        this.isInitSdk = isInitSdk;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Unlike the other string setters, this one stores null and "null" unchanged.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        if(ext!=null&&!ext.equals("null")){
            this.ext = ext;
        }else{
            this.ext = "";
        }
    }

    /**
     * Reads /proc/cpuinfo one line at a time and keeps the last line whose lowercase form contains
     * "hardware". The whole line is returned, label included, such as "Hardware : X". The result
     * is the empty string if no line matches or if reading throws an IOException.
     */
    public String GetCPUInfo(){
        String CPUInfo = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            if (fr != null) {
                BufferedReader br = new BufferedReader(fr);
                if (br != null) {
                    String tmp = br.readLine();
                    while (tmp != null) {
                        if (tmp != null && tmp.toLowerCase().contains("hardware")) {
                            CPUInfo = tmp;
                        }
                        tmp = br.readLine();
                    }
                    br.close();
                }
            }
        } catch (IOException ioe) {
            return "";
        }
        if(CPUInfo == null) {
            CPUInfo = "";
        }
        return CPUInfo;
    }
    /**
     * A single fixed file in the external cache directory. Camera captures and crop output all
     * write to this path, so each capture or crop overwrites the previous image.
     */
    private String GetTempPicSavePath(){
        return getExternalCacheDir().getPath() + "/" + "temp.jpg";
    }
    /**
     * The camera writes its image to the temp file through EXTRA_OUTPUT, and the result returns
     * with PIC_TAKE_PHOTO.
     */
    public void TakePhotoChoose() {
        // 启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CreateAndGetPhotoPath(intent);
        startActivityForResult(intent, PIC_TAKE_PHOTO);
    }

    /**
     * Opens the gallery filtered to JPEG images. The chosen image comes back in the result intent
     * rather than in the temp file.
     */
    public void TakePickChoose() {
        // 启动相册选择
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        startActivityForResult(intent, PIC_TAKE_PICK);
    }
    /**
     * Stores the requested height, width and compression in PhotoUtil before the camera starts.
     * isEdit only changes the request code, 1004 instead of 1003. What each code does on return is
     * decided in PhotoManager.HandlePhoto.
     */
    public void TakePhotoChoosePlus(boolean isEdit,int height,int width,int compress){
        // 启动相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        CreateAndGetPhotoPath(intent);
        PhotoUtil.SetHeight(height);
        PhotoUtil.SetWidth(width);
        PhotoUtil.SetCompress(compress);
        if(isEdit){
            startActivityForResult(intent, PIC_TAKE_PHOTO_CUT_PLUS);
        }else{
            startActivityForResult(intent, PIC_TAKE_PHOTO_PLUS);
        }
    }

    /**
     * Gallery version of TakePhotoChoosePlus. It sets the same PhotoUtil values, and isEdit
     * chooses between request codes 1006 and 1005.
     */
    public void TakePickChoosePlus(boolean isEdit,int height,int width,int compress){
        // 启动相册选择
        Intent intent = new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        PhotoUtil.SetHeight(height);
        PhotoUtil.SetWidth(width);
        PhotoUtil.SetCompress(compress);
        if(isEdit){
            startActivityForResult(intent, PIC_TAKE_PICK_CUT_PLUS);
        }else{
            startActivityForResult(intent, PIC_TAKE_PICK_PLUS);
        }
    }

    /**
     * Starts a system crop activity with a fixed 1:1 aspect. outputX takes width and outputY takes
     * heigh, so startPhotoZoom(uri, 300, 200) asks for a 200 by 300 output. The cropped image is
     * written to the shared temp file, and the result returns with PIC_CUT_RESULT.
     */
    public void startPhotoZoom(Uri uri,int heigh,int width) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        intent.putExtra("circleCrop",false);//是否是圆形裁剪区域
        intent.putExtra("crop", "true");// 才能出现剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("aspectX", 1);// 放大缩小比例的X
        intent.putExtra("aspectY", 1);// 放大缩小比例的Y
        intent.putExtra("outputX", width); // 这个是限制输出图片大小
        intent.putExtra("outputY", heigh);
        intent.putExtra("return-path-if-too-large",true);
        intent.putExtra("output", Uri.fromFile(new File(GetTempPicSavePath())));
        intent.putExtra("noFaceDetection", true); // 取消人脸识别
        intent.putExtra("return-data", false);   // true:不返回uri，false：返回uri
        startActivityForResult(intent, PIC_CUT_RESULT);
    }

    /**
     * Points the camera output at the temp file as a file Uri and returns that file's path.
     */
    private  String CreateAndGetPhotoPath(Intent outputIntent){
        File imgPath = new File(GetTempPicSavePath());
        outputIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(imgPath));
        return imgPath.getPath();
    }

    /**
     * Codes from 1001 to 1007 inclusive go to PhotoManager with the temp path as both the source
     * and the destination. Every result, photo results included, is then also forwarded to the
     * Gaea SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= PIC_TAKE_PHOTO && requestCode <= PIC_CUT_RESULT) {
            PhotoManager.HandlePhoto(requestCode, resultCode, data, GetTempPicSavePath(), getContentResolver(), GetTempPicSavePath(), this);
        }
        GaeaGame.gaeaOnActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Returns the same value as getGATAChannel. The first query is only logged, and the returned
     * value comes from a second call.
     */
    public String getHJChannel(){
        String tmp = getGATAChannel();
        Log.d(TAG, " gata getHJChannel = " + tmp);

        return getGATAChannel();
    }

    public String getGATAAppId() {
        String tmp = com.gata.android.gatasdkbase.GATAAgent.getAppId();
        Log.d(TAG, " gata getGATAAppId = " + tmp);
        return com.gata.android.gatasdkbase.GATAAgent.getAppId();
    }

    /**
     * Returns the raw GATA channel without the null normalization that setChannel applies.
     */
    public String getGATAChannel() {

        String channel = com.gata.android.gatasdkbase.GATAAgent.getChannel();

        Log.d(TAG, " getGATAChannel = " + channel);
        return channel;
    }


    /**
     * 玩家帐号id
     */
    public String getGATAAccountID() {
        // Returns the login userId field. It does not return the accountId recorded by
        // GATASetAccountID.
        String tmp = getUserId_2();
        Log.d(TAG, " gata getGATAAccountID = " + tmp);
        return getUserId_2();
    }

    /**
     * 获取app版本
     */
    public String getGATAAppVersion() {
        String version = com.gata.android.gatasdkbase.GATAAgent.getVersionCode();
        Log.d(TAG, " getGATAAppVersion = " + version);
        return version;
    }



    /**
     * GATA事件
     */
    public void GATASetEvent(String eventName) {
        Log.d(TAG, " GATASetEvent " + eventName);
        com.gata.android.gatasdkbase.GATAAgent.setEvent(eventName);
    }

    /**
     * Gaea Af事件
     */
    public void GaeaAFEvent(String eventName, String serverId, String roleId, String level) {
        Log.d(TAG, " GaeaAFEvent " + eventName + " serverId = " + serverId + " roleId = " + roleId + " level = " + level);
        GaeaGame.gaeaAdPlayGame(this, eventName, serverId, roleId, level);
    }

    /**
     * Parses paramStr in the form "k1:v1;k2:v2" into event parameters. For example,
     * "level:5;vip:2;bad;a:b:c" yields {level=5, vip=2}. ":x" yields the key "" mapped to "x". A
     * repeated key keeps its last value. If no pair survives, no event is sent at all.
     */
    public void GATASetEventWithHashStr(String eventName, String paramStr) {
        if (eventName == null || eventName.isEmpty() || paramStr == null || paramStr.isEmpty()) {
            return;
        }

        String[] paramList = paramStr.split(";");
        if (paramList == null || paramList.length < 1) {
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        for (int index = 0; index < paramList.length; index++) {
            if (paramList[index] == null) {
                continue;
            }
            String[] keyValue = paramList[index].split(":");
            // A piece needs exactly one separator with a non-empty value. "a:" splits into one
            // element because trailing empty strings are dropped, so it is skipped just like "bad"
            // or "a:b:c".
            if (keyValue == null || keyValue.length != 2) {
                continue;
            }
            params.put(keyValue[0], keyValue[1]);
        }

        if (params == null || params.size() < 1) {
            return;
        }

        com.gata.android.gatasdkbase.GATAAgent.setEvent(eventName, params);
    }


    /**
     * 登录成功，上报玩家唯一标识符
     *
     * @param gaeaId
     * @param loginType
     */
    public void GATAGaeaLogin(String gaeaId, String loginType) {
        // Reports the player id to GATA. loginType is not passed on.
        Log.d(TAG, " gata GATAGaeaLogin = " + gaeaId);

        com.gata.android.gatasdkbase.GATAAgent.gaeaLogin(gaeaId);
    }

    /**
     * 角色注册
     */
    public void GATARoleCreate(String accountId, String serverId) {
        Log.d(TAG, " gata GATARoleCreate accountId = " + accountId +" serverId = " + serverId);
        com.gata.android.gatasdkbase.GATAAgent.roleCreate(accountId, serverId);
        GATASetAccountID(accountId);
    }

    /**
     * 角色登录
     */
    public void GATARoleLogin(String accountId, String serverId, int levelId) {
        Log.d(TAG, " gata GATARoleLogin accountId = " + accountId +" serverId = " + serverId);
        com.gata.android.gatasdkbase.GATAAgent.roleLogin(accountId, serverId, levelId);
        GATASetAccountID(accountId);

    }

    /**
     * 角色退出
     */
    public void GATARoleLogout(String accountId) {

        Log.d(TAG, " gata GATARoleLogout accountId = " + accountId);
        com.gata.android.gatasdkbase.GATAAgent.roleLogout();
    }

    /**
     * 角色升级，传入参数当前角色等级
     *
     * @param accountId
     * @param level
     */
    public void GATASetLevel(String accountId, int level) {

        Log.d(TAG, " gata GATASetLevel accountId = " + accountId);
        com.gata.android.gatasdkbase.GATAAgent.setLevel(level);
    }

    /**
     * Last account id passed to GATARoleCreate or GATARoleLogin. It is kept separate from the
     * login userId field.
     */
    private String accountId = "";
    public void GATASetAccountID(String _accountid){
        accountId = _accountid;
    }

    public String GATAGetAccountID(){
        return accountId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback forwards to GATA after the Unity activity has handled it.
        com.gata.android.gatasdkbase.GATAAgent.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {

        // Restarts a video that PlayCGonPause paused, at its saved position. Nothing happens if no
        // video was playing at pause time.
        PlayCGonResume();
        super.onResume();

        com.gata.android.gatasdkbase.GATAAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.gata.android.gatasdkbase.GATAAgent.onPause();
        // Saves the video position and pauses playback after GATA has been told about the pause.
        PlayCGonPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.gata.android.gatasdkbase.GATAAgent.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.gata.android.gatasdkbase.GATAAgent.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch intent
        // instead of the first one.
        this.setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * The exit button of the network dialog ends the process immediately.
     */
    DialogInterface.OnClickListener listenerYES = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            System.exit(0);
        }
    };
    /**
     * The retry button runs the check again, which shows the dialog again if the network is still
     * unavailable.
     */
    DialogInterface.OnClickListener listenerNO = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            CheckAndShowNetworkDialog();
        }
    };

    /**
     * When SystemUtil reports a network connection, initialize runs on the UI thread. Otherwise a
     * dialog titled "network error" asks the user to check the network and offers "Exit" and
     * "Retry" buttons.
     */
    private  void CheckAndShowNetworkDialog(){
        boolean result =
                SystemUtil.checkNetwork(this);
        if(result){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        initialize();
                }
            });
        }else{
            String title = "网络异常";
            String text = "网络异常,请检查网络后重试";
            String buttonYES = "退出";
            String buttonNO = "重试";
            SystemUtil.showDialog(title, text , buttonYES , listenerYES , buttonNO , listenerNO ,false);
        }

    }

    private BrightnessManager brightManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SystemUtil must hold the activity before CheckAndShowNetworkDialog, because that method
        // shows its dialog through SystemUtil. SDK initialization is started first and does not
        // wait for the network check.
        super.onCreate(savedInstanceState);
        //Sets the activity, so that it can be used in SystemUtil class to create a dialog of this activity
        SystemUtil.setActivity(this);

        //初始化SDK(gaea)
        InitSDK();

        CheckAndShowNetworkDialog();

        SystemUtil.registerBatteryReceiver(this);
        brightManager = new BrightnessManager(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full screen is applied again every time the window regains focus, such as after a dialog
        // closes or the user returns from another app.
        if (hasFocus) {
            GaeaGame.setAutoFullScreen(this.getWindow());
        }

        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * The GATA collection settings are applied before initGATA with the Europe region. Gaea init
     * is then queued on the UI thread, and its outcome reaches Unity as INIT_STATUS_SUCCESS,
     * INIT_STATUS_FAIL or INIT_STATUS_CANCEL on GameMain.AndroidSdkCallBack.
     */
    public void InitSDK(){
        Log.d(TAG,"InitSDK 1");

        com.gata.android.gatasdkbase.GATAAgent.setCollectDeviceInfo(false);
        com.gata.android.gatasdkbase.GATAAgent.setCollectAndroidID(true);
        com.gata.android.gatasdkbase.GATAAgent.setCanLocation(false);

        Log.d(TAG,"InitSDK 2");
        com.gata.android.gatasdkbase.GATAAgent.initGATA(this, GATAConstant.GATACountry.GATA_EUROPE); //app init

        Log.d(TAG,"InitSDK 3");
        //SDK init
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.enableDebugLogging(true);

                Log.d(TAG, language);
                Log.d(TAG, GAME_ID );

                GaeaGame.init(MainActivity.this, language, GAME_ID, new IGaeaCallbackListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // A null message is replaced with the empty string so the log line can be
                        // built.
                        if (msg == null) {
                            msg = "";
                        }
                        Log.w(TAG, "Init GaeaGameSDK Error!! code = " + code + " msg = " + msg);
                        UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", INIT_STATUS_FAIL);
                     }

                     @Override
                     public void onCancel(String msg) {
                         if (msg == null) {
                             msg = "";
                         }
                         Log.w(TAG, "Init GaeaGameSDK Cancel!! msg = " + msg);
                         UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", INIT_STATUS_CANCEL);
                     }

                     @Override
                     public void onSuccess(String msg) {
                         Log.d(TAG, "Init GaeaGameSDK Success!!");
                         // Init success runs gamePlayAFTest before Unity is notified.
                         gamePlayAFTest();
                         UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", INIT_STATUS_SUCCESS);
                     }
                });
            }
        });
    }


    public void startScanQRCode(String loginToken,String userID,String channel,String gameId,String userInfo){

    }


    /**
     * 获取CPU类型
     */

    public void GetCPUType() {

        // Sends the device's primary ABI string to GameMain.Android_CPU_ABI_Call. Nothing is sent
        // when the value is null.
        String cpuAbi = Build.CPU_ABI;
        if(cpuAbi != null)
        {
            UnityPlayer.UnitySendMessage("GameMain", "Android_CPU_ABI_Call", cpuAbi);
        }
    }



    public void SetRegion(int region){
    }

    //http download
    HttpDownloader spgDownloadThread;

    /**
     * Each call starts a new download thread that is not tracked anywhere, so StopSpgDownload
     * cannot stop it and several can run at once.
     */
    public void HttpDownload(String gameObject ,  String downLoadProgressHandler , String downloadCompleteHandler ,String filePath , String url ){
        HttpDownloader mDownloadThread = new HttpDownloader(gameObject , downLoadProgressHandler , downloadCompleteHandler , filePath , url, true);
        mDownloadThread.start();
    }

    /**
     * Disables the tracked download thread and drops the reference. Calling it again with no
     * active download does nothing.
     */
    public void StopSpgDownload(){
        if(spgDownloadThread != null){
            Log.d("spgHttpDownload Stop", "" );
            spgDownloadThread.DisableDownload();
            spgDownloadThread = null;
        }
    }

    /**
     * Priority for the tracked download thread. -1 means the thread keeps its default priority.
     * Values outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY (1 to 10) reset it to -1, so 0 or
     * 11 give -1 and 5 stays 5. It affects only threads created after the call.
     */
    int spgPriority = -1;
    public void SetSpgDownloadThreadPriority(int priority){

        if(priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY){
            spgPriority = -1;
        }else{
            spgPriority = priority;
        }
    }

    /**
     * Only one tracked download runs at a time, so any earlier one is stopped first. The stored
     * priority is applied before start, because setPriority on the thread is called only once,
     * here.
     */
    public void HttpDownloadForSpg(String gameObject ,  String downLoadProgressHandler , String downloadCompleteHandler ,String filePath , String url ){
        if(spgDownloadThread != null){
            StopSpgDownload();
        }
        Log.d("spgHttpDownload ", " URL = " +  url);
        spgDownloadThread = new HttpDownloader(gameObject , downLoadProgressHandler , downloadCompleteHandler ,filePath , url , false);
        if(spgPriority != -1){
            spgDownloadThread.setPriority(spgPriority);
        }
        spgDownloadThread.start();
    }

    /**
     * Starts the tracked download and then sets its speed limit in KB per second on the new
     * thread.
     */
    public void HttpDownloadForSpgLimitSpeed(String gameObject ,  String downLoadProgressHandler , String downloadCompleteHandler ,String filePath , String url ,int limitSpeedInKBS){
        if(spgDownloadThread != null){
            StopSpgDownload();
        }
        HttpDownloadForSpg(gameObject ,  downLoadProgressHandler ,  downloadCompleteHandler , filePath, url );
        SetSpgDownloadLimit(limitSpeedInKBS);
    }

    /**
     * Does nothing when no tracked download exists.
     */
    public void SetSpgDownloadLimit(int limitSpeedInKBS){
        if(spgDownloadThread != null){
            spgDownloadThread.SetSpeedLimit(limitSpeedInKBS);
        }
    }

    /**
     * Turns the file path into a content Uri through the FileProvider authority
     * "<package>.fileprovider". Whether the file exists is only logged. FileProvider.getUriForFile
     * throws IllegalArgumentException for paths outside the provider's configured roots.
     */
    public void ShareToFaceBook(String _path) {
        //define media path
        File media = new File(_path);
        Log.d(TAG, " call share to facebook " +  _path + " isExist = " + media.exists());
        Log.d(TAG, getPackageName() + ".fileprovider");
        Uri uri = android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", media);
        Log.d(TAG, " call share to facebook filePath = " + _path + " uri = " + uri);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.shareFBPhoto(MainActivity.this, uri);
            }
        });
    }

    /**
     * Same Uri handling as ShareToFaceBook, but the photo is shared to Instagram.
     */
    public void ShareToInstagram(String _path) {
        //define media path
        File media = new File(_path);
        Log.d(TAG, " call share to Instagram " +  _path + " isExist = " + media.exists());

        Uri uri = android.support.v4.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", media);
        Log.d(TAG, " call share to Instagram filePath = " + _path + " uri = " + uri);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GaeaGame.shareInsPhoto(MainActivity.this, uri);
            }
        });
    }

    /**
     * Posts a low-priority local notification immediately with the given title and text.
     */
    public void SendLocalNotifation(String title,String content){
        NotificationCompat.Builder mBuilder = new
                NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.shanhaitw)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // The notification id is the current time's low 32 bits, so each call posts a new one.
        int notificationId = (int) System.currentTimeMillis();

        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Creates the gaeafiles folder under internal storage if it is missing and returns its path
     * with no trailing slash.
     */
    public String GetDownloadPath(){
        String path = getFilesDir().getPath() + "/gaeafiles";
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return path;
    }

    /**
     * Opens the store page for this package through the market scheme, on the UI thread.
     */
    public void JumpToGooglePlay(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mAddress = "market://details?id="+
                        "com.welbetec.g.shywl";
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
            }
        });
    }



    // 视频CG播放相关
    public void SetVideoView(){
        // Must run before PlayCG, which uses vv_videoview without a null check. The view is added
        // at index 0 of the Unity player view and starts invisible. Error, touch and completion
        // each stop playback, hide the view and send GameMain.CGPlayFinish, so any touch skips the
        // video.
        vv_videoview = new FullScreenVideoView(this);
        vv_videoview.SetHeightAndWidth(560,1280);
        mController = new MediaController(this);
        mController.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vv_videoview.setLayoutParams(layoutParams);
        mUnityPlayer.addView(vv_videoview, 0, layoutParams);
        vv_videoview.setVisibility(View.INVISIBLE);
        this.setContentView(mUnityPlayer);


        vv_videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                vv_videoview.stopPlayback();
                vv_videoview.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");
                return true;
            }
        });

        vv_videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vv_videoview.stopPlayback();
                vv_videoview.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");
                return true;
            }
        });

        vv_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv_videoview.stopPlayback();
                vv_videoview.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");

            }
        });
    }


    public void PlayCG(final String videostr,final boolean isExternal){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vv_videoview.setVisibility(View.VISIBLE);

                if(isExternal){
                    vv_videoview.setVideoPath(videostr);
                }else{
                    Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + videostr);
                    vv_videoview.setVideoURI(videoUri);
                }

                vv_videoview.setMediaController(mController);
                vv_videoview.start();
                vv_videoview.requestFocus();
            }
        });
    }

    /**
     * Saves the position only while a video is playing. In every other case the value is set to
     * -1, so a finished or stopped video is not restarted on resume.
     */
    public void PlayCGonPause(){
        if(vv_videoview != null){
            if(vv_videoview.isPlaying()){
                CurPlayTime = vv_videoview.getCurrentPosition();
                vv_videoview.pause();
            }else{
                CurPlayTime = -1;
            }
        }else{
            CurPlayTime = -1;
        }

    }

    /**
     * Seeks back to the saved position and starts playback. When the value is -1, the video is
     * left as it is.
     */
    public void PlayCGonResume() {
        if(vv_videoview != null){
            if(CurPlayTime != -1){
                vv_videoview.seekTo(CurPlayTime);
                vv_videoview.start();
            }
        }
    }


    /**
     * Can only darken the screen relative to the system setting. With system brightness 200 and
     * bright 80, the app brightness becomes 80. With system brightness 50 and bright 80, nothing
     * changes.
     */
    public void BrightnessSetToDark(final int bright) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int curSystemBrightness = brightManager.getSysBrightness();
                if (curSystemBrightness >= bright) {
                    brightManager.setAppBrightness(bright);
                }
            }
        });
    }

    /**
     * Sets the app brightness back to the current system brightness, undoing BrightnessSetToDark.
     */
    public void BrightnessRecover() {
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              int curSystemBrightness = brightManager.getSysBrightness();
                              brightManager.setAppBrightness(curSystemBrightness);
                          }
                      });
    }

    /**
     * Schedules the app's launch intent 200 ms ahead with AlarmManager and then kills the process.
     * The new launch depends on the alarm firing after the process has died.
     */
    public void RestartGame(){
        int restartDelayInMillis = 200;
        Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartDelayInMillis, mPendingIntent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back key event of a press reaches Unity, and held-down repeats do not.
        // Both branches still pass the event to the superclass, so default back handling also
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameMain", "OnClickAndroidBackBtn", "");
                }
            });

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Tells Unity that the system is low on memory after the superclass has handled the
        // callback.
        UnityPlayer.UnitySendMessage("GameMain", "ReceivedMemoryWarning", "");
    }
}
