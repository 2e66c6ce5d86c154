/*
 * Keeps per-type feature permissions in one shared static table, as a single lazily built
 * instance. init first loads each row's last cached on/off state from XHSPUtil. It then asks the
 * server for the current user's authority and, for each result, updates the table, notifies
 * listeners through OnGetPermissionHelper and caches the result. The voice-type entry is handled
 * apart: its cached value is an int mode read by getAgentMode, not an on/off flag. hasPermission
 * answers from the table, and setPermission changes the table and notifies listeners without
 * caching.
 */
package com.xh.authority;

import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import java.util.Arrays;
import java.util.Locale;

public class AppPermissionManager {
    private static final String TAG = "AppPermissionManager";

    // 默认需要从服务器接口获取的权限值
    public static final int AUTHORITY_TYPE_ANSWER_MODE = 106; // 作答模式
    public static final int AUTHORITY_TYPE_CLOUD = 100; // 云录播
    public static final int AUTHORITY_TYPE_RED_GREEN_LIGHT = 108; // 语音红绿灯
    public static final int AUTHORITY_TYPE_SIMPLE_USE = 107; // 简单

    public static final int AUTHORITY_TYPE_RECORD = 2; // 无线作答
    public static final int AUTHORITY_TYPE_FEED_BACK = 3; // 智能反馈
    public static final int AUTHORITY_TYPE_MICRO_CLASS = 6; // 微课 保底自建
    public static final int AUTHORITY_TYPE_VOICE_TYPE = 12; // 语音类型 保底普通模式
    public static final int AUTHORITY_TYPE_QUICK_CHOOSE = 16; // 快速选题
    public static final int AUTHORITY_TYPE_RECORD_CLASS_EDIT = 17; // 记录班级编辑
    public static final int AUTHORITY_TYPE_BLACK_BOARD = 18; // 电子白板
    public static final int AUTHORITY_TYPE_STU_EXPLAIN = 19; // 学生讲评
    public static final int AUTHORITY_TYPE_ANSWER_CARD = 21; // 答题卡
    public static final int AUTHORITY_TYPE_RESOURCE_MP4 = 22; // 上传mp4
    public static final int AUTHORITY_TYPE_CLASS_COPY = 23; // 查看课堂实录
    public static final int AUTHORITY_TYPE_INTERACTIVE_RECORDS = 24; // 查看互动实录
    public static final int AUTHORITY_TYPE_RECORD_CWP = 33; // 纺织作答

    /**
     * Each row is {type, value that setPermission compares against, current state}, where a state
     * of 1 means granted. The third column holds the defaults used when no cached value exists.
     * The array is public, static and changed in place.
     */
    public static final int[][] AUTHORITY_TYPE_ARRAYS = {
            {AUTHORITY_TYPE_RECORD, 0, 1},  // 无线作答
            {AUTHORITY_TYPE_FEED_BACK, 1, 1},  // 智能反馈
            {AUTHORITY_TYPE_MICRO_CLASS, 1, 0},  // 微课 保底自建
            {AUTHORITY_TYPE_VOICE_TYPE, 1, 0},  // 语音类型 保底普通模式
            {AUTHORITY_TYPE_QUICK_CHOOSE, 1, 0}, // 快速选题
            {AUTHORITY_TYPE_RECORD_CLASS_EDIT, 1, 0},  // 记录班级编辑
            {AUTHORITY_TYPE_BLACK_BOARD, 1, 0},  // 电子白板
            {AUTHORITY_TYPE_STU_EXPLAIN, 1, 0},  // 学生讲评
            {AUTHORITY_TYPE_ANSWER_CARD, 1, 0},  // 答题卡
            {AUTHORITY_TYPE_CLASS_COPY, 1, 0},  // 查看课堂实录
            {AUTHORITY_TYPE_INTERACTIVE_RECORDS, 1, 0},  // 查看互动实录
            {AUTHORITY_TYPE_RECORD_CWP, 0, 1}, // 纺织互动
            {AUTHORITY_TYPE_RESOURCE_MP4, 1, 0}, // 上传mp4
            {AUTHORITY_TYPE_ANSWER_MODE, 1, 0}, // 作答模式
            {AUTHORITY_TYPE_CLOUD, 1, 0}, // 云录播
            {AUTHORITY_TYPE_RED_GREEN_LIGHT, 1, 0}, // 语音红绿灯
            {AUTHORITY_TYPE_SIMPLE_USE, 1, 1}, // 简单 模式
    };

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AppPermissionManager instance;
    private OnGetPermissionHelper mGetPermissionHelper;

    public static AppPermissionManager getInstance() {
        if (instance == null) {
            synchronized (AppPermissionManager.class) {
                if (instance == null) {
                    instance = new AppPermissionManager();
                }
            }
        }
        return instance;
    }

    private AppPermissionManager() {
        mGetPermissionHelper = new OnGetPermissionHelper();
    }

