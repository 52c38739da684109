/*
 * Lets the user pick an app shortcut and returns it to the caller as a Shortcut. The chosen
 * shortcut's creation intent is started for result, and its ResolveInfo waits in
 * pendingResolveInfo. The returned data then becomes a Shortcut with a title, an intent URI, a
 * package, a type label and an icon. It is sent back together with the caller's type and position
 * extras.
 */
package jp.pellelor.start.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.pellelor.start.R;
import jp.pellelor.start.data.Shortcut;
import jp.pellelor.start.fragment.ShortcutSelectListener;

public class ShortcutChooserActivity extends BaseActivity
        implements ShortcutSelectListener {

    /**
     * Held only in memory between onShortcutSelected and onActivityResult. When it is null, the
     * result is ignored and the screen stays open.
     */
    ResolveInfo pendingResolveInfo;

    /**
     * Stores the icon as a string. A bitmap becomes a base64 PNG data URI, and an icon resource
     * becomes resource:image/png, followed by the package, a slash and the resource name. When
     * neither extra is present, the icon stays unset.
     */
    private Shortcut buildShortcut(Intent data, ResolveInfo resolveInfo) {
        Shortcut result = new Shortcut();
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        result.setTitle(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // toUri(0) serializes the whole intent, extras included, so it can be parsed back later to
        // launch the shortcut.
        result.setUri(intent.toUri(0));
        result.setPackageName(resolveInfo.activityInfo.packageName);
        CharSequence label = resolveInfo.loadLabel(getPackageManager());
        // The label of the chosen activity becomes the type, or null when no label is loaded.
        result.setType(label != null ? label.toString() : null);

        Parcelable icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (icon != null && icon instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) icon;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // The quality of 100 has no effect on lossless PNG. The bitmap is recycled after
                // compressing, and an IOException leaves the shortcut without an icon.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                bitmap.recycle();
                result.setIcon("data:image/png;base64," + Base64.encodeToString(
                        out.toByteArray(), Base64.DEFAULT));
            } catch (IOException e) {
            }
        } else {
            icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (icon != null
                    && icon instanceof ShortcutIconResource) {
                ShortcutIconResource resource = (ShortcutIconResource) icon;
                result.setIcon("resource:image/png,"
                        + resource.packageName
                        + "/" + resource.resourceName);
            }
        }

        return result;
    }

    @Override
    public final void onShortcutSelected(Intent intent, ResolveInfo info) {
        pendingResolveInfo = info;
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // Request code 1 is the one onShortcutSelected uses.
            case 1:
                if (pendingResolveInfo != null) {
                    Shortcut result =
                            buildShortcut(data, pendingResolveInfo);
                    Intent intent = new Intent();
                    // type and position are echoed from the launching intent, and position
                    // defaults to -1 when absent.
                    intent.putExtra("type",
                            getIntent().getStringExtra("type"));
                    intent.putExtra("position",
                            getIntent().getIntExtra("position", -1));
                    intent.putExtra("data", result);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortcut_chooser);
        setTitle(R.string.ui_title_shortcut_chooser_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Up returns to ConfigActivity rather than BaseActivity's preference screen, reusing it with
     * FLAG_ACTIVITY_CLEAR_TOP, and this override does not call finish itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent intent = new Intent(this, ConfigActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
