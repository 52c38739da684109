/*
 * Base class for backup and restore jobs that move app data to and from a fixed folder on external
 * storage. runBackup checks that storage is mounted, creates the folder, calls the subclass's
 * doBackup and maps any exception to an error string. The job runs either through AsyncTask
 * (onPreExecute, then doInBackground, then onPostExecute) or synchronously through run, which
 * calls the same steps in the same order on the caller's thread. The listener receives either the
 * done message or errorMessage.
 */
package jp.pellelor.start.backup;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

import net.vvakame.util.jsonpullparser.JsonFormatException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BackupTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Set only in onPreExecute, so every path must call that before runBackup.
     */
    protected File dir;
    String errorMessage;
    BackupCallback listener;

    public final BackupTask setListener(BackupCallback listener)
    {
        this.listener = listener;
        return this;
    }

    private void notifyResult(Boolean result)
    {
        if (listener != null)
        {
            // A true result gives the done text; a false one gives the errorMessage that runBackup
            // set.
            listener.onResult(result ? App.getResString(R.string.msg_backup_done) : errorMessage);
        }

    }

    private Boolean runBackup()
    {
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            errorMessage = App.getResString(R.string.err_external_storage_unavail);
            return false;
        }

        dir.mkdirs();
        // The return value of mkdirs is not used; isDirectory covers both an existing folder and a
        // failed create.
        if (!dir.isDirectory())
        {
            errorMessage = App.getResString(R.string.err_backup_could_not_mkdir);
            return false;
        }

        try
        {
            doBackup();
        }
        catch (Exception e)
        {
            // FileNotFoundException is a subclass of IOException, so it must be tested before
            // IOException to get its specific message.
            if (e instanceof FileNotFoundException)
            {
                errorMessage = App.getResString(R.string.err_backup_file_not_found);
            }
            else if (e instanceof JsonFormatException)
            {
                errorMessage = App.getResString(R.string.err_backup_json_format);
            }
            else if (e instanceof IOException)
            {
                errorMessage = App.getResString(R.string.err_backup_io);
            }
            else if (e instanceof XmlPullParserException)
            {
                errorMessage = App.getResString(R.string.err_backup_xml_parser);
            }
            else
            {
                errorMessage = App.getResString(R.string.err_backup_unknown);
            }
            return false;
        }
        return true;
    }

    /**
     * Both backup and restore subclasses put their work here.
     */
    protected abstract void doBackup() throws IOException, XmlPullParserException, JsonFormatException;

    @Override
    protected void onPreExecute()
    {
        dir = Environment.getExternalStoragePublicDirectory("jp.pellelor.start/data");
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return runBackup();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        notifyResult(result);
    }

    public final void run()
    {
        // onPreExecute is called by hand because AsyncTask only calls it from execute.
        onPreExecute();
        boolean ret = false;

        try
        {
            ret = runBackup();
        }
        finally
        {
            // In finally, so the listener is told even when runBackup throws; ret then stays
            // false.
            notifyResult(ret);
        }
    }
}
