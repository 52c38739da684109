/*
 * Wraps a Url bookmark as a launcher list entry. It shows the bookmark title, the URL as an
 * optional description and a fixed web icon, and opens the URL through a view intent. Long-click
 * and flick run the configured actions, and toString turns the record back into JSON through
 * UrlGen.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.StringWriter;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Url;
import jp.pellelor.start.data.UrlGen;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IntentFactory;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class UrlItem extends ExecItem
{
    /**
     * Value of urlDescriptionType that shows the URL; any other value gives no description.
     */
    public static final int TYPE_URL_URL = 1;

    public UrlItem()
    {

    }

    public UrlItem(String json) throws IOException, JsonFormatException
    {
        this(UrlGen.get(json));
    }

    public UrlItem(Url url)
    {
        super(url);
    }

    /**
     * Every URL gets the same web icon whatever the argument.
     */
    public static Drawable getIcon(Url url)
    {
        return App.loadDrawable(R.drawable.ic_web);
    }

    @Override
    protected void loadTitle()
    {
        setTitle(((Url) data).title);
    }

    @Override
    protected void loadDescription()
    {
        String description;

        switch (AppSettings.getInstance().urlDescriptionType)
        {
            case TYPE_URL_URL:
                description = ((Url) data).getUrl();

                break;

            default:
                description = null;
                break;
        }
        setDescription(description);
    }

    @Override
    protected void loadIcon()
    {
        Drawable drawable = getIcon((Url) data);

        setIcon(drawable);
    }

    @Override
    public boolean execute()
    {
        // No catch here, so an exception from startActivity, such as no handler for the URL,
        // reaches the caller.
        Intent intent = IntentFactory.createViewIntent(((Url) data).getUrl());

        App.getInstance().startActivity(intent);
        return true;
    }

    @Override
    public void longClick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().urlLongClickAction, activity, adapter);
    }

    @Override
    public void flick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().urlFlickAction, activity, adapter);
        // The adapter is refreshed after the flick action so the list redraws.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDraggable()
    {
        // The item can be dragged only when a flick action is configured.
        return AppSettings.getInstance().urlFlickAction != ACTION_NONE;
    }

    public String toString()
    {
        StringWriter writer = new StringWriter();

        // On an IOException, the partial JSON written so far is returned.
        try
        {
            UrlGen.encode(writer, (Url) data);
        }
        catch (IOException e)
        {
            // pass
        }
        return writer.toString();
    }
}
