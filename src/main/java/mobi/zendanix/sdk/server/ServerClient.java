/*
 * Sends a request's parameters as a JSON POST and turns the JSON reply into the request's response
 * class. The network work runs in a BackgroundTask, and the result reaches the callback through
 * onPostExecute. MapperRegistry handles both directions: the mapper for the params' runtime class
 * writes the body, and the mapper for getResponseClass reads the reply. open and readAll are
 * public, so DownloadTask uses the same connection timeouts.
 */
package mobi.zendanix.sdk.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.json.MapperRegistry;
import mobi.zendanix.sdk.util.BackgroundTask;
import mobi.zendanix.sdk.util.Logger;

/**
 * 向广告服务器发送请求，回调在主线程执行
 */
public class ServerClient {

    @SuppressWarnings("unchecked")
    public static <T> void send(final ServerRequest request,
                                final ResponseCallback<T> callback) {
        // Any exception from mapping, connecting, writing, reading or parsing is logged and
        // becomes a null result, so the callback receives null for every failure. An HTTP error
        // status also ends up here, because getInputStream throws for such responses.
        new BackgroundTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    MapperRegistry registry = MapperRegistry.getInstance();
                    String json = registry.getMapper(request.getParams().getClass())
                            .toJson(request.getParams());

                    HttpURLConnection connection = open(request.getUrl());
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                    OutputStream os = connection.getOutputStream();
                    try {
                        os.write(json.getBytes("UTF-8"));
                    } finally {
                        os.close();
                    }

                    String body = new String(readAll(connection.getInputStream()), "UTF-8");
                    connection.disconnect();

                    return registry.getMapper(request.getResponseClass()).getObject(body);
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null callback is allowed; the request is still sent but nobody is told the
                // result. The cast to T is unchecked, so a mismatch between the response class and
                // T only appears where the callback uses the value.
                if (callback != null) {
                    callback.onResponse((T) result);
                }
            }
        }.execute();
    }

    /**
     * Only creates and configures the connection; nothing goes over the network until a caller
     * connects or asks for a stream. Each timeout is 15 seconds, so a read that gets no data for
     * 15 seconds fails rather than waiting forever.
     */
    public static HttpURLConnection open(String url) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        return connection;
    }

    /**
     * Reads until the end of the stream and closes it in finally, even when a read fails. An empty
     * stream gives an empty array.
     */
    public static byte[] readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        return bos.toByteArray();
    }
}
