/*
 * Sizes an image view so its height follows the bitmap's aspect ratio at the offered width;
 * setImageBitmap keeps the bitmap that onMeasure reads.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class AspectImageView extends ImageView {
    private Bitmap bitmap;

    public AspectImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps integer precision: a 200x100 bitmap at width 400
            // gives 100*400/200 = 200.
            int height = bitmap.getHeight() * width/bitmap.getWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }
}
