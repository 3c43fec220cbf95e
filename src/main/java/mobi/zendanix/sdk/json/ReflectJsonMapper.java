/*
 * Maps JSON objects to instances of one class and back, using only fields marked with JsonField.
 * The constructor scans the class and its superclasses once to build a table from key to field.
 * getObject fills a new instance, delegating list elements and nested objects to mappers from the
 * shared registry. toJson writes each mapped field through the registry's value conversion. Both
 * directions return null on null input or on any exception.
 */
package mobi.zendanix.sdk.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReflectJsonMapper implements JsonMapper {
    private Class prototypeClass;
    private MapperRegistry registry;
    /**
     * Maps each JSON key to its field, covering the declared fields of the class and of every
     * superclass below Object.
     */
    private Map<String, Field> fieldMap;

    protected ReflectJsonMapper(MapperRegistry registry, Class prototypeClass) {
        this.registry = registry;
        this.prototypeClass = prototypeClass;
        this.fieldMap = new HashMap<String, Field>();

        while (prototypeClass != null && !prototypeClass.equals(Object.class)) {
            Field[] fields = prototypeClass.getDeclaredFields();
            for (Field field : fields) {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                if(jsonField != null) {
                    // Subclass fields are stored before superclass fields, so when two levels use
                    // the same key, the superclass field replaces the subclass one.
                    fieldMap.put(jsonField.key(), field);
                }
            }

            prototypeClass = prototypeClass.getSuperclass();
        }
    }

    @Override
    public Object getObject(String json) {
        try {
            if (json == null) {
                return null;
            }

            // Needs a no-argument constructor reachable by reflection. Otherwise the exception is
            // caught and the whole result is null.
            Object obj = prototypeClass.newInstance();

            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = fieldMap.keySet().iterator();

            while (keys.hasNext()) {
                String jsonField = keys.next();

                Field field = fieldMap.get(jsonField);

                field.setAccessible(true);

                if (field.getType() == String.class) {
                    // A missing key still sets a default: "" for strings, false for booleans, and
                    // 0 for the numeric types, including wrapper-typed fields.
                    field.set(obj, jsonObject.optString(jsonField, ""));
                } else if (field.getType() == Boolean.TYPE
                        || field.getType() == Boolean.class) {
                    field.set(obj, jsonObject.optBoolean(jsonField, false));
                } else if (field.getType() == Integer.TYPE
                        || field.getType() == Integer.class) {
                    field.set(obj, jsonObject.optInt(jsonField, 0));
                } else if (field.getType() == Double.TYPE
                        || field.getType() == Double.class) {
                    field.set(obj, jsonObject.optDouble(jsonField, 0.0));
                } else if (field.getType() == Long.TYPE
                        || field.getType() == Long.class) {
                    field.set(obj, jsonObject.optLong(jsonField, 0));
                } else if (List.class.isAssignableFrom(field.getType())) {
                    JSONArray jsonArray = jsonObject.optJSONArray(jsonField);
                    // An absent key or a non-array value leaves the list field as the constructor
                    // set it.
                    if (jsonArray != null) {
                        // The element class comes from the field's declared generic type, so
                        // List<Item> gives Item. A raw List fails this cast, which makes getObject
                        // return null.
                        ParameterizedType pt = (ParameterizedType) field
                                .getGenericType();
                        Class clz = (Class) pt.getActualTypeArguments()[0];
                        JsonMapper mapper = registry.getMapper(clz);
                        List list = new ArrayList();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray
                                    .optJSONObject(i);
                            // Elements that are JSON objects are mapped to the element class.
                            // Anything else, such as a string or number, is added as the raw JSON
                            // value.
                            list.add(itemObject != null ? mapper
                                    .getObject(itemObject.toString())
                                    : jsonArray.get(i));
                        }

                        field.set(obj, list);
                    }
                } else {

                    // Any other field type is treated as a nested object, and a missing or
                    // non-object value leaves the field untouched.
                    JsonMapper mapper = registry.getMapper(field.getType());
                    if (mapper != null) {
                        JSONObject valueObject = jsonObject
                                .optJSONObject(jsonField);
                        if (valueObject != null) {
                            Object value = mapper.getObject(valueObject
                                    .toString());
                            field.set(obj, value);
                        }
                    }

                }
            }

            return obj;
        } catch (Exception exception) {
            // do nothing
        }

        return null;
    }

    @Override
    public String toJson(Object obj) {
        if (obj != null) {
            if (obj instanceof JsonSerializable) {
                // Objects that serialize themselves skip the field table entirely.
                return ((JsonSerializable) obj).toJsonString();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();

                    Iterator<String> keys = fieldMap.keySet().iterator();

                    while (keys.hasNext()) {
                        String jsonField = keys.next();

                        Field field = fieldMap.get(jsonField);
                        field.setAccessible(true);
                        // org.json's put with a null value removes the key, so null fields are
                        // left out of the output.
                        jsonObject.put(jsonField, registry.toJsonValue(field.get(obj)));
                    }

                    return jsonObject.toString();
                } catch (Exception exception) {
                    // do nothing
                }
            }
        }

        return null;
    }

}
