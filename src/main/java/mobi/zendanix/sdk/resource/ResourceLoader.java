/*
 * Turns images stored as Base64 strings in the Resource table, or files in the app's assets, into
 * streams, bitmaps or drawables. Each method catches its own exceptions, logs the key and returns
 * null, so a missing or undecodable resource never throws to the caller. decodeBitmap,
 * decodeDrawable and loadDrawable all start from openResourceStream.
 */
package mobi.zendanix.sdk.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import assets.mobi.shoumeng.sdk.ad.Resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import mobi.zendanix.sdk.util.Logger;

public class ResourceLoader {

    /**
     * 获取资源流
     */
    public static InputStream openResourceStream(String key) {
        InputStream inputStream = null;
        String resourceStr = null;
        try {
            // A null from Resource.get means the key is absent and gives a null stream. Malformed
            // Base64 throws inside the try and also gives null.
            resourceStr = Resource.get(key);
            if (resourceStr != null) {
                inputStream = new ByteArrayInputStream(Base64.decode(
                        resourceStr, Base64.DEFAULT));
            }
        } catch (Exception e) {
            Logger.error("no resource :" + key);
        }
        return inputStream;
    }

    public static Bitmap decodeBitmap(String key) {
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            inputStream = openResourceStream(key);
            if (inputStream != null) {
                // BitmapFactory.decodeStream returns null for data that is not an image.
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Logger.error("no resource :" + key);
        }
        return bitmap;
    }

    public static Drawable decodeDrawable(String key) {
        InputStream inputStream;
        Drawable drawable = null;
        try {
            inputStream = openResourceStream(key);
            if (inputStream != null) {
                drawable = BitmapDrawable.createFromStream(inputStream, key);
            }
        } catch (Exception e) {
            Logger.error("no resource :" + key);
        }
        return drawable;
    }

    public static Drawable decodeAssetDrawable(Context context, String name) {
        InputStream inputStream;
        Drawable drawable = null;
        try {
            // Unlike the other loaders this reads a named file from the app's assets, and open
            // throws when that file is absent.
            inputStream = context.getAssets().open(name);
            if (inputStream != null) {
                drawable = BitmapDrawable.createFromStream(inputStream, name);
                inputStream.close();
            }
        } catch (Exception e) {
            Logger
                    .error("no resource file from assets:" + name);
        }
        return drawable;
    }

    public static Drawable loadDrawable(String key) {
        InputStream inputStream;
        Drawable drawable = null;
        try {
            inputStream = ResourceLoader.openResourceStream(key);
            if (inputStream != null) {
                // Uses the same decoded stream as decodeDrawable but leaves the decoding to
                // DrawableFactory.
                drawable = DrawableFactory.fromStream(inputStream);
            }
        } catch (Exception e) {
            Logger.error("no resource:" + key);
        }
        return drawable;
    }
}
