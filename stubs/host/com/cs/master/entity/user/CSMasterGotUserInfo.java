/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    public final String channel;
    public final String token;

    public CSMasterGotUserInfo(String channel, String token) {
        this.channel = channel;
        this.token = token;
    }

    @Override
    public String toString() {
        return channel + " user " + token;
    }
}
