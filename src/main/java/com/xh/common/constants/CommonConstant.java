/*
 * Gathers the string keys, numeric codes and sizes that screens share when passing extras, sending
 * broadcasts or ordering work. Most members are static final. CLASS_ID, IS_SCHOOL_MODEL and the
 * four service id strings are plain statics instead: any class can reassign them and every reader
 * then sees the new value, so they act as process-wide state.
 */
package com.xh.common.constants;

/**
 * 常量类
 *
 */

public class CommonConstant {
    /**
     * Constants whose values are strings or primitives with constant initializers are copied into
     * calling classes when those classes compile, so changing one here requires recompiling the
     * classes that use it.
     */
    public static final String LOCAL_BROADCAST_MANAGER = "com.xh.image.image.ui.impl.image_selected";
    public static final String SYNCHRONOUS_TYPE = "synchronousType";
    public static final String SOURCE_ID = "sourceId";
    /**
     * Numerically, PRIORITY_ONE at 600 is the largest, followed by PRIORITY_TWO at 500 and
     * PRIORITY_THREE at 400, with the simple total activity lowest at 200.
     */
    public static final int PRIORITY_SIMPLE_TOTAL_ACTIVITY = 200;
    public static final int PRIORITY_ONE = 600;
    public static final int PRIORITY_TWO = 500;
    public static final int PRIORITY_THREE = 400;
    public static final String TASK_TYPE = "taskType";
    public static final String TASK_MEMO = "taskMemo";
    public static final String COMPLETION_TOPIC_INDEX = "completion_topic_index";
    public static final String COMPLETION_TOPIC_SETANSWER = "completion_topic_setanswer";
    public static final String COMPLETION_TOPIC_BLANKS = "completion_topic_blanks";
    public static final String COMPLETION_TOPIC_NUM ="completion_topic_num";
    public static final String PARENT_TASK_ID = "parent_task_id";//父任务id
    public static final String PREVIEW_ENABLE = "preview_enable";
    //班级id
    public static int CLASS_ID;
    //是否是学校模式
    public static boolean IS_SCHOOL_MODEL;
    /**
     * No two string values in this class are equal, so any of these keys can sit in one Bundle
     * without overwriting another; a new key must keep that true.
     */
    public static final String TASK_ID = "taskId";
    public static final String SYN_AREA_WIDTH = "syn_area_width";
    public static final String SYN_AREA_HEIGHT = "syn_area_height";
    public static final String IS_COMMENT = "is_comment";

    /**
     * Not final, so the value read at runtime is whatever was last assigned, which may differ from
     * this initializer.
     */
    public static String APP_SERVER_TYPE_USER = "SB102002";
    public static String APP_SERVER_TYPE_IM = "SB103020";

    // 同步课堂的状态
    public static final String IS_SYNCHRONOUING = "is_synchronouing";
    //离开页面已经保存的json格式数据
    public static final String CLASS_RECORD_DATA_BEAN_LIST_DATA = "class_record_data_bean";
    public static final String NEWEST_RAISE_RESULT = "newestRaiseResult";
    // 同步的类型: 同步开始,同步结束
    public static final int START_SYN = 0;
    /**
     * START_SYN and STOP_SYN are two states of one int, so their values must stay distinct.
     */
    public static final int STOP_SYN = 1;
    /**
     * The lengths are fixed ints: 12 for the teacher correct, student answer and collect lists,
     * and 8 for the remark list.
     */
    public static final int TEACHER_TOTAL_CORRECT_LIST_NUM = 12; //老师的的长度
    public static final int TEACHER_TOTAL_CORRECT_REMARK_LIST_NUM = 8; //老师的的长度
    public static final int STUDENT_TOTAL_ANSWER_LIST_NUM = 12;
    public static final int TEACHER_TOTAL_COLLECT_LIST_NUM = 12; //收藏的的长度
    //当前同步课堂播放的pdf绝对路径
    public static final String DOC_FILE_NAME = "docFileName";
    public static final String LOCAL_BROADCAST_FORCE_HAND_IN = "com_xh_smart_class_stu_local_broadcast_force_hand_in";

    //查看班级信息
    public static final String CLASS_TASK_PREVIEW = "class_task_preview";
    public static final String CLASSROOM_ID = "classroomId";
    //历史列表所传递的参数
    public static final String FROM_PREPARE_DESKTOP = "fromPrepareDeskTop";
    public static final String DESKTOP_ADAPTER_POSITION = "adapter_position_in_desktop"; //传所点击的位置
    //创建任务
    public static final String CREATE_COURSE_DATA = "create_class_data";
    public static final String EDIT_CLASS_FROM_DESK = "edit_class_from_desk";

    //通后台服务的serviceid
    public static String APP_SERVICE_ID = "SA104010";
    /**
     * Like the server type ids above, both service ids are reassignable statics rather than
     * constants.
     */
    public static String APP_FILE_SERVICE_ID = "SB103013";


    /**
     * The value is the generic string key, so any other extra stored under that same string in one
     * Bundle would replace it.
     */
    public static final String TOPIC_TEXT_DETAIL="key";
    public static final String PREVIEW_EXTRA = "preview_local_path";
    //一用户身份运行
    public static final String USER_TYPE = "usertype";
    /**
     * User types are 1 and 4, and no constant here covers other values, so a comparison against
     * these two matches nothing else.
     */
    public static final int USER_TYPE_STUDENT = 1;//1：学生用户
    public static final int USER_TYPE_TEACHER = 4;//4：老师用户
    public static final int NETWORK_SUCCESS = 107000000;

    public static final String USER_ROLE="user_role";

    public static final String MATERIAL_TASK_ID="mMaterialTaskId";
    public static final String ANSWER_SHEET_TASK_ID="mAnswerSheetTaskId";
    public static final String STU_AGORA_CLOSE_STATUS="stu_agora_status";

    public static final String FORCE_HAND_IN_BEAN="force_hand_in_bean";

    //用于sign和collect的参数
    public static final String SINGLE_CORRECT_STUDENT_POSITION = "single_correct_student_position";
    public static final String IS_FROM_COLLECT = "is_from_collect";
    public static final String IS_FROM_ANSWER_LIST="is_from_answer_list";
    public static final String IS_FROM_SIGN_CAMERA ="is_from_sign_camera";
    public static final String COLLECTION_PAGE_BEAN = "collectionPageBean";//传递选中的页码
    public static final String IS_JUST_NOW_IN = "is_just_now_in";//是否刚进来
    public static final String CREATE_COURSE_FOLDER_ID = "create_course_folder_id";//创建课程时如果在文件目录下创建，传递此目录id

    /**
     * The name says map but the value is child_task_id; only the value is stored, so senders and
     * readers must both use this constant.
     */
    public static final String TASK_CHILD_MAP ="child_task_id";
    public static final String SIMPLE_FAVOID="simple_favoid";

    public static final String TO_BE_WATCH_STU_ID = "to_be_watch_stu_id";

    public static final String PIC_SHIELD_USER_ID = "pic_shield_user_id";

    public static final String AUDIO_PATH = "AudioPath";
    public static final String AUDIO_TIME_LENGTH = "AudioTime";

    public static final String SIMPLE_IS_HANDWRITING = "simpleIsHandwriting";
    public static final String MATERIAL_ID = "materialId";

    public static final String LOCAL_FILE_PATH = "localFilePath";
    public static final String ANSWER_STATE ="answer_state";

    public static final String TIMER_IS_SHOW ="timer_is_show";

    public static final String RAW_TYPE = "RAW_TYPE";
}
