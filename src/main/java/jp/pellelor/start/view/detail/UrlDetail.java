/*
 * Detail panel for a saved URL. Its title and single meta come from the parsed Url. The open and
 * send groups are filled in later by a UrlLoadTask, which uses createIntent both for the query and
 * for each per-app target.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.UrlItem;
import jp.pellelor.start.data.Url;
import jp.pellelor.start.util.IntentFactory;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class UrlDetail extends Panel {

    Url url;

    public UrlDetail(Activity activity, String data) throws IOException, JsonFormatException {
        super(activity);
        url = (Url) new UrlItem(data).getData();

        bind();
    }

    @Override
    protected final List getActionGroups() {
        // Returns null for now; the task adds the groups once resolved, and it is not started when
        // there is no URL.
        if (url != null) {
            new UrlLoadTask(this).execute();
        }

        return null;
    }

    /**
     * Only ACTION_SEND and ACTION_VIEW are supported, and any other action string reaches the
     * throw below. The send intent carries the URL as plain text and adds the title only when it
     * is non-null.
     */
    static Intent createIntent(String action, Url url) {
        switch (action) {
        case Intent.ACTION_SEND: {
            String title = url.title;

            final Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, url.url);
            if (title != null) {
                i.putExtra(Intent.EXTRA_TITLE, title);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return i;
        }
        case Intent.ACTION_VIEW:
            return IntentFactory.createViewIntent(url.url);
        }
        throw new InvalidParameterException("invalid action.");
    }

    @Override
    protected final String getDescription() {
        return null;
    }

    @Override
    protected final Drawable getIcon() {
        return UrlItem.getIcon(url);
    }

    @Override
    protected final List getMetas() {
        List<MetaItem> items = new ArrayList<MetaItem>();

        if (url != null) {
            items.add(new MetaItem(R.string.ui_url_url, url.getUrl()));
        }

        return items;
    }

    @Override
    protected final String getTitle() {
        return url.title;
    }
}
