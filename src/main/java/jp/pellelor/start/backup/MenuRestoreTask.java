/*
 * Copies the menu file from the backup folder into private app storage. If the backup file is
 * missing, nothing happens and the restore still reports success.
 */
package jp.pellelor.start.backup;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.util.ItemFiles;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class MenuRestoreTask extends BackupTask
{
    private String fileName;

    public MenuRestoreTask()
    {
        this("menu.json");
    }

    public MenuRestoreTask(String fileName)
    {
        this.fileName = fileName;
    }

    protected void doBackup() throws IOException, JsonFormatException
    {
        File src = new File(dir, fileName);

        if (src.exists())
        {
            // json形式が合っているか確認
            ItemFiles.readItem(new FileInputStream(src));

            // Reached only if ItemFiles.readItem parsed the file without a JsonFormatException, so
            // malformed JSON never replaces the current menu; MODE_PRIVATE overwrites the existing
            // file.
            File dest = App.getInstance().getFileStreamPath(fileName);

            FileUtils.copyFile(new FileInputStream(src),
                               App.getInstance().openFileOutput(dest.getName(), Context.MODE_PRIVATE));

        }
    }
}
