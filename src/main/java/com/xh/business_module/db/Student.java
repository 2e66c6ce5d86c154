/*
 * Stores a class member as a greenDAO row. Its auto-incremented local id is separate from the int
 * userId, and userName and letters are plain text columns.
 */
package com.xh.business_module.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A student of the class.
 */
@Entity
public class Student {
    /**
     * Leave null before insert so that greenDAO assigns the key. Nothing here makes userId unique,
     * so two rows can hold the same userId.
     */
    @Id(autoincrement = true)
    private Long id;
    private int userId;
    private String userName;
    private String letters;

    public Student(Long id, int userId, String userName, String letters) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.letters = letters;
    }

    public Student() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLetters() {
        return this.letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
