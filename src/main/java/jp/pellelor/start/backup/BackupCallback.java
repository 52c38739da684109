/*
 * Receives one user-facing message when a backup or restore finishes.
 */
package jp.pellelor.start.backup;

public interface BackupCallback
{
    void onResult(String message);
}
