/*
 * Turns schedule requests into JSON HTTP calls and queues them on one static single-thread
 * executor shared by every instance, so calls run one at a time in the order they were submitted.
 * createSchedule builds one request body per did. send opens the connection, writes any body with
 * a fixed length, and logs the status and response text. Results reach only the log: callers get
 * no return value or callback, and failures never propagate to them.
 */
package com.welronor.framework.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Client of the cloud scheduler service, which runs a device command at a given UTC date and time.
 * createSchedule sends, for each device did, one JSON request POST {base}/schedules; deleteTask
 * sends DELETE {base}/schedules/{id}. Requests go out one after another on a background thread,
 * with the user's token as a bearer token.
 * <p>
 * The base address is the system property "scheduler.url", or DEFAULT_BASE_URL when unset.
 */
public class SchedulerClient {

    public static final String BASE_URL_PROPERTY = "scheduler.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8093";

    private static final String TAG = "SchedulerClient";

    /** The device attribute that switches a light on (true) or off (false). */
    private static final String ATTR_ON_OFF = "LED_OnOff";

    /**
     * Daemon threads do not keep the process alive, so requests still queued at exit may never be
     * sent.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, TAG);
                    t.setDaemon(true);
                    return t;
                }
            });

    private final Context context;
    private final String token;
    private final String baseUrl;

    public SchedulerClient(Context context, String token) {
        this.context = context;
        this.token = token;
        // The property is read once here, so changing it later affects only clients built
        // afterwards.
        this.baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Schedules the on/off action for every did.
     *
     * @param date       UTC date "yyyy-MM-dd"
     * @param time       UTC time "HH:mm"
     * @param repeat     "none" (once) or days such as "mon,wed"
     * @param dids       device dids
     * @param on         true switches the light on, false off
     * @param remark     free text kept with the schedule
     * @param retryCount how often a failed run is retried
     * @param retryTask  which tasks are retried ("all")
     */
    public void createSchedule(String date, String time, String repeat, HashSet dids, boolean on,
            String remark, int retryCount, String retryTask) {
        // Each did gets its own request. With two dids, two POSTs are queued in the set's
        // iteration order, with bodies that differ only in did.
        for (Object did : dids) {
            try {
                JSONObject attrs = new JSONObject();
                // attrs holds one entry, for example {"LED_OnOff":true} when on is true.
                attrs.put(ATTR_ON_OFF, on);
                JSONObject body = new JSONObject();
                // String.valueOf turns any did object into text, so numeric dids are sent as
                // strings.
                body.put("did", String.valueOf(did));
                body.put("date", date);
                body.put("time", time);
                body.put("repeat", repeat);
                body.put("attrs", attrs);
                body.put("remark", remark);
                body.put("retry_count", retryCount);
                body.put("retry_task", retryTask);
                // send only queues the request, so this loop returns before any request has gone
                // out.
                send("POST", "/schedules", body.toString());
            } catch (JSONException e) {
                // A body that fails to build skips only that did; the other dids are still sent.
                Log.e(TAG, "schedule not built", e);
            }
        }
    }

    /** Deletes the schedule with this id. */
    public void deleteTask(String id) {
        // There is no body, so send sets no Content-Type and opens no output stream for the
        // delete.
        send("DELETE", "/schedules/" + id, null);
    }

    private void send(final String method, final String path, final String body) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Each request gets a new connection to baseUrl plus path; for example,
                    // deleteTask("42") calls base + "/schedules/42".
                    conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                    conn.setRequestMethod(method);
                    // Both timeouts are 10000 ms, so a stalled server holds the single worker, and
                    // every request queued behind it, for up to 10 s per phase.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    if (body != null) {
                        byte[] bytes = body.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // Fixed-length streaming sends a Content-Length equal to the UTF-8 byte
                        // count instead of chunking the body.
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(bytes);
                        out.close();
                    }
                    // getResponseCode completes the exchange, which is why it comes only after the
                    // body has been written and closed.
                    int code = conn.getResponseCode();
                    // Codes of 400 and above carry their body on the error stream, and
                    // getInputStream would throw for them.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    Log.i(TAG, method + " " + path + " -> " + code + " " + read(in));
                } catch (IOException e) {
                    // Connection and read failures, timeouts included, end here and are only
                    // logged.
                    Log.e(TAG, method + " " + path + " failed", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body; that case logs as empty
        // text.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        // The response is decoded as UTF-8, whatever charset the server states.
        return buf.toString("UTF-8");
    }
}
