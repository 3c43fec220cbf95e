/*
 * Fetches the bytes behind one URL on a background thread and hands them to a BytesListener when
 * done, with null standing for any failure.
 */
package mobi.zendanix.sdk.resource;

import java.net.HttpURLConnection;

import mobi.zendanix.sdk.resource.DrawableCallbacks.BytesListener;
import mobi.zendanix.sdk.server.ServerClient;
import mobi.zendanix.sdk.util.BackgroundTask;
import mobi.zendanix.sdk.util.Logger;

/**
 * <b>描述</b>：后台读取网址的字节，在主线程回调
 */
public class BytesLoadTask extends BackgroundTask<String, Void, byte[]> {
    private BytesListener listener;

    public BytesLoadTask(BytesListener listener) {
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            // Only the first url is used; any further arguments are ignored.
            HttpURLConnection connection = ServerClient.open(urls[0]);
            byte[] bytes = ServerClient.readAll(connection.getInputStream());
            connection.disconnect();
            return bytes;
        } catch (Exception ex) {
            Logger.logException(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        // Gets the bytes, or null after a failure, so every listener has to handle null.
        listener.onLoaded(bytes);
    }
}
