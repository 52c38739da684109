/*
 * Detail panel for a saved script. Title, icon and metas come straight from the Script parsed out
 * of the data string. The action group is built later by a ScriptLoadTask, so getActionGroups
 * returns null and the task adds the group when it finishes.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.ScriptItem;
import jp.pellelor.start.data.Script;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class ScriptDetail extends Panel {

    Script script;

    public ScriptDetail(Activity activity, String data) throws IOException, JsonFormatException {
        super(activity);
        script = (Script) new ScriptItem(data).getData();

        bind();
    }

    @Override
    protected final List getActionGroups() {
        if (script != null) {
            // The task queries the package manager off the main thread and adds its group through
            // addActionGroup.
            new ScriptLoadTask(this).execute();
        }

        return null;
    }

    static Intent createRunIntent(Script script) {
        Intent intent = new Intent("jackpal.androidterm.RUN_SCRIPT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        String command = ScriptItem.makeCommand(script);
        // A rooted script gets su on its own line first, so the command runs in the root shell
        // that su opens.
        String initialCommand = (!script.rooted) ? command
                : "su\n" + command;
        intent.putExtra("jackpal.androidterm.iInitialCommand", initialCommand);

        return intent;
    }

    @Override
    protected final String getDescription() {
        return null;
    }

    @Override
    protected final Drawable getIcon() {
        return ScriptItem.getIcon(script.rooted);
    }

    @Override
    protected final List getMetas() {
        List<MetaItem> items = new ArrayList<MetaItem>();

        if (script != null) {
            items.add(new MetaItem(R.string.ui_script_cmd, ScriptItem.makePreview(script)));
            // Yes/no entry showing whether the script is rooted.
            items.add(new MetaItem(script.rooted ? android.R.string.yes : android.R.string.no));
        }

        return items;
    }

    @Override
    protected final String getTitle() {
        return script.getTitle();
    }
}
