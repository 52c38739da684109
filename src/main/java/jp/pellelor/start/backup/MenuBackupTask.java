/*
 * Copies the menu file, menu.json by default, from private app storage into the backup folder. If
 * the private file is missing, nothing is written and the backup still reports success.
 */
package jp.pellelor.start.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.App;

public final class MenuBackupTask extends BackupTask
{
    private String fileName;

    public MenuBackupTask()
    {
        this("menu.json");
    }

    public MenuBackupTask(String fileName)
    {
        this.fileName = fileName;
    }

    protected void doBackup() throws IOException
    {
        File src = App.getInstance().getFileStreamPath(fileName);

        if (src.exists())
        {
            FileUtils.copyFile(App.getInstance().openFileInput(src.getName()),
                               new FileOutputStream(new File(dir, fileName)));
        }
    }
}
