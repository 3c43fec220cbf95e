/*
 * A button that uses the embedded "download.png" image as its background, carries the label "下载"
 * and has no padding. It also holds an int index that its owner sets and later reads back through
 * getIndex; the index is 0 until setIndex is called.
 */
package mobi.zendanix.sdk.ad.ui;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;

/**
 * 下载按钮，记住所在列表项的位置
 */
public class DownloadButton extends Button {
    private int index;

    public DownloadButton(Context context) {
        super(context);
        setBackgroundDrawable(ResourceLoader.decodeDrawable("download.png"));
        setText("下载");
        setPadding(0, 0, 0, 0);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
