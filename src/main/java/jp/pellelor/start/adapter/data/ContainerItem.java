/*
 * A display-only item. The constructor sets data, icon, title and description, click and
 * long-click do nothing, and setLevelOverwrite lets a caller assign the level field directly.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

/**
 * コンテナアイテムクラス 表示用のプロパティだけを持つアイテム
 */
public class ContainerItem extends Item {
    public ContainerItem() {
    }

    public ContainerItem(Object data, Drawable icon, String title, String description) {
        super(data);
        setIcon(icon);
        setTitle(title);
        setDescription(description);
    }

    public int getLevel() {
        return level;
    }

    /** レベルオーバライド機能 */
    public void setLevelOverwrite(int level) {
        this.level = level;
    }

    /**
     * Clicks are ignored, so the row acts as a static entry.
     */
    public void click(Activity activity, BaseAdapter adapter) {
    }

    public Object getData() {
        return data;
    }

    public void longClick(Activity activity, BaseAdapter adapter) {
    }

}
