/*
 * Gson model for one entry of the blocking-PID endpoint's JSON array. It holds a blocking process
 * id and a count, both kept as strings under the JSON keys named in their annotations.
 */
package hu.alnovio.postgreslock.models;

import com.google.gson.annotations.SerializedName;

public class BlockingPIDAdat {

    @SerializedName("blocking_pid")
    private String blocking_pid;

    @SerializedName("cnt")
    private String cnt;

    public String getBlockingPid() {
        return blocking_pid;
    }

    public void setBlockingPid(String blocking_pid) {this.blocking_pid = blocking_pid; }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {this.cnt = cnt; }

}
