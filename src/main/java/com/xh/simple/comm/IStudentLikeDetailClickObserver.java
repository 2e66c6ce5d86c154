/*
 * Callback carrying the id and name of the student whose like count was tapped.
 */
package com.xh.simple.comm;

/**
 * 点了某个学生的点赞数，查看给他点赞的同学
 */
public interface IStudentLikeDetailClickObserver {
    void onLikeDetailClick(int stuId, String stuName);
}
