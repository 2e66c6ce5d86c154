/*
 * Groups the lock answer; the nested LockDataBean holds the numeric lock state and the text that
 * goes with it, and both are read-only.
 */
package com.xh.responsebean;

/**
 * 课堂锁定状态
 */
public class LockResponseBean {

    public static class LockDataBean {
        private int lockState;
        private String lockContent;

        public int getLockState() {
            return lockState;
        }

        public String getLockContent() {
            return lockContent;
        }
    }
}
