/*
 * Background thread that downloads one URL to a local file and reports to Unity through
 * UnitySendMessage. It sends the running byte count to the progress handler, and "true" or "false"
 * to the completion handler, both on the given game object. run opens an HTTP or HTTPS connection,
 * then either starts a fresh file or resumes a partial one with a Range request. It copies the
 * body in 2048-byte chunks under an optional speed limit. DisableDownload and StopDownload, called
 * from another thread, set the volatile flag that ends the copy loop and holds back the completion
 * message. StopDownload also closes the streams and connection, and run calls it in finally.
 */
package com.welbetec.g.shywl;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class HttpDownloader extends Thread {
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            // hostname is checked by the platform's default verifier
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
    /**
     * Stream and connection fields are shared between run and StopDownload, which may be on
     * different threads; StopDownload sets each to null after closing it.
     */
    FileOutputStream fos = null;
    HttpURLConnection httpURLConnection = null;
    BufferedOutputStream bos = null;

    BufferedInputStream bis = null;
    /**
     * volatile so a flag set on the caller's thread is seen by the copy loop.
     */
    private volatile boolean disableDownload = false;
    /**
     * When true, an existing file at filePath is deleted and the download starts from zero instead
     * of resuming.
     */
    private boolean forceDelete = false;
    /**
     * Unity game object and method names that receive the progress and completion messages.
     */
    private String gameObject;
    private String downLoadProgressHandler;
    private String downloadCompleteHandler;
    private String filePath;
    private String url;
    /**
     * Speed cap in bytes per millisecond; any value not above zero means no limit.
     */
    private float limitSpeedInBytePerMills = -1.0f;

    public HttpDownloader(String gameObject,String downLoadProgressHandler,String downloadCompleteHandler,String filePath,String url,boolean forceDelete) {
        this.gameObject = gameObject;
        this.downLoadProgressHandler = downLoadProgressHandler;
        this.downloadCompleteHandler = downloadCompleteHandler;
        this.filePath = filePath;
        this.url = url;
        limitSpeedInBytePerMills = -1.0f;
        this.forceDelete = forceDelete;
    }

    /**
     * Converts KB/s to bytes per ms: 100 gives 100 * 1024 / 1000 = 102.4. Zero or a negative value
     * turns the limit off.
     */
    public void SetSpeedLimit(int speedLimitInKBS)
    {
        if (speedLimitInKBS > 0)
            limitSpeedInBytePerMills = (speedLimitInKBS * 1024.0f) / 1000.0f;
        else
            limitSpeedInBytePerMills = -1.0f;
    }

    /**
     * Only sets the flag: the loop ends before its next read and no completion message is sent,
     * while closing is left to run's finally.
     */
    public void DisableDownload()
    {
        this.disableDownload = true;
    }

    /**
     * Also called from run's finally. Closing the input stream from another thread can make a
     * blocked read throw; run then sends no "false", because the flag is already set.
     */
    public void StopDownload()
    {
        this.disableDownload = true;
        try {
            if(bis!=null)
                bis.close();
            bis = null;
            if(bos !=null)
                bos.close();
            bos = null;
            if(fos!=null)fos.close();
            fos = null;
            if(this.httpURLConnection!=null)
            {
                try {
                    // finally makes disconnect run even if getting or closing the input stream
                    // throws.
                    if(this.httpURLConnection.getInputStream()!=null) this.httpURLConnection.getInputStream().close();
                } finally {
                    this.httpURLConnection.disconnect();
                }
            }
            this.httpURLConnection = null;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void run() {
        // Clears fields left by a previous stop before this attempt fills them.
        bos = null;
        bis = null;
        httpURLConnection = null;
        try {
            URL _url=new URL(url);
            boolean isHttps=false;
            // Compares the protocol case-insensitively by upper-casing it.
            if(_url.getProtocol().toUpperCase().equals("HTTPS"))
            {
                // Replaces the process-wide default factory for every new HttpsURLConnection, not
                // only this one.
                installDefaultSSLSocketFactory();
                HttpsURLConnection _httpsURLConnection = (HttpsURLConnection)_url.openConnection();
                _httpsURLConnection.setSSLSocketFactory(new MySSLSocketFactory(_httpsURLConnection.getSSLSocketFactory()));
                _httpsURLConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                httpURLConnection = _httpsURLConnection;
                isHttps=true;
            }
            else
                httpURLConnection = (HttpURLConnection) _url.openConnection();
            // A read stalled longer than 10 s throws and is reported as "false".
            httpURLConnection.setReadTimeout(10000);
            long lastfileSize = 0;
            File file = new File(filePath);
            // A new or forced download starts at offset 0 with an empty file; if the parent
            // folders cannot be made, run returns without any message.
            if(!file.exists() || forceDelete)
            {
                if(file.exists()) file.delete();
                if(!file.getParentFile().exists())
                {

                    if(!file.getParentFile().mkdirs())
                        return;
                }
                file.createNewFile();
            }
            else {
                // An existing file is treated as a partial download and its length is compared
                // with the server's Content-Length.
                lastfileSize = file.length();
                // getContentLength is -1 when unknown, which never equals a file length, so such a
                // download always resumes.
                long httpFileSize = httpURLConnection.getContentLength();
                httpURLConnection.disconnect();
                // Example: a local file of 5000 bytes with Content-Length 5000 sends "5000" and
                // then "true" without reading the body.
                if (lastfileSize == httpFileSize)
                {
                    UnityPlayer.UnitySendMessage(gameObject, downLoadProgressHandler, String.valueOf(lastfileSize));
                    UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "true");
                    return;
                }
                else if(isHttps==true)
                {
                    // A new connection is needed because the first was disconnected after the size
                    // probe, and the Range header must be set before connecting.
                    HttpsURLConnection _httpsURLConnection = (HttpsURLConnection)_url.openConnection();
                    _httpsURLConnection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                    httpURLConnection = _httpsURLConnection;
                }
                else
                    httpURLConnection = (HttpURLConnection) _url.openConnection();
                // resume from the end of the partial file
                httpURLConnection.setRequestProperty("Range", "bytes=" + lastfileSize + "-");
                httpURLConnection.connect();
                // A server that ignores Range answers 200 with the whole body: start the file over.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) lastfileSize = 0;
            }
            // Append mode when resuming, so resumed bytes follow the existing ones.
            fos = new FileOutputStream(file, lastfileSize > 0);
            bos = new BufferedOutputStream(fos);
            bis = new BufferedInputStream(httpURLConnection.getInputStream());
            int len;
            byte[] bytes = new byte[2048];
            long preTime = System.currentTimeMillis();
            long deltaTime = 0;
            int accumulationCount = 0;
            long byteRead = 0;
            // The flag is checked before each read, so a stop takes effect between chunks.
            while (!disableDownload && (len = bis.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
                // Flushing every chunk keeps the file length on disk in step with lastfileSize,
                // which the final check and a later resume both rely on.
                bos.flush();
                lastfileSize+=len;
                // Progress is the file's total size so far, including bytes from a resumed part.
                UnityPlayer.UnitySendMessage(gameObject, downLoadProgressHandler, String.valueOf(lastfileSize));
                deltaTime += System.currentTimeMillis() - preTime;
                byteRead += len;
                accumulationCount += 1;
                // Speed is measured over a window of two chunks or 10 ms, whichever is reached
                // first; deltaTime sums each pass from the end of the last one through read and
                // write.
                if (accumulationCount >= 2 || deltaTime >= 10) {
                    if (limitSpeedInBytePerMills > 0) Limiting(deltaTime, byteRead);
                    deltaTime = 0;
                    accumulationCount = 0;
                    byteRead = 0;
                }
                preTime = System.currentTimeMillis();
            }
            // "true" only when the file length matches the counted bytes; a stop through the flag
            // sends nothing.
            if(file.length() == lastfileSize && disableDownload == false)UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "true");
            else if(disableDownload == false)UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "false");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports "false" unless the download was stopped through the flag.
            if(disableDownload == false)UnityPlayer.UnitySendMessage(gameObject, downloadCompleteHandler, "false");
        }
        finally {
            StopDownload();
        }
    }

    /**
     * Sleeps until the window's bytes fit the cap. Example: at 102.4 bytes/ms, 4096 bytes read in
     * 10 ms need 40 ms, so it sleeps 30 ms. A window under 1 ms always counts as over the cap.
     */
    private void Limiting(long deltaTime, long readSize)
    {
        if(limitSpeedInBytePerMills> 0)
        {
            if(readSize > 0)
            {
                if(deltaTime<1 || ((float)readSize/deltaTime) > limitSpeedInBytePerMills)
                {
                    int needWaitTimeInMills = (int)(readSize / limitSpeedInBytePerMills);
                    if(needWaitTimeInMills -deltaTime > 0)
                    {
                        try {
                            Thread.sleep(needWaitTimeInMills-deltaTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures are only printed, and the previous default factory then stays in place.
     */
    public static void installDefaultSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers, so server certificates are still checked
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
