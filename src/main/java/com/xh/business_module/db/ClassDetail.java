/*
 * Stores one class the user belongs to as a greenDAO row. The generated DAO fills the full
 * constructor from a row, while app code can build a row with the no-argument constructor and
 * setters. classId, classType and operate are primitives, so an unset value reads 0 rather than
 * null.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A class the user belongs to.
 */
@Entity
public class ClassDetail {
    /**
     * Database-assigned key: leave it null when inserting a new row and the next row id is filled
     * in; a non-null id addresses that existing row.
     */
    @Id(autoincrement = true)
    private Long id;
    private long classId;
    private String className;
    private int classType;
    private int operate;

    public ClassDetail(Long id, long classId, String className, int classType, int operate) {
        this.id = id;
        this.classId = classId;
        this.className = className;
        this.classType = classType;
        this.operate = operate;
    }

    public ClassDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getClassId() {
        return this.classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return this.classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getOperate() {
        return this.operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }
}
