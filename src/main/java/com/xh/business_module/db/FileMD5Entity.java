/*
 * Maps a stroke file path to an MD5 string in a greenDAO table keyed by path, so each path has at
 * most one stored digest. A replacing insert for the same path overwrites the old digest.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The MD5 a stroke file had when it was last uploaded.
 */
@Entity
public class FileMD5Entity {
    @Id
    private String path;
    private String md5;

    public FileMD5Entity(String path, String md5) {
        this.path = path;
        this.md5 = md5;
    }

    public FileMD5Entity() {
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
