/*
 * Immutable description of one server call: the url, its parameters, and the ServerResponse
 * subclass, such as AppInfoResponse, that the reply should be parsed into.
 */
package mobi.zendanix.sdk.server;

import java.util.Map;

public class ServerRequest {

    private String url;

    private Map<String, Object> params;

    private Class<? extends ServerResponse> responseClass;

    public ServerRequest(String url, Map<String, Object> params,
                         Class<? extends ServerResponse> responseClass) {
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Class<? extends ServerResponse> getResponseClass() {
        return responseClass;
    }
}
