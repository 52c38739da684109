/*
 * Edit form for a Script entry. onCreateView binds the title, command, path and root inputs and
 * attaches listeners that keep a live preview, and onFileChosen fills the path or the command from
 * the file chooser. setData copies a Script into the inputs, and buildScript reads them back for
 * both the preview and getResultData. setData must run after onCreateView, because the view fields
 * stay null until then.
 */
package jp.pellelor.start.fragment.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;

import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.ScriptItem;
import jp.pellelor.start.data.Script;
import jp.pellelor.start.fragment.dialog.OnFileChosenListener;

public class ScriptFormFragment extends FormFragment implements OnFileChosenListener {

    // HINT: UI 
    EditText titleInput;
    EditText execInput;
    EditText pathInput;
    CheckBox rootedBox;
    TextView previewView;
    TextView pathErrorView;

    /**
     * Builds a new Script from the current inputs, all trimmed. An empty command or title is
     * replaced by a resource string; for example, a blank title field yields the item_script label
     * rather than an empty title. The path is stored as typed, even when empty.
     */
    private Script buildScript() {
        Script script = new Script();
        script.setPath(this.pathInput.getText().toString().trim());
        script.setRooted(this.rootedBox.isChecked());
        String exec = this.execInput.getText().toString().trim();
        if ("".equals(exec)) {
            exec = getString(R.string.ui_exec_help);
        }
        String title = this.titleInput.getText().toString().trim();
        if ("".equals(title)) {
            title = getString(R.string.item_script);
        }
        script.exec = exec;
        script.title = title;
        return script;
    }

    /**
     * プレビュー更新
     */
    protected final void updatePreview() {
        // The watchers call this on every change. It needs the views bound in onCreateView() first, or the
        // fields are still null.
        Script script = buildScript();
        previewView.setText(ScriptItem.makePreview(script));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.flg_form_script, container, false);

        getActivity().setTitle(R.string.ui_title_edit_script_activity);

        view.findViewById(R.id.open_exec).setOnClickListener(new OpenExecClickListener(this));
        view.findViewById(R.id.open).setOnClickListener(new OpenClickListener(this));

        this.titleInput = (EditText) view.findViewById(R.id.title);
        this.pathInput = (EditText) view.findViewById(R.id.path);
        // The watchers are attached before setData can run, so the setText calls in setData fire
        // them, which re-validates the path and refreshes the preview.
        this.pathInput.addTextChangedListener(new PathTextWatcher(this));
        this.execInput = (EditText) view.findViewById(R.id.exec);
        this.execInput.addTextChangedListener(new ExecTextWatcher(this));
        this.rootedBox = (CheckBox) view.findViewById(R.id.rooted);
        this.rootedBox.setOnCheckedChangeListener(new RootedCheckListener(this));
        this.previewView = (TextView) view.findViewById(R.id.preview);
        this.pathErrorView = (TextView) view.findViewById(R.id.path_error);
        // Starts hidden; PathTextWatcher shows it only after a non-empty path that does not exist
        // is entered.
        this.pathErrorView.setVisibility(View.GONE);
        // The first preview is built from the empty inputs, so it shows the fallback command and
        // title right away.
        this.updatePreview();

        return view;
    }

    @Override
    public final void setData(Object data) {
        Script script = (Script) data;
        // A null argument means a new entry, and a default Script fills the inputs.
        if (script == null) {
            script = new Script();
        }
        this.titleInput.setText(script.title);
        this.execInput.setText(script.exec);
        this.pathInput.setText(script.path);
        this.rootedBox.setChecked(script.rooted);
    }

    @Override
    public final Serializable getResultData() {
        return buildScript();
    }

    @Override
    public final Drawable getIconDrawable(int position) {
        // The icon ignores position and depends only on the root checkbox.
        return ScriptItem.getIcon(this.rootedBox.isChecked());
    }

    // HINT: ファイルの選択結果受け取り
    @Override
    public final void onFileChosen(File file, int id) {
        // R.id.open fills the path, and also the title when the title is empty; for example,
        // choosing /sdcard/run.sh in a blank form sets the title to run.sh. R.id.open_exec fills
        // only the command, and any other id is ignored.
        switch (id) {
        case R.id.open:
            this.pathInput.setText(file.getPath());
            String title = titleInput.getText().toString();
            if ("".equals(title)) {
                this.titleInput.setText(file.getName());
            }
            break;
        case R.id.open_exec:
            this.execInput.setText(file.getPath());
            break;
        }
    }

}
