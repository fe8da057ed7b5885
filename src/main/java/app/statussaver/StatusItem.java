/*
 * One status file in the grid: its absolute path plus a selection flag that starts unchecked. It
 * is Serializable so that a list of these can travel as an Intent extra.
 */
package app.statussaver;

import java.io.Serializable;

public final class StatusItem implements Serializable {
    private String path;
    private boolean checked;

    public StatusItem(String path) {
        this.path = path;
        this.checked = false;
    }

    public final String getPath() {
        return path;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
