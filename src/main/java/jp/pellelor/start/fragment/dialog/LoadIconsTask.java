/*
 * Fills IconPickerDialog's list in a fixed order: a default-icon row with no Intent, one row per
 * installed icon theme package, then one row per activity that handles an image GET_CONTENT
 * request. Rows are published one by one from the background step and appended to the adapter's
 * root item in the progress callback. Example: two theme packages and one gallery app give four
 * rows, with the default first and the gallery last.
 */
package jp.pellelor.start.fragment.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.IconPickerActivity;
import jp.pellelor.start.adapter.data.ContainerItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.util.IconThemes;
import jp.pellelor.start.util.ManagedTask;
import jp.pellelor.start.util.PackageUtil;

final class LoadIconsTask extends ManagedTask<Void, Item, Void> {

    final IconPickerDialog dialog;

    @Override
    protected Void doInBackground(Void... params) {
        super.doInBackground(params);

        // An exception stops all later rows; rows already published remain.
        try {
            // The null Intent marks the default icon, and IconPickedListener passes it on as null.
            publishProgress(new Item[]{
                        new ContainerItem(null,
                        App.loadDrawable(R.drawable.ic_blank),
                        App.getResString(R.string.ui_default_icon), null)
                    });

            PackageManager pm = dialog.getContext().getPackageManager();
            Map<String, ResolveInfo> packages = IconThemes.getThemePackages(App.getInstance());
            for (Map.Entry<String, ResolveInfo> entry : packages.entrySet()) {
                // A theme row opens IconPickerActivity with the theme's package name under the
                // "package" extra.
                Intent intent = new Intent(dialog.getContext(), IconPickerActivity.class);
                intent.putExtra("package", entry.getKey());
                Item item = new ContainerItem(intent,
                	entry.getValue().loadIcon(pm),
                	entry.getValue().loadLabel(pm).toString(), null);
                publishProgress(new Item[]{ item });
            }

            Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
            picker.setType("image/*");

            // The query only finds the handlers; each one gets its own explicit Intent below, so
            // choosing a row opens that exact activity.
            List<ResolveInfo> list = PackageUtil.queryActivities(picker);

            for (ResolveInfo ri : list) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                Item item = new ContainerItem(intent,
                        ri.loadIcon(pm), ri.loadLabel(pm).toString(), null);
                publishProgress(new Item[]{ item });
            }
        } catch (Exception e) {
            // Do nothing
        }

        return null;
    }

    @Override
    protected final void onProgressUpdate(Item... values) {
        super.onProgressUpdate(values);
        for (Item item : values) {
            dialog.adapter.getRootItem().add(item);
        }
        dialog.adapter.notifyDataSetChanged();
    }

    LoadIconsTask(IconPickerDialog dialog) {

        this.dialog = dialog;
    }
}
