/*
 * AsyncTask base that records started tasks in a static list so they can be cancelled together.
 * executeCompat starts the task and adds it to the list, unless setManaged(false) was called
 * beforehand. onPostExecute and onCancelled remove it again, so subclasses that override them must
 * call super.
 */
package jp.pellelor.start.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask の多重実行を管理する機能を提供します。
 */
public class ManagedTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Shared by all instances; getRunningTasks hands out this live list itself, not a copy.
     */
    private static final ArrayList<ManagedTask> RUNNING_TASKS = new ArrayList<ManagedTask>();

    private boolean managed = true;
    private Object tag;

    /**
     * 実行中タスクのキャンセル。
     *
     * @param mayInterruptIfRunning 実行中のスレッドに割り込むかどうか
     */
    public static void clearTasks(boolean mayInterruptIfRunning) {
        // Only requests cancellation; tasks leave the list later through onCancelled.
        for (ManagedTask task: RUNNING_TASKS) {
            task.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * 実行中のタスクを取得する。
     *
     * @return 実行中のタスク一覧
     */
    public static List getRunningTasks() {
        return RUNNING_TASKS;
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Returns null; subclasses supply the real work.
        return null;
    }

    /**
     * 実行。
     *
     * @param params Parameter
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    public final ManagedTask<Params, Progress, Result> executeCompat(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11 the thread pool executor is named explicitly so tasks can run in
            // parallel; older versions use plain execute.
            executeOnExecutor(THREAD_POOL_EXECUTOR, params); // 11
        } else {
            execute(params); // 1
        }
        // Registration happens after the task has started, so managed must be set before this
        // call.
        if (getManaged()) {
            RUNNING_TASKS.add(this);
        }
        return this;
    }

    /**
     * 実行時にタスク管理リストに追加するかどうか。
     *
     * @return 追加するなら true
     */
    public boolean getManaged() {
        return this.managed;
    }

    /**
     * タグを取得。
     *
     * @return タグ
     */
    public Object getTag() {
        return this.tag;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        RUNNING_TASKS.remove(this);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        RUNNING_TASKS.remove(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 実行時にタスク管理リストに追加するかどうかを設定。
     *
     * @param managed 追加するなら true
     */
    public ManagedTask<Params, Progress, Result> setManaged(boolean managed) {
        this.managed = managed;
        return this;
    }

    /**
     * タスク実行管理のタグを設定。
     *
     * @param tag タグ
     */
    public ManagedTask<Params, Progress, Result> setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
