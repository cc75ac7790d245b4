/*
 * Runs ModLoadService's onHandleIntent on the test thread, with a ResultReceiver that records each
 * status code and PROGRESS value. A served file must land in Downloads, with progress ending at
 * 100 before STATUS_OK. A body sent without a length must still be saved with no negative
 * progress. A dead server, a 404 and a name whose last segment escapes Downloads must each end in
 * a single STATUS_ERROR_STORAGE.
 */
package com.ixvoro.parkour.newforminecraft;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModLoadServiceTest extends AppTestBase {

    /**
     * Each entry is {status, progress} in the order the service sent them.
     */
    private final List<int[]> results = new ArrayList<>();

    private void download(String url) {
        Intent intent = new Intent(app, ModLoadService.class)
                .putExtra(ModLoadService.URL, url)
                .putExtra(ModLoadService.RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        results.add(new int[]{resultCode, resultData.getInt(ModLoadService.PROGRESS)});
                    }
                });
        // Calling onHandleIntent directly skips the service's worker thread, so every result is in
        // when it returns.
        Robolectric.buildService(ModLoadService.class, intent).create().get().onHandleIntent(intent);
    }

    private int lastStatus() {
        return results.get(results.size() - 1)[0];
    }

    @Test
    public void savesTheFileInDownloadsReportingProgress() throws Exception {
        startServer(CATALOG);
        download("http://localhost:18080/files/sky_run.mcworld");

        assertEquals(ModLoadService.STATUS_OK, lastStatus());
        // The report just before OK must be progress 100.
        int[] last = results.get(results.size() - 2);
        assertEquals(ModLoadService.STATUS_PROCESS, last[0]);
        assertEquals(100, last[1]);
        assertEquals(ModLoadService.STATUS_PROCESS, results.get(0)[0]);
        // The first report is below 100, so progress is sent during the copy, not only at the end.
        assertTrue(results.get(0)[1] < 100);
        assertArrayEquals(Files.readAllBytes(CATALOG.resolve("sky_run.mcworld")),
                Files.readAllBytes(new File(downloads, "sky_run.mcworld").toPath()));
    }

    @Test
    public void aFileSentWithoutItsLengthIsSavedWithNoNegativeProgress() throws Exception {
        byte[] map = Files.readAllBytes(CATALOG.resolve("sky_run.mcworld"));
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the JDK server use chunked encoding, so the client receives no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(map);
            }
        });
        server.start();
        try {
            download("http://localhost:" + server.getAddress().getPort() + "/files/sky_run.mcworld");
        } finally {
            server.stop(0);
        }
        assertEquals(ModLoadService.STATUS_OK, lastStatus());
        // Every report, progress ones included, must be zero or more.
        for (int[] result : results) assertTrue(result[1] >= 0);
        assertArrayEquals(map, Files.readAllBytes(new File(downloads, "sky_run.mcworld").toPath()));
    }

    @Test
    public void missingFileEscapingNameOrDeadServerEndInStorageError() throws Exception {
        // No server is running yet, so the connection fails.
        download("http://localhost:18080/files/sky_run.mcworld");
        assertEquals(ModLoadService.STATUS_ERROR_STORAGE, lastStatus());

        startServer(CATALOG);
        download("http://localhost:18080/files/none.mcworld");
        assertEquals(ModLoadService.STATUS_ERROR_STORAGE, lastStatus());

        // Served, but the name's last segment is ../catalog/sky_run.mcworld, a folder beside Downloads.
        File beside = new File(downloads.getParentFile(), "catalog");
        beside.mkdirs();
        // The encoded slashes keep the name in one path segment whose decoded value leads out of
        // Downloads; nothing may be written beside it.
        download("http://localhost:18080/files/..%2Fcatalog%2Fsky_run.mcworld");
        assertEquals(ModLoadService.STATUS_ERROR_STORAGE, lastStatus());
        assertFalse(new File(beside, "sky_run.mcworld").exists());
        // Three downloads and three results in all: each failure reports once, with no progress
        // before it.
        assertEquals(3, results.size());
    }
}
