/*
 * Loads pref.json from the backup folder through PrefsIo; a missing file fails with the
 * file-not-found error.
 */
package jp.pellelor.start.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.pellelor.start.util.PrefsIo;

import org.xmlpull.v1.XmlPullParserException;

public final class PrefRestoreTask extends BackupTask
{
    protected void doBackup() throws IOException, XmlPullParserException
    {
        PrefsIo.readPrefs(new FileInputStream(new File(dir, "pref.json")));
    }
}
