/*
 * Detail panel for a file. The item string is parsed into a FileItem that supplies the path and
 * MIME type. bind then shows the file name, the type as description, path, size, modified and
 * permission rows, and an icon. Image thumbnails come from an IconLoadTask and action groups from
 * an ActionLoadTask; both read this panel's file and mime fields, so those are set before bind.
 * createIntent builds the intents that ActionLoadTask queries and launches.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.FileItem;
import jp.pellelor.start.util.IntentFactory;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class FilePanel extends Panel
{
  File file;
  String mime;

  public FilePanel(Activity activity, String data)
    throws IOException, JsonFormatException
  {
    super(activity);
    FileItem fileItem = new FileItem(data);
    this.mime = fileItem.getMime();
    // The cast names the app's own File data class, whose path becomes a java.io.File.
    this.file = new File(((jp.pellelor.start.data.File)fileItem.getData()).getPath());
    bind();
  }

  /**
   * View and edit go to IntentFactory with identical arguments, and send is built here with the
   * file as a stream extra. Any other action throws InvalidParameterException.
   */
  static Intent createIntent(String action, File file, String mime)
  {
    Intent intent;
    if(action.equals(Intent.ACTION_VIEW))
    	intent = IntentFactory.createFileIntent(action, file, mime);
    else if(action.equals(Intent.ACTION_EDIT))
    	intent = IntentFactory.createFileIntent(action, file, mime);
    else if(action.equals(Intent.ACTION_SEND)) {
      Uri uri = Uri.fromFile(file);
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType(mime);
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    else {
      throw new InvalidParameterException("invalid action.");
    }
    return intent;
  }

  protected final List getActionGroups()
  {
    // actions are resolved in the background and added when ready
    if ((this.file != null) && (this.file.exists())) {
      new ActionLoadTask(this).execute();
    }
    // A missing file gets no action groups at all; otherwise returning null makes bind add nothing
    // now.
    return null;
  }

  protected final String getDescription()
  {
    // The wildcard type means the type is unknown, so the description line is hidden instead of
    // showing it.
    return "*/*".equals(this.mime) ? null : this.mime;
  }

  protected final Drawable getIcon()
  {
    Drawable icon;
    // For images, returning null makes setIcon show the spinner until the thumbnail arrives. If
    // decoding fails, the task passes no icon and the spinner stays. mime must be non-null here.
    if (this.mime.startsWith("image/")) {
      new IconLoadTask(this).execute();
      icon = null;
    }
    else {
      icon = FileItem.findIcon(this.mime);
    }
    return icon;
  }

  protected final List getMetas()
  {
    ArrayList metaList = null;
    // A missing file yields null, so bind adds no metadata rows.
    if ((this.file != null) && (this.file.exists())) {
      metaList = new ArrayList();
      String path = FileUtils.getCanonicalOrAbsolutePath(this.file);
      metaList.add(new MetaItem(R.string.ui_file_path, path));
      // A human-readable size followed by the exact byte count grouped for the default locale, for
      // example "(1,234,567)" with English grouping.
      String size = String.format("%s (%s)", FileUtils.formatSize(this.file.length()), NumberFormat.getNumberInstance(Locale.getDefault()).format(this.file.length()));
      metaList.add(new MetaItem(R.string.ui_file_size, size));
      String modifiedAt = DateUtils.formatDateTime(getContext(), this.file.lastModified(), FileItem.DATE_FORMAT);
      metaList.add(new MetaItem(R.string.ui_file_modified_at, modifiedAt));
      String permissions = FileUtils.getPermissions(this.file);
      metaList.add(new MetaItem(R.string.ui_file_perm, permissions));
    }
    return metaList;
  }

  protected final String getTitle()
  {
    // Only the last path segment is shown as the title; the full path is in the metadata.
    return this.file.getName();
  }
}
