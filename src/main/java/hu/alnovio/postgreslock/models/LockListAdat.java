/*
 * Gson model for one entry of the lock-list endpoint's JSON array, which LockListAdapter displays
 * as one row. Gson fills each field from the key in its annotation, so renaming a Java field is
 * harmless, but changing an annotation string breaks the mapping. A key missing from the JSON
 * leaves its field null.
 */
package hu.alnovio.postgreslock.models;

import com.google.gson.annotations.SerializedName;

public class LockListAdat {

    /**
     * The pids are kept as String, so TextView.setText gets text. An int would instead pick the
     * overload that treats its argument as a string resource id.
     */
    @SerializedName("blocked_pid")
    private String blocked_pid;

    @SerializedName("blocking_pid")
    private String blocking_pid;

    @SerializedName("blocked_user")
    private String blocked_user;

    @SerializedName("blocking_user")
    private String blocking_user;

    @SerializedName("blocked_statement")
    private String blocked_statement;

    @SerializedName("current_statement_in_blocking_process")
    private String current_statement_in_blocking_process;

    @SerializedName("blocking_datname")
    private String blocking_datname;

    public String getBlockedPid() {
        return blocked_pid;
    }
    public void setBlockedPid(String blocked_pid) {this.blocked_pid = blocked_pid; }

    public String getBlockedUser() {
        return blocked_user;
    }
    public void setBlockedUser(String blocked_user) {this.blocked_user = blocked_user; }

    public String getBlockingPid() {
        return blocking_pid;
    }
    public void setBlockingPid(String blocking_pid) {this.blocking_pid = blocking_pid; }

    public String getBlockingUser() {
        return blocking_user;
    }
    public void setBlockingUser(String blocking_user) {this.blocking_user = blocking_user; }

    public String getBlockedStatement() {
        return blocked_statement;
    }
    public void setBlockedStatement(String blocked_statement) { this.blocked_statement = blocked_statement; }

    public String getCurrentStatementInBlockingProcess() {
        return current_statement_in_blocking_process;
    }
    public void setCurrentStatementInBlockingProcess(String current_statement_in_blocking_process) { this.current_statement_in_blocking_process = current_statement_in_blocking_process; }

    public String getBlockingDatname() {
        return blocking_datname;
    }
    public void setBlockingDatname(String blocking_datname) { this.blocking_datname = blocking_datname; }
}
