/*
 * Response of the self-comment detail query: a code, a message, and students grouped in a map
 * keyed by integer self-comment type. toString prints only the map, and each student prints as its
 * name, so a logged map reads like {3=[A, B]}. A null data prints as null.
 */
package com.xh.simple.tea.bean;

import java.util.List;
import java.util.Map;

/**
 * 学生自评详情：按自评类型(3 完全掌握 … 1，-1 未自评)分组的学生
 */
public class SelfCommentDetailResBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SelfCommentDetailResBean{code=" + code + ", msg='" + msg + "', data=" + (data == null ? null : data.selfCommentMap) + '}';
    }

    public static class DataBean {
        private Map<Integer, List<SelfCommentBean>> selfCommentMap;

        public Map<Integer, List<SelfCommentBean>> getSelfCommentMap() {
            return selfCommentMap;
        }

        public static class SelfCommentBean {
            private int userId;
            private String userName;

            public String getUserName() {
                return userName;
            }

            @Override
            public String toString() {
                return userName;
            }
        }
    }
}
