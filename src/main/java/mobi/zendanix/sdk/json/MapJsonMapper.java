/*
 * Converts between a JSON object string and a java.util.Map, one entry per top-level key. Reading
 * leaves nested values as org.json objects. Writing sends each value through the shared registry,
 * so nested beans and lists become JSON. Both directions return null on null or failing input.
 */
package mobi.zendanix.sdk.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapJsonMapper implements JsonMapper {
    private MapperRegistry registry;

    public MapJsonMapper(MapperRegistry registry) {
        this.registry = registry;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object getObject(String json) {
        try {
            if (json == null) {
                return null;
            }

            Map params = new HashMap();

            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the raw org.json value, so nested objects stay as JSONObject or
                // JSONArray and a JSON null becomes JSONObject.NULL.
                params.put(key, jsonObject.opt(key));
            }

            return params;
        } catch (Exception exception) {
            // do nothing
        }

        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toJson(Object obj) {
        if (obj != null && obj instanceof Map) {
            try {
                Map map = (Map) obj;
                // The constructor copies the entries first, and the loop then overwrites each key
                // with its registry-converted value.
                JSONObject jsonObject = new JSONObject(map);

                Iterator keys = map.keySet().iterator();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    jsonObject.put(key, registry.toJsonValue(map.get(key)));
                }

                return jsonObject.toString();
            } catch (Exception exception) {
                // do nothing
            }
        }

        return null;
    }

}
