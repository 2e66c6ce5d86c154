package com.xh.quickhandwrite.stu.bean;

/**
 * The answer to a sent quick write: code (200 is success), msg, and data, the stored quick write.
 */
public class SendNoteResBean {
    /**
     * code is 0 and data is null when the answer lacks them.
     */
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Only data's id is printed, not the thumbnail URL. A missing data prints null.
        return "SendNoteResBean{code=" + code + ", msg='" + msg + "', data=" + (data == null ? null : data.id) + '}';
    }

    public static class Data {
        private String id;
        private String thumbnailUrl;

        public String getId() {
            return id;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
