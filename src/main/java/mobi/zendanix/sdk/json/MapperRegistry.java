package mobi.zendanix.sdk.json;

import java.util.HashMap;
import java.util.Map;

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

            mappers.put(objClass, mapper);
        }

        return mapper;
    }

}
