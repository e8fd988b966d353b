/*
 * Holds one player login with its IP, kept by the store in its capped recent-login history and
 * saved through Gson.
 */
package dev.qualelio.admin.punishment;

public final class LoginRecord {
    public String uuid;
    public String playerName;
    public String ip;
    public long loginAt;

    public LoginRecord() {}

    public LoginRecord(String uuid, String playerName, String ip, long loginAt) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.ip = ip;
        this.loginAt = loginAt;
    }
}
