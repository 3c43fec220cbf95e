/*
 * Tests MapperRegistry and its JsonMapper objects. The registry returns the same mapper each time
 * for a class, builds one for classes whose fields carry @JsonField keys, gives a MapJsonMapper
 * for HashMap, and lets register set the mapper for a class. getObject parses JSON into an
 * instance, filling fields by key, including nested objects and lists of objects or strings. It
 * returns null for null or malformed input. toJson writes fields under the same keys so the output
 * reads back, and returns null for null or for a value that is not a map when the map mapper is
 * used.
 */
package mobi.zendanix.sdk.json;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.ad.object.AdvertiseItem;
import mobi.zendanix.sdk.ad.object.AdvertiseResponse;
import mobi.zendanix.sdk.ad.object.AppInfoResponse;
import mobi.zendanix.sdk.util.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class JsonMapperTest {
    private final MapperRegistry registry = MapperRegistry.getInstance();

    @Test
    public void annotatedObjectsAreReadFromJsonWithNestedLists() {
        // The second advertise entry carries only an id, to show how absent fields read.
        AdvertiseResponse response = (AdvertiseResponse) registry.getMapper(AdvertiseResponse.class)
                .getObject("{\"code\":0,\"message\":\"ok\",\"advertises\":[{\"id\":7,\"app_name\":\"美食\","
                        + "\"url_type\":2,\"url\":\"http://x/\"},{\"id\":8}]}");
        assertEquals(0, response.getCode());
        assertEquals("ok", response.getMessage());
        assertEquals(2, response.getAdvertiseItems().size());
        AdvertiseItem item = response.getAdvertiseItems().get(0);
        assertEquals(7, item.getId());
        assertEquals("美食", item.getAppName());
        assertEquals(2, item.getUrlType());
        // A string field absent from the JSON reads as "" rather than null, as item 8's app_name
        // shows.
        assertEquals("", response.getAdvertiseItems().get(1).getAppName());

        AppInfoResponse info = (AppInfoResponse) registry.getMapper(AppInfoResponse.class)
                .getObject("{\"code\":3,\"size\":3000000000}");
        assertEquals(3, info.getCode());
        assertEquals(3000000000L, info.getSize());
        assertNull(info.getAdvertiseItems());

        assertNull(registry.getMapper(AdvertiseResponse.class).getObject("not json"));
        assertNull(registry.getMapper(AdvertiseResponse.class).getObject(null));
    }

    @Test
    public void annotatedObjectsAreWrittenUnderTheirKeysAndReadBack() throws Exception {
        AdvertiseItem item = (AdvertiseItem) registry.getMapper(AdvertiseItem.class)
                .getObject("{\"id\":5,\"package_name\":\"com.a\",\"url_type\":1}");
        JSONObject json = new JSONObject(registry.getMapper(AdvertiseItem.class).toJson(item));
        assertEquals(5, json.getInt("id"));
        assertEquals("com.a", json.getString("package_name"));
        assertEquals(1, json.getInt("url_type"));

        AdvertiseItem back = (AdvertiseItem) registry.getMapper(AdvertiseItem.class).getObject(json.toString());
        assertEquals("com.a", back.getPackageName());
        assertNull(registry.getMapper(AdvertiseItem.class).toJson(null));
    }

    @Test
    public void mapsAreWrittenWithNestedObjectsAndReadBack() throws Exception {
        // DeviceInfo is written as a nested JSON object under device_info, with its own keys such
        // as os_version.
        DeviceInfo info = new DeviceInfo();
        info.setModel("m1");
        info.setOsVersion(35);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("protocol", 10000);
        params.put("device_id", "d");
        params.put("device_info", info);

        JsonMapper mapper = registry.getMapper(HashMap.class);
        assertTrue(mapper instanceof MapJsonMapper);
        JSONObject json = new JSONObject(mapper.toJson(params));
        assertEquals(10000, json.getInt("protocol"));
        assertEquals("m1", json.getJSONObject("device_info").getString("model"));
        assertEquals(35, json.getJSONObject("device_info").getInt("os_version"));

        // The map read back still holds device_info in a form toJson can write again as a nested
        // object with model "m1".
        Map<?, ?> back = (Map<?, ?>) mapper.getObject(json.toString());
        assertEquals("d", back.get("device_id"));
        JSONObject again = new JSONObject(mapper.toJson(back));
        assertEquals("m1", again.getJSONObject("device_info").getString("model"));
        // A List value is written as a JSON array, so index 1 of tags is "b".
        params.put("tags", Arrays.asList("a", "b"));
        assertEquals("b", new JSONObject(mapper.toJson(params)).getJSONArray("tags").getString(1));
        assertNull(mapper.toJson("not a map"));
        assertNull(mapper.getObject("{broken"));
    }

    /**
     * Covers field types the response classes lack: a float, a list of strings, a nested annotated
     * object and a list of such objects. The fields are package-private and are read without
     * getters.
     */
    public static class Sample {
        @JsonField(key = "ratio")
        float ratio;
        @JsonField(key = "tags")
        List<String> tags;
        @JsonField(key = "item")
        AdvertiseItem item;
        @JsonField(key = "items")
        List<AdvertiseItem> items;
    }

    @Test
    public void fieldsOfOtherTypesListsOfValuesAndNestedObjectsMapBothWays() {
        JsonMapper mapper = registry.getMapper(Sample.class);
        Sample sample = (Sample) mapper.getObject("{\"ratio\":1.5,\"tags\":[\"x\",\"y\"],"
                + "\"item\":{\"id\":5},\"items\":[{\"id\":6}]}");
        assertEquals(Arrays.asList("x", "y"), sample.tags);
        assertEquals(5, sample.item.getId());

        // Writing and reading back keeps the string list, the nested item's id 5 and the listed
        // item's id 6.
        Sample back = (Sample) mapper.getObject(mapper.toJson(sample));
        assertEquals(Arrays.asList("x", "y"), back.tags);
        assertEquals(5, back.item.getId());
        assertEquals(6, back.items.get(0).getId());
    }

    @Test
    public void registryKeepsOneMapperPerClassAndTakesRegisteredOnes() {
        assertSame(registry.getMapper(AdvertiseItem.class), registry.getMapper(AdvertiseItem.class));
        JsonMapper custom = new MapJsonMapper(registry);
        // After register, getMapper for Object.class returns the custom instance rather than one
        // it builds itself.
        registry.register(Object.class, custom);
        assertSame(custom, registry.getMapper(Object.class));
    }
}
