/*
 * Converts density-independent pixels to pixels using the context's display metrics.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 显示相关属性转换
 */
public class DisplayUtil {
    /**
     * 将DP转成PX
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, so 1.5dp at density 1.5 gives 2.25 and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
