/*
 * Serializable holder for a script entry, which ScriptGen writes to JSON as title, path, exec and
 * rooted from the getters and refills through the setters.
 */
package jp.pellelor.start.data;

import java.io.Serializable;

public class Script implements Serializable {

    public String title;
    public String exec;
    public String path;
    /**
     * Stays false when the JSON has no rooted key; it is written as a bare true or false.
     */
    public boolean rooted;

    public Script() {
    }

    public String getExec() {
        return exec;
    }

    public String getPath() {
        return path;
    }

    public boolean getRooted() {
        return rooted;
    }

    public String getTitle() {
        return title;
    }

    public void setExec(final String exec) {
        this.exec = exec;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setRooted(final boolean rooted) {
        this.rooted = rooted;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

}
