/*
 * Holds fixed int codes and a count shared by the blackboard code, plus two static values that
 * only init fills in. init picks PARENT_TAG from the client role reported by RoleJudgmentHelper
 * and opens the DbBean under the given directory. It must run before anything reads
 * blackboardDbBean, which stays null until then.
 */
package com.xh.blackboard.common;

import android.content.Context;

import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.database.DbBean;

import java.io.File;

public class BlackboardDataConfig {

    public static final int DEFAULT_FORWARD = 100;

    public static final int SIMPLE_FORWARD = 112;

    public static final int OPEN_BLACKBOARD = 13001;

    public static final int CLOSE_BLACKBOARD = 13002;

    public static final int ACTION_GESTURE = 13003;

    public static final int CHOOSE_BOARD = 13004;

    public static final int REFRESH_DATA = 13008;

    public static final int LOCK_STATUS = 13009;

    public static final int BOARD_STOKES_REAL_TIME_STOKES = 13011;

    public static final int BOARD_STOKES_REAL_TIME_GEOMETRY = 13012;

    public static final int BOARD_STOKES_ALL = 13013;

    public static final int BOARD_STOKES_CLEAR = 13014;

    public static final int SIMPLE_REQUEST_NEW_BOARD = 13015;

    public static final int SIMPLE_REQUEST_CHOOSE_BOARD = 13016;

    public static final int SIMPLE_REQUEST_DELETE_BOARD = 13017;

    public static final int SIMPLE_REQUEST_START = 13018;

    public static final int SIMPLE_REQUEST_GET_START = 13019;

    public static final int OPEN_BLACKBOARD_TO_SIMPLE = 13020;

    public static final int TOOL_MORE_CONFIG_CHANGED = 13021;

    /**
     * 多屏支持最大白板个数
     */
    public static final int MAX_SCREEN_NUM = 3;


    public static final String DB_NAME = "blackboard";


    /**
     * Starts as "Blackboard" and init replaces it with one of three role-specific tags; the
     * simple-app check is made before the teacher check.
     */
    public static String PARENT_TAG = "Blackboard";

    public static DbBean blackboardDbBean;

    public static void init(Context context, String teaPicDir) {
        PARENT_TAG = RoleJudgmentHelper.getInstance().isSimpleApp() ? "BlackboardSimple" : (RoleJudgmentHelper.getInstance().isTeacherClient() ? "BlackboardTea" : "BlackboardStu");

        // The database file sits inside teaPicDir, e.g. "/x" gives "/x/blackboard"; calling init
        // again replaces the previous DbBean.
        blackboardDbBean = new DbBean(context, teaPicDir + File.separator + DB_NAME, 5);
    }
}
