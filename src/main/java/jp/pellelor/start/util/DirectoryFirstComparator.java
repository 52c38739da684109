/*
 * Orders files so every directory precedes every plain file; two files of the same kind fall back
 * to File.compareTo on their abstract pathnames.
 */
package jp.pellelor.start.util;

import java.io.File;
import java.util.Comparator;

/** Sorts directories before files, then by path. */
public final class DirectoryFirstComparator implements Comparator<File> {

    @Override
    public final int compare(File file1, File file2) {
        boolean isDir1 = file1.isDirectory();
        boolean isDir2 = file2.isDirectory();
        if (isDir1 == isDir2) {
            return file1.compareTo(file2);
        } else {
            // A negative result puts file1, the directory, first.
            return isDir1 ? -1 : 1;
        }
    }

}
