/*
 * Declares conversion between JSON text and objects in both directions.
 */
package mobi.zendanix.sdk.json;

public interface JsonMapper {

    /**
     *
     * 获取对象实例
     *
     * @return json对象实例
     */
    Object getObject(String json);

    /**
     * 转为json字符串
     */
    String toJson(Object obj);
}
