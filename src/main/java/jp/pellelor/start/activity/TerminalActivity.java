/*
 * Opens the terminal screen, optionally titled from the title extra, and feeds its fragment shell
 * lines built from the launch intent. The lines are su when rooted, then the command, then a
 * script run from the data URI's path.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.R;
import jp.pellelor.start.fragment.TerminalFragment;

public class TerminalActivity extends BaseActivity {
    TerminalFragment terminalFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_terminal);
        setTitle(R.string.app_name_terminal);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayShowHomeEnabled(false);

        terminalFragment = (TerminalFragment) getSupportFragmentManager().findFragmentById(R.id.terminal);

        Intent intent = getIntent();
        if (intent != null) {
            // Not launched from history
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                    == 0) {
                String title = intent.getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                }

                List<String> lines = new ArrayList<String>();
                if (intent.getBooleanExtra("rooted", false)) {
                    lines.add("su");
                }

                String command = intent.getStringExtra("command");
                // A missing command or the plain shell path adds nothing. With rooted true,
                // command ls and data path /sdcard/a.sh, the lines are su, ls and /system/bin/sh
                // "/sdcard/a.sh"; the quotes keep a path with spaces as one argument.
                if (!(TextUtils.isEmpty(command) ||
                        "/system/bin/sh".equals(command))) {
                    lines.add(command);
                }

                Uri data = intent.getData();
                if (data != null) {
                    lines.add(String.format("%s \"%s\"",
                            "/system/bin/sh", data.getPath()));
                }

                // A recreated screen has a new shell; the launch's commands ran in the first one.
                if (savedInstanceState == null) {
                    terminalFragment.sendLines(lines);
                }
            }
        }
    }
}