    public void init() {
        for (int[] permission : AUTHORITY_TYPE_ARRAYS) {
            int key = permission[0];
            if (key == AUTHORITY_TYPE_VOICE_TYPE) {
                // 语音类型缓存的是模式值，不是开关权限
                continue;
            }
            // The row's current state is the fallback, so on a first run without a cache the
            // default stays. For example, the {2, 0, 1} row reads the cache with a default of
            // true.
            permission[2] = getTypeCache(key, permission[2] == 1) ? 1 : 0;
        }
        HLog.d(TAG,"init: AUTHORITY_TYPE_ARRAYS: " + Arrays.toString(AUTHORITY_TYPE_ARRAYS));

        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // Without a user, init stops after loading the cache: no query runs and no listener is
        // called.
        if (user == null) {
            HLog.e(TAG,"init: CPVDUserData获取到的user为null");
            return;
        }
        final int userId = (int) user.getUserId();
        // For example, user id 123 gives "/api/v1/users/123/authority".
        String url = String.format(Locale.getDefault(),
                "/api/v1/users/%s/authority", userId);
        HLog.d(TAG,"queryPermission: url： " + url);
        AuthorityPermissionTask.queryPermission(url, AUTHORITY_TYPE_ARRAYS, userId,
                new AuthorityPermissionTask.OnAuthorityPermissionListener() {
                    @Override
                    public void onSuccess(int key, int value, int needValue) {
                        if (key == AUTHORITY_TYPE_VOICE_TYPE) {
                            // 存储当前从接口获取的语音类型值
                            HLog.d(TAG,"onSuccess: type: " + key + " value: " + value);
                            // The voice type's raw mode value is cached as an int. The table and
                            // listeners are left untouched.
                            setValueCache(key, value);
                            return;
                        }
                        // The loop has no break, so every row with this key gets the new state.
                        boolean hasPermission = value == needValue;
                        HLog.d(TAG,"onSuccess: type: " + key + " hasPermission: " + hasPermission);
                        for (int[] permission : AUTHORITY_TYPE_ARRAYS) {
                            if (permission[0] == key) {
                                permission[2] = hasPermission ? 1 : 0;
                            }
                        }
                        // Listeners are told before the result is cached.
                        doGetPermission(key, hasPermission);
                        // The cached flag becomes the starting state for the next init.
                        setTypeCache(key, hasPermission);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        HLog.e(TAG,"onFail: code: " + code + " msg: " + msg);
                        // On failure the table and cache keep their current values; only the
                        // listeners are told.
                        doGetPermissionFailed(code, msg);
                    }
                });
    }

    /** 根据type判断是否存在权限 */
    public boolean hasPermission(int type) {
        for (int[] permission : AUTHORITY_TYPE_ARRAYS) {
            if (permission[0] == type) {
                return permission[2] == 1;
            }
        }
        return false;
    }

    /**
     * 根据type设置权限
     * @param type 权限类型
     * @param value 权限的值
     */
    public void setPermission(int type, int value) {
        for (int[] permission : AUTHORITY_TYPE_ARRAYS) {
            if (permission[0] == type) {
                permission[2] = value;
                doGetPermission(type, value == permission[1]);
                break;
            }
        }
    }

    /**
     * The boolean flags and the int voice mode share the "AppPermission_" + type key form, so each
     * type must always be read with the same value kind it was written with.
     */
    private void setTypeCache(int type, boolean hasPermission) {
        XHSPUtil.put("AppPermission_" + type, hasPermission);
    }

    public void setValueCache(int type, int value) {
        XHSPUtil.put("AppPermission_" + type, value);
    }

    private int getValueCache(int type, int defValue) {
        return XHSPUtil.get("AppPermission_" + type, defValue);
    }

    public enum AgentVoiceMode {
        NORMAL(0), MAN(1), WOMAN(2);

        private int value;

        AgentVoiceMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reads the cached int and defaults to NORMAL (0). For example, 2 gives WOMAN, while any value
     * other than 0, 1 or 2 also gives NORMAL.
     */
    public AgentVoiceMode getAgentMode() {
        int value = getValueCache(AUTHORITY_TYPE_VOICE_TYPE, AgentVoiceMode.NORMAL.getValue());
        if (value == AgentVoiceMode.NORMAL.getValue()){
            return AgentVoiceMode.NORMAL;
        } else if (value == AgentVoiceMode.MAN.getValue()){
            return AgentVoiceMode.MAN;
        } else if (value == AgentVoiceMode.WOMAN.getValue()){
            return AgentVoiceMode.WOMAN;
        }
        return AgentVoiceMode.NORMAL;
    }

    private boolean getTypeCache(int type, boolean isOpen) {
        return XHSPUtil.get("AppPermission_" + type, isOpen);
    }

    public void doGetPermission(int type, boolean hasPermission) {
        mGetPermissionHelper.doGetPermission(type, hasPermission);
    }

    public void doGetPermissionFailed(int code, String msg) {
        mGetPermissionHelper.doGetPermissionFailed(code, msg);
    }

    /**
     * Registered listeners receive results from the server query in init and from setPermission.
     */
    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.addGetPermissionListener(listener);
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        mGetPermissionHelper.removeGetPermissionListener(listener);
    }

}
