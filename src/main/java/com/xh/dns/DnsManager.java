/*
 * One shared instance answers every service-name lookup in the same way.
 */
package com.xh.dns;

/**
 * 按服务名（如"问贴"、"小调查"）取单独部署的服务地址。这里所有服务都经由同一个服务器设置
 * （XHMicroServer）访问，没有单独的地址，返回空串，调用方沿用默认的服务类型。
 */
public class DnsManager {

    private static final DnsManager instance = new DnsManager();

    public static DnsManager getInstance() {
        return instance;
    }

    /**
     * Any name, null included, gives the empty string.
     */
    public String getIp(String serviceName) {
        return "";
    }
}
