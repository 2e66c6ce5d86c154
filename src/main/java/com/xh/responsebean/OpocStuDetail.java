package com.xh.responsebean;

/**
 * 一对一课堂（老师对单个学生）中的学生信息
 */
public class OpocStuDetail {
}
