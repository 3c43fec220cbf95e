/*
 * Generic callback that receives a parsed server response of type T.
 */
package mobi.zendanix.sdk.server;

public interface ResponseCallback<T> {
    public void onResponse(T response);
}
