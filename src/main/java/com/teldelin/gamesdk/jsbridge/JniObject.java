package com.teldelin.gamesdk.jsbridge;

import com.teldelin.gamesdk.entity.http.Statistic;
import com.teldelin.gamesdk.utils.MD5Util;

public class JniObject {

    /**
     * MD5 over every field that is sent, in a fixed order, so the server can check that none was
     * changed after signing.
     */
    public static String getStatisticSign(Statistic statistic) {
        // The server must build the same text: order, key names (mac, imei, androidID, client_type
        // differ from the getters) and unencoded values all change the hash.
        return MD5Util.MD5("is_first=" + statistic.getIs_first()
                + "&uid=" + statistic.getUid()
                + "&suid=" + statistic.getSuid()
                + "&gameid=" + statistic.getGameid()
                + "&gameName=" + statistic.getGameName()
                + "&deviceId=" + statistic.getDeviceId()
                + "&version=" + statistic.getVersion()
                + "&package_name=" + statistic.getPackage_name()
                + "&mac=" + statistic.getAndroidMac()
                + "&imei=" + statistic.getAndroidIMEI()
                + "&androidID=" + statistic.getAndroidId()
                + "&client_type=" + statistic.getOs());
    }
}
