/*
 * Data-layer contract for searching classrooms by page and type, and for applying to join one.
 */
package com.xh.smartclassstu.searchclassroom.model;

import com.xh.responsebean.ClassRoomDetail;

public interface ISearchClassRoomModel {

    /**
     * @param key 已 URL 编码的搜索内容
     */
    void queryClassRoom(String key, int page, int siz, int type);

    void applyJoinClassRoom(ClassRoomDetail classRoomDetail);
}
