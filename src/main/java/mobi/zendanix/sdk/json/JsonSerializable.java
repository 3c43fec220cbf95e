/*
 * Lets a type render itself as a JSON string.
 */
package mobi.zendanix.sdk.json;

public interface JsonSerializable {
    public abstract String toJsonString();
}
