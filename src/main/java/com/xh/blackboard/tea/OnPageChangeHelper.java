package com.xh.blackboard.tea;

/**
 * The teacher board's page-close helper: the same as the simple board's.
 */
public class OnPageChangeHelper extends com.xh.blackboard.simple.OnPageChangeHelper {
}
