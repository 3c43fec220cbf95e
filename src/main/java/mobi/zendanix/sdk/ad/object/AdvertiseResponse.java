/*
 * Holds the list of advertise items from an ad request, bound to the "advertises" JSON key.
 */
package mobi.zendanix.sdk.ad.object;

import java.util.List;

import mobi.zendanix.sdk.json.JsonField;
import mobi.zendanix.sdk.server.ServerResponse;

public class AdvertiseResponse extends ServerResponse {

    @JsonField(key = "advertises")
    private List<AdvertiseItem> advertiseItems;

    /**
     * Stays null if the key was never filled, so callers must check before iterating.
     */
    public List<AdvertiseItem> getAdvertiseItems() {
        return advertiseItems;
    }

    public void setAdvertiseItems(List<AdvertiseItem> advertiseItems) {
        this.advertiseItems = advertiseItems;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdvertiseResponse{");
        sb.append(super.toString()).append(',');
        // A null list prints as "null".
        sb.append("advertiseItems=").append(advertiseItems);
        sb.append('}');
        return sb.toString();
    }
}
