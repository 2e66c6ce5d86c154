/*
 * Caches downloads as greenDAO rows keyed by the remote url, so one url maps to at most one local
 * path. A replacing insert for the same url overwrites the stored path with the new one.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Where the file behind an url was saved locally.
 */
@Entity
public class FileUrlEntity {
    @Id
    private String url;
    private String localPath;

    public FileUrlEntity(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public FileUrlEntity() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
