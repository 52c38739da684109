/*
 * Edit form for an app entry: it receives a flattened component name, looks the activity up in the
 * cache, shows its icon and label, and on OK returns the same activity as a flattened component
 * name. If the cache has no entry, the host activity is closed as cancelled. The default icon for
 * every slot comes from an app item built from the stored activity info.
 */
package jp.pellelor.start.fragment.edit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.AppItem;
import jp.pellelor.start.util.CacheManager;

/**
 * アプリ情報の編集に利用するフラグメント
 */
public class AppFormFragment extends FormFragment {
    /** アクティビティ情報 */
    ActivityInfo activityInfo;

    /** アイコンを表示するImageView */
    ImageView iconView;

    /** ラベルテキストを表示するTextView */
    TextView labelView;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.flg_form_app, container, false);
        getActivity().setTitle(R.string.ui_title_edit_app_activity);

        iconView = (ImageView)v.findViewById(R.id.app_icon);
        labelView = (TextView)v.findViewById(R.id.app_label);
        return v;
    }

    @Override
    public final void setData(Object data) {
        String componentName = (String)data;
        ActivityInfo activityInfo =
            CacheManager.getInstance().getActivityInfo(componentName);
        // With an unknown component there is nothing to show, so the editor ends with a cancel
        // result instead of showing an empty form.
        if (activityInfo == null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
            return;
        }

        PackageManager pm = getActivity().getPackageManager();
        // Kept so that the icon and result methods can rebuild from it later.
        this.activityInfo = activityInfo;
        iconView.setImageDrawable(activityInfo.loadIcon(pm));
        labelView.setText(activityInfo.loadLabel(pm));
    }

    @Override
    public final Drawable getIconDrawable(int iconIndex) {
        Drawable icon = null;
        // Any failure while building the item leaves the result null, so the icon view is cleared.
        try {
            AppItem appItem = new AppItem(activityInfo);
            icon = appItem.getIcon();
        } catch (Exception e) {
            // nop.
        }
        return icon;
    }

    @Override
    public final Serializable getResultData() {
        ComponentName component = new ComponentName(
            activityInfo.packageName, activityInfo.name
        );
        return component.flattenToString();
    }
}
