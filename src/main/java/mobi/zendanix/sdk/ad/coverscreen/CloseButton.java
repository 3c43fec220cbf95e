/*
 * A Button that all three constructors style the same way: a close.png background from
 * ResourceLoader, a fixed short label, text size 10 and no padding.
 */
package mobi.zendanix.sdk.ad.coverscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;

public class CloseButton extends Button {

    public CloseButton(Context context) {
        super(context);
        applyBackground();
    }

    public CloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    public CloseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    /**
     * Protected and called from each constructor after super, so a subclass override runs during
     * construction.
     */
    protected void applyBackground() {
        setBackgroundDrawable(ResourceLoader.decodeDrawable("close.png"));
        setText("关闭");
        setTextSize(10);
        setPadding(0, 0, 0, 0);
    }
}
