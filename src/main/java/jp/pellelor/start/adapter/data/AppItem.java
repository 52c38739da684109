/*
 * Wraps one launchable activity as a list entry. It can be built from an ActivityInfo or from a
 * flattened component name that CacheManager resolves, and that flattened string is also its
 * serialized form through toString and the form-data methods. Title and description are read at
 * construction unless lazy loading is on, and the description follows the appDescriptionType
 * setting. execute starts the activity and tells ExecItem whether to close the launcher, while
 * flick and longClick map gestures to action codes stored in AppSettings.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.io.Serializable;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.IconLoader;
import jp.pellelor.start.util.IntentFactory;
import jp.pellelor.start.util.PackageUtil;
import jp.pellelor.start.util.PlaceholderDrawable;

/**
 * アプリアイテムクラス
 */
public final class AppItem extends ExecItem {
    /** 説明文字列：パッケージ名 */
    public static final int TYPE_APP_PACKAGE    = 1;
    /** 説明文字列：アプリバージョン */
    public static final int TYPE_APP_VERSION    = 2;
    /** 説明文字列：アプリの説明 */
    public static final int TYPE_APP_DESCRIPTION = 3;

    /** 説明文字列：ファイルパス */
    public static final int TYPE_FILE_PATH        = 1;
    /** 説明文字列：ファイルサイズ */
    public static final int TYPE_FILE_SIZE        = 2;
    /** 説明文字列：最終更新日時 */
    public static final int TYPE_FILE_MODIFIED_AT = 3;
    /** 説明文字列：マイムタイプ */
    public static final int TYPE_FILE_MIME        = 4;

    /**
     * data stays null until setData or setFormData supplies an ActivityInfo, and most methods cast
     * data to ActivityInfo.
     */
    public AppItem() {
    }

    public AppItem(ActivityInfo info) {
        super(info);
        loadLabels();
    }

    public AppItem(ComponentName compName) throws PackageManager.NameNotFoundException {
        this(compName.flattenToString());
    }

    /**
     * Expects a flattened component name, for example "com.example/com.example.Main". It throws
     * NameNotFoundException when CacheManager has no activity for it, so no item is built with
     * null data.
     */
    public AppItem(String compName) throws PackageManager.NameNotFoundException {
        // Null is passed up because the lookup can only run after the super call; data is assigned
        // directly below.
        super(null);
        
        ActivityInfo info = CacheManager.getInstance().getActivityInfo(compName);
        if (info == null) throw new PackageManager.NameNotFoundException(compName);
        
        data = info;
        loadLabels();
    }

    /**
     * With lazy loading enabled, nothing is read here, and title and description stay unset at
     * construction.
     */
    private void loadLabels() {
        if (!AppSettings.getInstance().enableLazyLoading) {
            loadTitle();
            loadDescription();
        }
    }

    /**
     * Returns true only when the caller should close: it returns false when the launch is refused
     * or when the started activity belongs to this app. Exceptions from startActivity reach
     * doMainAction, which turns them into toasts.
     */
    final boolean execute() {
        boolean ok = false;
        
        // 外部公開されていないActivityの起動を許可するかどうかの判断
        ActivityInfo info = (ActivityInfo) data;
        // A non-exported activity may start only if its package name begins with this app's
        // package name. For example, "jp.pellelor.start.addon.autocategory" passes this check.
        if (!info.exported && !info.packageName.startsWith(App.getInstance().getPackageName())) {
            // A refused launch shows a toast and leaves ok false, so the launcher stays open.
            App.showShortToastRes(R.string.msg_error_launch_not_exported_activity);
            
        } else {
            Intent intent = IntentFactory.createLaunchIntent(info.packageName, info.name);
            App.getInstance().startActivity(intent);
            
            // 自分自身が起動された場合は終了しない
            ok = !App.getInstance().getPackageName().equals(info.packageName);
        }
        
        return ok;
    }

    /**
     * The list is refreshed after every flick, whichever action was configured.
     */
    public final void flick(Activity activity, BaseAdapter adapter) {
        doAction(AppSettings.getInstance().appFlickAction, activity, adapter);
        adapter.notifyDataSetChanged();
    }

    public final ActivityInfo getData() {
        return (ActivityInfo) data;
    }

    /**
     * Uses the flattened component name, the same string that setFormData and the String
     * constructor accept, so an item round-trips through it.
     */
    public final Serializable getFormData() {
        return this.toString();
    }

    /**
     * Returns the field icon if one is set; otherwise it looks in IconLoader's shared cache, keyed
     * by flattened component name. A missing icon is cached as a PlaceholderDrawable so later
     * calls skip the lookup, but the placeholder is returned as null.
     */
    public final Drawable getIcon() {
        if (icon != null) {
            return icon;
        }
        
        IconLoader iconLoader = IconLoader.getInstance();
        ActivityInfo info = (ActivityInfo) data;
        ComponentName cn = new ComponentName(info.packageName, info.name);
        String key = cn.flattenToString();
        // This local shadows the icon field, so the result is not stored on the item.
        Drawable icon = (Drawable) iconLoader.iconCache.get(key);
        
        if (icon == null) {
            icon = iconLoader.getIcon(cn);
            
            // プレースホルダをセットします
            if (icon == null) {
                icon = new PlaceholderDrawable();
            }
            
            iconLoader.iconCache.put(key, icon);
        }
        
        if (icon instanceof PlaceholderDrawable) {
            icon = null;
        }
        
        return icon;
    }

    public final boolean isDraggable() {
        // The item can only be dragged when a flick action other than ACTION_NONE is configured.
        return AppSettings.getInstance().appFlickAction != ACTION_NONE;
    }

    protected final void loadDescription() {
        String desc = null;
        
        // Any type other than the three listed leaves desc null, and that null is passed to
        // setDescription.
        switch (AppSettings.getInstance().appDescriptionType) {
            case TYPE_APP_PACKAGE:
                // パッケージ名表示
                desc = ((ActivityInfo) data).packageName;
                break;
            
            case TYPE_APP_VERSION:
                // バージョン情報表示
                desc = PackageUtil.getVersionName((ActivityInfo) data);
                if (!TextUtils.isEmpty(desc)) {
                    // For example, version name "1.2.0" is shown as "v1.2.0"; a null or empty
                    // version name gets no prefix.
                    desc = "v" + desc;
                }
                break;
            
            case TYPE_APP_DESCRIPTION:
                desc = PackageUtil.getActivityDescription((ActivityInfo) data);
                break;
        }
        
        setDescription(desc);
    }

    protected final void loadTitle() {
        String title = PackageUtil.getActivityLabel((ActivityInfo) data).toString();
        setTitle(title);
    }

    public final void longClick(Activity activity, BaseAdapter adapter) {
        doAction(AppSettings.getInstance().appLongClickAction, activity, adapter);
    }

    public final void setFormData(Serializable value) {
        // Expects a flattened component name. An unknown name throws IllegalArgumentException and
        // leaves data unchanged.
        ActivityInfo info = CacheManager.getInstance().getActivityInfo((String) value);
        if (info == null) throw new IllegalArgumentException("could not found activity.");

        setData(info);
    }

    /**
     * Package "com.example" with class "com.example.Main" gives "com.example/com.example.Main".
     */
    public final String toString() {
        ActivityInfo info = (ActivityInfo)data;
        ComponentName cn = new ComponentName(info.packageName, info.name);
        return cn.flattenToString();
    }

}
