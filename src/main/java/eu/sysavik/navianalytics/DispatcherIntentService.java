/*
 * Stores an outgoing message and uploads all cached analytics files on a background worker thread.
 * onHandleIntent reads the message, base URL and sync flag from the intent and passes them to run.
 * Unless the intent is sync-only, run first writes the message to a new private file whose name
 * starts with the cache prefix. It then posts every file whose name contains that prefix to the
 * base URL. A file is deleted only after a 200 response, so failed uploads stay on disk and are
 * retried on the next intent.
 */
package eu.sysavik.navianalytics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import eu.sysavik.navianalytics.tools.Logger;
import eu.sysavik.navianalytics.tools.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * All network communication is made here. Intent services handle their work
 * off the UI thread, where network communication is not allowed.
 */
public class DispatcherIntentService extends IntentService {

    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_BASE_URL = "base_url";
    public static final String PARAM_SYNC = "isSync";
    /**
     * Used both to name new cache files and to pick files for upload; the filter matches the
     * prefix anywhere in a name, not only at its start.
     */
    private static final String CACHE_FILE_PREFIX = "cna_";

    public DispatcherIntentService() {
        super("DispatcherIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.all("DispatchService is handling intent");
        String msg = intent.getStringExtra(PARAM_MESSAGE);
        String baseUrl = intent.getStringExtra(PARAM_BASE_URL);
        boolean syncOnly = intent.getBooleanExtra(PARAM_SYNC, false);

        run(msg, baseUrl, syncOnly);


        Logger.all("DispatchService is closing");
    }

    /**
     * The message is cached before the send pass so that it goes out through the same file-based
     * path as older data. If the write fails, the message is lost, because only files are sent.
     */
    void run(String msg, String baseUrl, boolean syncOnly) {
        if (!syncOnly) {
            storeDataInCache(msg);
        }

        // Compression is always off here, so sendPost posts plain UTF-8 JSON.
        sendAllCachedData(baseUrl, false);
    }

    // HTTP POST request
    private boolean sendPost(String url, String data, boolean enableGzip) throws Exception {
        boolean success = true;

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        // optional default is GET
        con.setRequestMethod("POST");

        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");

        // The declared length must match the bytes actually written.
        byte[] body;
        if (enableGzip) {
            body = Tools.gzip(data.getBytes("UTF-8"));
        } else {
            body = data.getBytes("UTF-8");
        }

        // Fixed-length streaming needs the exact byte count up front, which is why the body is
        // fully built (and gzipped when enabled) before anything is written.
        con.setFixedLengthStreamingMode(body.length);
        con.setDoOutput(true);

        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        wr.write(body);

        wr.flush();
        wr.close();

        // Reading the response code is what completes the request and waits for the server's
        // reply.
        int responseCode = con.getResponseCode();
        Logger.all("Sending 'POST' request to URL : " + url);
        Logger.all(data);
        Logger.all("Response Code : " + responseCode);

        BufferedReader in = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
        String inputLine;
        StringBuffer response = new StringBuffer();

        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();

        //print result
        Logger.all("Response: " + response.toString());

        // Only exactly 200 counts as success; a 201 or 204 returns false, so the cached file is
        // kept and sent again later.
        if(responseCode != 200) {
            success = false;
        }

        return success;
    }

    private boolean storeDataInCache(String data) {
        boolean stored = false;
        // Gives a name such as cna_123.txt for a current time of 123 ms.
        String fileName = CACHE_FILE_PREFIX + String.valueOf(System.currentTimeMillis() + ".txt");
        try (FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE)) {
            // Uses the platform default charset, and readFile decodes with the same default, so
            // the text reads back as it was written.
            outputStream.write(data.getBytes());
            stored = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stored;
    }

    @Nullable
    private String readFile(File file) {
        String result;
        try (FileInputStream fis = new FileInputStream(file)) {
            // The bytes are decoded once at the end, so no character is split between reads.
            ByteArrayOutputStream fileContent = new ByteArrayOutputStream();

            int n;
            byte[] buffer = new byte[1024];
            while ((n = fis.read(buffer)) != -1)
            {
                fileContent.write(buffer, 0, n);
            }

            // On an IOException, null is returned and the caller skips the file, leaving it in
            // place for a later pass.
            result = fileContent.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private void sendAllCachedData(String baseUrl, boolean enableGzip) {
        File filesDir = getFilesDir();
        File files[] = filesDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                if (name.contains(CACHE_FILE_PREFIX)) {
                    return true;
                } else return false;
            }
        });

        // listFiles returns null when the directory cannot be listed, in which case nothing is
        // sent.
        if (files != null) {
            for (File file : files) {
                String fileContent = readFile(file);
                if (fileContent != null) {
                    try {
                        // Deletion happens only after a successful post. An exception or a non-200
                        // response keeps the file, and if the delete fails, the same data will be
                        // posted again on the next pass.
                        if (sendPost(baseUrl, fileContent, enableGzip)) {
                            if (!file.delete()) {
                                Logger.dispatch("Could not delete cached file: " + file.getAbsolutePath());
                            }
                        }
                    } catch (Exception e) {
                        Logger.dispatch("Could not send data due to sendPost exception, e=" + e.getMessage());
                    }
                }
            }
        }
    }
}
