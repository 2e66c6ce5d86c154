package com.xh.xhcore.common.http;

import android.content.res.Resources;

import com.xh.ascstu.R;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Finds the server that answers a server type (in a class, in school mode). Every server type,
 * class and fixed address the code names is reached through the one server setting
 * (res/values/server.xml), which points at this machine.
 */
public class XHMicroServer {

    private static final XHMicroServer INSTANCE = new XHMicroServer();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    public String getActualIp(String serverType, int classId) {
        // The host comes from R.string.xh_server_host whatever serverType and classId are.
        return resources().getString(R.string.xh_server_host);
    }

    /**
     * The address a request goes to: a path ("/api/...") is joined to the server of the type;
     * a full address keeps its path and query while its scheme, host and port come from the
     * setting.
     */
    public String getActualUrl(String serverType, int classId, String url) {
        int schemeEnd = url.indexOf("://");
        String rest = schemeEnd >= 0 ? url.substring(schemeEnd + 3) : url;
        int pathStart = rest.indexOf('/');
        String path = rest.startsWith("/") ? rest : pathStart >= 0 ? rest.substring(pathStart) : "";
        // Always plain http, whatever scheme the given address had.
        return "http://" + getActualIp(serverType, classId) + ":"
                + resources().getInteger(R.integer.xh_server_http_port) + path;
    }

    public String getActualUrl(String url) {
        return getActualUrl("", -1, url);
    }

    private static Resources resources() {
        return XhBaseApplication.mContext.getResources();
    }
}
