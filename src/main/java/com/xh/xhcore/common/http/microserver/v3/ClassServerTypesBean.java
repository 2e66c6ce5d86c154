/*
 * Request data pairing a class id with the list of server types wanted for that class; the fields
 * have setters only and no getters.
 */
package com.xh.xhcore.common.http.microserver.v3;

import com.xh.xhcore.common.http.XHMicroServerV2;

import java.util.List;

/**
 * The server types asked for one class.
 */
public class ClassServerTypesBean {
    private int classId;
    private List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypes;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setServerTypes(List<XHMicroServerV2.MicroServerReqBeanV2.ServerTypeBean> serverTypes) {
        this.serverTypes = serverTypes;
    }
}
