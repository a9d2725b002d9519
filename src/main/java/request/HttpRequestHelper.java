/*
 * One shared instance starts a new thread for each call. That thread fills in the caller's event
 * object and then posts it, so subscribers receive that same instance.
 */
package request;

import com.velnotia.jjdt.event.StreetMessageEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs a GET on a background thread and posts the filled event on EventBus.
 */
public class HttpRequestHelper {

    private static final HttpRequestHelper INSTANCE = new HttpRequestHelper();

    public static HttpRequestHelper getInstance() {
        return INSTANCE;
    }

    public void request(String url, StreetMessageEvent event) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Only status 200 counts as success. Any other code leaves result untouched, which
                // is null for a fresh event.
                event.success = connection.getResponseCode() == 200;
                if (event.success) {
                    try (InputStream in = connection.getInputStream()) {
                        // The body is decoded as UTF-8, whatever charset the server declares.
                        event.result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } catch (IOException e) {
                // A connection or read failure marks the event as failed but still reaches the
                // post below, so the failure is reported.
                event.success = false;
            }
            EventBus.getDefault().post(event);
        }).start();
    }
}
