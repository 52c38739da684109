/*
 * Serializable holder for one process record, which ProcessGen writes to JSON through the getters
 * and rebuilds through the no-argument constructor and the setters.
 */
package jp.pellelor.start.data;

import java.io.Serializable;

public class Process implements Serializable {

    public int pid;
    public int uid;
    /**
     * Stored under the JSON key process_name; on reading, the int fields come in as long values
     * cast to int.
     */
    public String processName;
    public int importance;

    public Process() {

    }

    public int getImportance() {
        return importance;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public int getUid() {
        return uid;
    }

    public void setImportance(final int importance) {
        this.importance = importance;
    }

    public void setPid(final int pid) {
        this.pid = pid;
    }

    public void setProcessName(final String processName) {
        this.processName = processName;
    }

    public void setUid(final int uid) {
        this.uid = uid;
    }

}
