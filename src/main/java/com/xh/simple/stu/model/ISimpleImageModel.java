/*
 * Empty model contract for the image screen; it declares no operations.
 */
package com.xh.simple.stu.model;

public interface ISimpleImageModel {
}
