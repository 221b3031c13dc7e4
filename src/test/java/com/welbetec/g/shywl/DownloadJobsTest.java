/*
 * Robolectric tests of MainActivity's download entry points: HttpDownload, HttpDownloadForSpg, its
 * speed-limited form, StopSpgDownload and the spg thread priority. Each test starts a download
 * into the app's files directory and waits for the Loader.OnDone line recorded for Unity. It then
 * compares the file with the served bytes and checks the recorded progress lines or Range headers.
 * setUp gives each test a fresh server on a free loopback port and a fresh activity, and tearDown
 * stops the server at once.
 */
package com.welbetec.g.shywl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Downloads from a server on 127.0.0.1 that serves /file, honours Range, sends /slow slowly and
 * /whole always whole. TLS here is the JDK's, whose default trust store the https test points at
 * its own certificate.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadJobsTest {
    /**
     * Filled from a fixed seed, so every run serves the same 50000 bytes; each handler answers
     * from this array.
     */
    private final byte[] served = new byte[50000];
    /**
     * Handlers add to this list on server threads while the test thread reads it, hence a
     * thread-safe list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private MainActivity main;
    private File target;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(served);
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A thread pool is used instead of the default executor so that a slow response does not
        // hold up another request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", this::serve);
        server.createContext("/slow", this::serveSlowly);
        server.createContext("/whole", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        server.start();
        main = TestApp.startMain();
        // Tests that don't create dl/ themselves expect the download to produce the file there.
        target = new File(main.getFilesDir(), "dl/data.bin");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null) {
            ranges.add(range);
            // Only the open-ended form is parsed: "bytes=20000-" becomes 20000.
            from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
        }
        // A resume from 20000 gets 206 with the remaining 30000 bytes; a request without Range
        // gets 200 with all 50000.
        exchange.sendResponseHeaders(range == null ? 200 : 206, served.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(served, from, served.length - from);
        }
    }

    private void serveSlowly(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, served.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // 50 chunks of 1000 bytes, sent 40 ms apart, take about two seconds, which is long
            // enough to stop the download midway.
            for (int i = 0; i < served.length; i += 1000) {
                out.write(served, i, 1000);
                out.flush();
                Thread.sleep(40);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    private List<String> progress() {
        List<String> lines = TestApp.log("Unity");
        // Keeps only the progress lines, in the order they were recorded.
        lines.removeIf(line -> !line.startsWith("Loader.OnProgress "));
        return lines;
    }

    @Test
    public void httpDownloadWritesTheFileAndReportsProgressAndTrue() throws Exception {
        main.HttpDownload("Loader", "OnProgress", "OnDone", target.getPath(), url("/file"));

        assertEquals("Loader.OnDone true", TestApp.waitFor("Unity", "Loader.OnDone"));
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        List<String> progress = progress();
        // The last progress value must be the full size, 50000.
        assertEquals("Loader.OnProgress " + served.length, progress.get(progress.size() - 1));
    }

    @Test
    public void httpsDownloadGoesThroughTheAppsSocketFactory() throws Exception {
        File store = new File(main.getCacheDir(), "loopback.p12");
        char[] password = "loopback".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "loopback", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "loopback", "-keypass", "loopback").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // The server needs no trust managers; passing null takes the defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/file", this::serve);
        https.start();
        // The same keystore becomes the client's trust store, so the self-signed certificate is
        // accepted; the finally block clears these properties so later tests start without them.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "loopback");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            main.HttpDownload("Loader", "OnProgress", "OnDone", target.getPath(), "https://127.0.0.1:" + https.getAddress().getPort() + "/file");
            assertEquals("Loader.OnDone true", TestApp.waitFor("Unity", "Loader.OnDone"));
            assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        } finally {
            https.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }

    @Test
    public void spgDownloadResumesAPartialFileWithRange() throws Exception {
        target.getParentFile().mkdirs();
        // With the first 20000 bytes already on disk, the download must send exactly one request
        // asking from byte 20000 and end with a complete file, not restart.
        Files.write(target.toPath(), Arrays.copyOf(served, 20000));
        main.HttpDownloadForSpg("Loader", "OnProgress", "OnDone", target.getPath(), url("/file"));

        assertEquals("Loader.OnDone true", TestApp.waitFor("Unity", "Loader.OnDone"));
        assertEquals(Arrays.asList("bytes=20000-"), ranges);
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void spgDownloadStartsOverWhenTheServerIgnoresRange() throws Exception {
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(served, 20000));
        // /whole ignores Range and sends all 50000 bytes with status 200; the result must equal
        // the served bytes, not the 20000 kept bytes followed by all of them.
        main.HttpDownloadForSpg("Loader", "OnProgress", "OnDone", target.getPath(), url("/whole"));

        assertEquals("Loader.OnDone true", TestApp.waitFor("Unity", "Loader.OnDone"));
        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void spgDownloadOfACompleteFileReportsItsSizeWithoutDownloading() throws Exception {
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), served);
        main.HttpDownloadForSpg("Loader", "OnProgress", "OnDone", target.getPath(), url("/file"));

        assertEquals("Loader.OnDone true", TestApp.waitFor("Unity", "Loader.OnDone"));
        // A file already at full size gets a single progress line carrying that size.
        assertEquals(Arrays.asList("Loader.OnProgress " + served.length), progress());
        // No request carrying a Range header reached /file.
        assertTrue(ranges.isEmpty());
    }

    @Test
    public void missingFileReportsFalse() throws Exception {
        // No context serves /missing, so the server answers 404 and the download must report
        // false.
        main.HttpDownload("Loader", "OnProgress", "OnDone", target.getPath(), url("/missing"));
        assertEquals("Loader.OnDone false", TestApp.waitFor("Unity", "Loader.OnDone"));
    }

    @Test
    public void stoppedSpgDownloadReportsNoCompletion() throws Exception {
        main.HttpDownloadForSpg("Loader", "OnProgress", "OnDone", target.getPath(), url("/slow"));
        HttpDownloader thread = main.spgDownloadThread;
        // Waiting for the first progress line makes sure the transfer has begun before it is
        // stopped.
        assertNotNull(TestApp.waitFor("Unity", "Loader.OnProgress"));
        main.StopSpgDownload();

        // The stopped thread must end within 10 s, clear the field and never report completion,
        // leaving a file shorter than the served bytes.
        thread.join(10000);
        assertFalse(thread.isAlive());
        assertNull(main.spgDownloadThread);
        assertEquals(0, TestApp.count("Unity", "Loader.OnDone"));
        assertTrue(target.length() < served.length);
    }

    @Test
    public void spgThreadTakesTheSetPriority() throws Exception {
        main.SetSpgDownloadThreadPriority(3);
        main.HttpDownloadForSpg("Loader", "OnProgress", "OnDone", target.getPath(), url("/file"));
        HttpDownloader first = main.spgDownloadThread;
        // A set priority of 3 must be given to the spg thread.
        assertEquals(3, first.getPriority());
        first.join(10000);

        main.SetSpgDownloadThreadPriority(0);
        main.HttpDownloadForSpgLimitSpeed("Loader", "OnProgress", "OnDone", new File(target.getParent(), "two.bin").getPath(), url("/file"), 4096);
        HttpDownloader second = main.spgDownloadThread;
        // With 0, the thread keeps the priority inherited from the thread that created it, here
        // the test thread.
        assertEquals(Thread.currentThread().getPriority(), second.getPriority());
        second.join(10000);
        // Both downloads, the one at priority 3 and the one at the inherited priority, must finish
        // with true.
        assertEquals(2, TestApp.count("Unity", "Loader.OnDone true"));
    }
}
