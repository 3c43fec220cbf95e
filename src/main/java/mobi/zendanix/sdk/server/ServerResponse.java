/*
 * Base of server replies, holding the code and message read from the JSON keys "code" and
 * "message"; subclasses add their own annotated fields.
 */
package mobi.zendanix.sdk.server;

import mobi.zendanix.sdk.ad.Constants;
import mobi.zendanix.sdk.json.JsonField;

public class ServerResponse {

    @JsonField(key = "code")
    private int code;

    @JsonField(key = "message")
    private String message;

    /**
     * Success test that handles null: a null reply, or any code other than Constants.CODE_SUCCESS,
     * counts as failure.
     */
    public static boolean isOK(ServerResponse response) {
        return response != null && response.getCode() == Constants.CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServerResponse{");
        sb.append("code=").append(code);
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
