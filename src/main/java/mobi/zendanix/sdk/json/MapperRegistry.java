/*
 * Keeps one process-wide cache of JSON mappers keyed by Java class and creates each mapper on
 * first request: a MapJsonMapper for Map types, a ReflectJsonMapper for any other class. The
 * mappers and toJsonValue call back into this registry, so nested values are converted recursively
 * through the same cache.
 */
package mobi.zendanix.sdk.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapperRegistry {
    private final static MapperRegistry INSTANCE;

    static {
        INSTANCE = new MapperRegistry();
    }

    private Map<Class, JsonMapper> mappers;

    public static MapperRegistry getInstance() {
        return INSTANCE;
    }

    private MapperRegistry(){
        mappers = new HashMap<Class, JsonMapper>();
    }

    /**
     * Replaces any cached mapper for the class, overriding the choice getMapper would make.
     */
    public void register(Class objectClass, JsonMapper mapper) {
        mappers.put(objectClass, mapper);
    }

    public JsonMapper getMapper(Class objClass){
        JsonMapper mapper = mappers.get(objClass);

        if(mapper == null){
            if(Map.class.isAssignableFrom(objClass)){
                mapper = new MapJsonMapper(this);
            }else {
                mapper = new ReflectJsonMapper(this, objClass);
            }

            // Caching means ReflectJsonMapper's field scan runs once per class.
            mappers.put(objClass, mapper);
        }

        return mapper;
    }

    // Nested objects and lists become JSON values; java.lang values and JSON values stay as they are
    public Object toJsonValue(Object value) throws JSONException {
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            // Recursing per element turns a List of beans into a JSONArray of JSONObjects, and
            // nested lists into nested arrays.
            for (Object item : (List) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value == null || value instanceof JSONObject || value instanceof JSONArray
                || value.getClass().getPackage().getName().equals("java.lang")) {
            return value;
        }
        // The mapper's string is parsed back into a JSONObject so the value nests as an object,
        // not as a quoted string.
        return new JSONObject(getMapper(value.getClass()).toJson(value));
    }

}
