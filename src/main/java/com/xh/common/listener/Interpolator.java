/*
 * Contract for a single boolean query whose meaning implementations define.
 */
package com.xh.common.listener;

public interface Interpolator {

    boolean interpolator() ;

}
