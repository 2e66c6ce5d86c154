/*
 * Only groups nested beans. ServerTypeBean carries one server-type name, filled through its
 * setter, for lists such as those in ClassServerTypesBean.
 */
package com.xh.xhcore.common.http;

/**
 * Request beans of the micro-server lookup.
 */
public class XHMicroServerV2 {

    public static class MicroServerReqBeanV2 {

        public static class ServerTypeBean {
            private String serverType;

            public void setServerType(String serverType) {
                this.serverType = serverType;
            }
        }
    }
}
