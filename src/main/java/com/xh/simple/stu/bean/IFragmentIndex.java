/*
 * Integer indices for the four fragments of a fragment-collection page.
 */
package com.xh.simple.stu.bean;

/**
 * fragment 集合页面 索引
 */

public interface IFragmentIndex {
    int ANSWER_LIST_FRAGMENT = 1;
    int HANDWRITING_FRAGMENT = 2;
    int KEYBOARD_FRAGMENT = 3;
    int IMAGE_FRAGMENT = 4;
}
