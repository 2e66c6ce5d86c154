package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A desktop menu entry; tasks refer to it by their task type.
 */
@Entity(nameInDb = "menu")
public class MenuDetail {
    /**
     * Only the autoincremented id is mapped, so each row carries nothing but its id.
     */
    @Id(autoincrement = true)
    private Long id;

    public MenuDetail(Long id) {
        this.id = id;
    }

    public MenuDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
