/*
 * Declares an interface with no methods, used only as a type.
 */
package com.xh.synchronous.model;

public interface ISynchronousStudentModel {
}
