/*
 * Wraps a Script record as a launcher list entry. The entry's title, optional command preview and
 * rooted or plain icon come from the script and the current AppSettings. Running it goes either to
 * an external terminal app's run-script intent or to the in-app TerminalActivity, depending on
 * scriptUseAte. makeCommand builds the shared command line that both launch paths and makePreview
 * reuse. Long-click and flick delegate to doAction with the configured actions, and toString turns
 * the script back into JSON through ScriptGen.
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
import jp.pellelor.start.activity.TerminalActivity;
import jp.pellelor.start.data.Script;
import jp.pellelor.start.data.ScriptGen;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.PackageUtil;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class ScriptItem extends ExecItem
{
    /**
     * Value of scriptDescriptionType that shows the command preview as the description; any other
     * value leaves the description null.
     */
    public static final int TYPE_SCRIPT_CMD = 1;

    public ScriptItem()
    {

    }

    public ScriptItem(String json) throws IOException, JsonFormatException
    {
        // ScriptGen.get parses the JSON into a Script; parse failures propagate to the caller as
        // IOException or JsonFormatException.
        super(ScriptGen.get(json));
    }

    public ScriptItem(Script script)
    {
        super(script);
    }

    /**
     * Static so code without an item instance can show the same rooted or plain script icon.
     */
    public static Drawable getIcon(boolean rooted)
    {
        return App.loadDrawable(rooted ? R.drawable.ic_script_rooted : R.drawable.ic_script);
    }

    @Override
    protected void loadTitle()
    {
        setTitle(((Script) data).getTitle());
    }

    @Override
    protected void loadDescription()
    {
        String description;

        switch (AppSettings.getInstance().scriptDescriptionType)
        {
            case TYPE_SCRIPT_CMD:
                description = makePreview((Script) data);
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
        Drawable drawable = getIcon(((Script) data).rooted);

        setIcon(drawable);
    }

    /**
     * Appends the path after a space in double quotes, only when it is non-null and non-empty,
     * e.g. exec "sh" with path "/sdcard/a.sh" gives sh "/sdcard/a.sh", and an empty path gives
     * just sh.
     */
    public static String makeCommand(Script script)
    {
        StringBuilder buf = new StringBuilder();

        buf.append(script.getExec());
        if (script.getPath() != null && script.getPath().length() > 0)
        {
            buf.append(" ").append("\"").append(script.getPath()).append("\"");
        }
        return buf.toString();
    }

    /**
     * Display-only form: rooted scripts get a "su ; " prefix, e.g. su ; sh "/sdcard/a.sh"; the
     * actual launch in openAte joins su with a newline instead.
     */
    public static String makePreview(Script script)
    {
        StringBuilder buf = new StringBuilder();
        String command = makeCommand(script);

        if (script.rooted)
        {
            buf.append("su ; ");
        }
        buf.append(command);
        return buf.toString();
    }

    public static boolean open(Script script)
    {
        // Same setting and choice as execute, exposed statically for callers holding only a
        // Script.
        if (AppSettings.getInstance().scriptUseAte)
        {
            return openAte(script);
        }
        else
        {
            return openScriptRunner(script);
        }
    }

    public static boolean openAte(Script script)
    {
        String atePackageName = "jackpal.androidterm";
        // No launch activity for the terminal package means it is not installed, so a toast is
        // shown and false tells the caller nothing was started.
        if (PackageUtil.getLaunchActivityInfo(atePackageName) == null)
        {
            App.showShortToastRes(R.string.msg_launch_script_require_ate);
            return false;
        }
        else
        {
            Intent intent = new Intent("jackpal.androidterm.RUN_SCRIPT");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String command = makeCommand(script);

            if (script.rooted)
            {
                // The command is sent as the line after su, so the terminal runs su first and then
                // the command.
                command = "su\n" + command;
            }
            intent.putExtra("jackpal.androidterm.iInitialCommand", command);
            App.getInstance().startActivity(intent);
        }
        return true;
    }

    /**
     * Root handling is left to TerminalActivity through the rooted extra; the command carries no
     * su prefix, and this path always reports true.
     */
    public static boolean openScriptRunner(Script script)
    {
        Intent intent = new Intent(App.getInstance(), TerminalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", script.getTitle());
        intent.putExtra("command", makeCommand(script));
        intent.putExtra("rooted", script.rooted);
        App.getInstance().startActivity(intent);
        return true;
    }

    @Override
    boolean execute()
    {
        Script script = (Script) data;

        return AppSettings.getInstance().scriptUseAte ? openAte(script) : openScriptRunner(script);
    }

    @Override
    public void longClick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().scriptLongClickAction, activity, adapter);
    }

    @Override
    public void flick(Activity activity, BaseAdapter adapter)
    {
        doAction(AppSettings.getInstance().scriptFlickAction, activity, adapter);
    }

    @Override
    public boolean isDraggable()
    {
        // The item can be dragged only when a flick action is configured, so a flick always has
        // something to do.
        return AppSettings.getInstance().scriptFlickAction != ACTION_NONE;
    }

    public String toString()
    {
        StringWriter writer = new StringWriter();

        // On an IOException, whatever was written before the failure is returned, possibly an
        // empty string.
        try
        {
            ScriptGen.encode(writer, (Script) data);
        }
        catch (IOException e)
        {
            // pass
        }
        return writer.toString();
    }

}
