/*
 * Writes the app preferences through PrefsIo into pref.json in the backup folder, replacing any
 * earlier backup.
 */
package jp.pellelor.start.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.pellelor.start.util.PrefsIo;

import org.xmlpull.v1.XmlPullParserException;

public final class PrefBackupTask extends BackupTask
{
    protected void doBackup() throws IOException, XmlPullParserException
    {
        PrefsIo.writePrefs(new FileOutputStream(new File(dir, "pref.json")));
    }
}
