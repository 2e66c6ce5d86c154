/*
 * Keeps a requested screenshot as a greenDAO row keyed by the string id, together with its type
 * and classroom; a replacing insert with the same id overwrites the row instead of adding one.
 * classRoomId is spelled with a capital R, unlike classroomId in CwpPlayTimeDbBean.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A screenshot the server asked for after a quick-write was created.
 */
@Entity
public class ScreenshotBean {
    @Id
    private String id;
    private int type;
    private String classRoomId;

    public ScreenshotBean(String id, int type, String classRoomId) {
        this.id = id;
        this.type = type;
        this.classRoomId = classRoomId;
    }

    public ScreenshotBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassRoomId() {
        return this.classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }
}
