/*
 * Downloads the file at the URL extra into the public Downloads folder, streaming it in 1 KB
 * chunks and reporting to the ResultReceiver passed in the same intent. IntentService hands each
 * intent to onHandleIntent on a worker thread, one at a time. The file name is the URL's last path
 * segment, and it is checked to resolve inside Downloads before anything is written. The receiver
 * gets STATUS_PROCESS with a PROGRESS value for each chunk, then STATUS_OK, or
 * STATUS_ERROR_STORAGE if any step throws.
 */
package com.ixvoro.parkour.newforminecraft;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ModLoadService extends IntentService {

    /**
     * Never assigned, so it holds Java's default of 0.
     */
    public static int STATUS_PROCESS;

    public static int STATUS_OK = 1;
    public static int STATUS_NULL = 2;
    public static int STATUS_ERROR = -1;
    public static int STATUS_ERROR_CONNECTION = -11;
    public static int STATUS_ERROR_STORAGE = -12;

    /**
     * Extra keys: the caller puts the URL string under URL and the ResultReceiver under RECEIVER,
     * and reads the percentage under PROGRESS.
     */
    public static String URL = "url";
    public static String RECEIVER = "receiver";
    public static String PROGRESS = "progress";


    public ModLoadService() {
        super("ModLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlMod = intent.getStringExtra(URL);
        String fileName = getNameByUri(urlMod);
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        try {
            URL url = new URL(urlMod);
            URLConnection connection = url.openConnection();
            connection.connect();
            int fileLength = connection.getContentLength();// this will be useful to display download percentage
            // might be -1: server did not report the length
            InputStream input = new BufferedInputStream(connection.getInputStream());
            String nameExtension = getFileExtension(fileName);
            String nameWithoutExtension = getNameWithoutExtension(fileName);
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String path = file.getAbsolutePath() + File.separatorChar + fileName;
            // The name came from a decoded path segment, so it may still hold separators or "..".
            // For example, "mod.mcpack" resolves to ".../Download/mod.mcpack" and passes, while
            // "../x" resolves outside and is rejected before any file is created.
            if (!isInsideFolder(file, new File(path))) {
                input.close();
                throw new IOException("File name is outside the download folder");
            }
            // An existing file with the same name is overwritten.
            OutputStream output = new FileOutputStream(path);
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only count
            // bytes are written.
            while ((count = input.read(data)) != -1) {
                total += count;
                // Publishing the progress....
                Bundle resultData = new Bundle();
                // Percent done so far, e.g. 512 of 2048 bytes gives 25; 0 while the length is unknown.
                resultData.putInt(PROGRESS, fileLength > 0 ? (int) (total * 100 / fileLength) : 0);
                // One message per chunk, so a 2 MB file sends at least 2048 progress updates.
                receiver.send(STATUS_PROCESS, resultData);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            Bundle resultData = new Bundle();
            receiver.send(STATUS_OK, resultData);
        } catch (Exception e) {
            Bundle resultData = new Bundle();
            receiver.send(STATUS_ERROR_STORAGE, resultData);
        }
    }

    private String getFileExtension(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }

    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator makes a sibling such as ".../Downloads2" fail the prefix test
        // against ".../Download".
        return targetPath.startsWith(folderPath + File.separator);
    }

    private String getNameWithoutExtension(String url) {
        String nameExtension = getFileExtension(url);
        // Cuts the extension and its dot: "mod.mcpack" (10 chars) with "mcpack" (6) keeps
        // substring(0, 3), giving "mod".
        String nameWithoutExtension = url.substring(0, url.length() - nameExtension.length() - 1);
        return nameWithoutExtension;
    }

    public static String getNameByUri(String uri) {
        List<String> urlArray = Uri.parse(uri).getPathSegments();
        return urlArray.get(urlArray.size() - 1);
    }
}
