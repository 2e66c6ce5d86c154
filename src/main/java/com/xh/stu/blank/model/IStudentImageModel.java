package com.xh.stu.blank.model;

/**
 * 填空图片作答的数据层；截图和上传都在 presenter 里完成
 */
public interface IStudentImageModel {
}
