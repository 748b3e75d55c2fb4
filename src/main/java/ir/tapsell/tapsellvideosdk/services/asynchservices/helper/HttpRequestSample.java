/*
 * Sends the params map as a JSON object in a blocking POST and reports the outcome through exactly
 * one of the two abstract callbacks, always followed by postPorcess. A 2xx answer has its body
 * read as UTF-8 and passed to successfull. Any other status goes to failed, and so does an
 * IOException anywhere from opening the connection to reading the body. execute ignores what the
 * callbacks return, so subclasses act through side effects, and the same param object reaches all
 * three hooks.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A POST of the params as one JSON object, with the token in the "token" header. execute runs on
 * the calling thread and hands the outcome to successfull or failed, then to postPorcess.
 */
public abstract class HttpRequestSample<T, P> {
    private static final String TAG = "HttpRequestSample";

    protected final String url;
    protected final Map params;
    protected final String token;
    protected final Context context;

    public HttpRequestSample(String url, Map params, String token, Context context) {
        this.url = url;
        this.params = params;
        this.token = token;
        this.context = context;
    }

    public abstract T successfull(String body, P param);

    /**
     * status is the HTTP status, or -1 when no answer came.
     */
    public abstract T failed(int status, P param);

    public void postPorcess(boolean success, P param) {
        Log.d(TAG, (success ? "succeeded: " : "failed: ") + url);
    }

    public void execute(P param) {
        int status;
        String body = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("token", token);
                OutputStream out = connection.getOutputStream();
                out.write(new JSONObject(params).toString().getBytes("UTF-8"));
                out.close();
                status = connection.getResponseCode();
                // Integer division keeps the range 200 to 299: 204 gives 2 and its body is read,
                // while 302 gives 3 and no body is read.
                if (status / 100 == 2)
                    body = read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.w(TAG, "no answer from " + url, e);
            // -1 divided by 100 is 0, so a lost connection or a failed read is always treated as a
            // failure, even after a 2xx status.
            status = -1;
        }
        boolean success = status / 100 == 2;
        if (success)
            successfull(body, param);
        else
            failed(status, param);
        postPorcess(success, param);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Bytes are gathered whole and decoded once at the end, so a multi-byte character split
        // across two 4096-byte chunks still decodes correctly.
        for (int n; (n = in.read(chunk)) != -1; )
            buffer.write(chunk, 0, n);
        in.close();
        return buffer.toString("UTF-8");
    }
}
