/*
 * Maps TaskDetail objects to and from the SQLite table "TaskDetail" for greenDAO, keyed by the
 * text column TASK_ID. Writes go through the two bindValues overloads, which fill statement slots
 * 1 to 55. Reads go through readEntity, which reads cursor columns offset+0 to offset+54 in the
 * same order as the Properties ordinals. The deep-load methods build one cached SELECT that LEFT
 * JOINs the menu and resourceinfo tables. They then read each joined row in three column blocks,
 * first this table, then the menu columns, then the resource columns, and attach the related
 * MenuDetail and resource objects to each TaskDetail.
 */
package com.xh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "TaskDetail".
*/
public class TaskDetailDao extends AbstractDao<TaskDetail, String> {

    /**
     * Table name used by greenDAO's generic SQL builders. It must match the name hard-coded in
     * createTable, dropTable and the FROM clause of getSelectDeep.
     */
    public static final String TABLENAME = "TaskDetail";

    /**
     * Properties of entity TaskDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based cursor index read in readEntity, and the bind index
         * minus one in bindValues. For example, SourceId has ordinal 24, is read at offset + 24
         * and is bound at slot 25. Reordering or inserting a property means changing createTable,
         * both bindValues overloads and both readEntity methods together. Only TaskId passes true
         * for the primary-key flag.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property ClassroomId = new Property(1, String.class, "classroomId", false, "CLASSROOM_ID");
        public final static Property DesktopId = new Property(2, String.class, "desktopId", false, "DESKTOP_ID");
        /**
         * Stored as INTEGER and joined in getSelectDeep against the menu table's "_id" column. Its
         * value therefore picks which menu row, if any, is loaded as the task's MenuDetail.
         */
        public final static Property TaskType = new Property(3, long.class, "taskType", false, "TASK_TYPE");
        public final static Property Number = new Property(4, int.class, "number", false, "NUMBER");
        public final static Property CompletedNum = new Property(5, int.class, "completedNum", false, "COMPLETED_NUM");
        public final static Property CompletedUserIdList = new Property(6, String.class, "completedUserIdList", false, "COMPLETED_USER_ID_LIST");
        public final static Property Memo = new Property(7, String.class, "memo", false, "MEMO");
        public final static Property IsMemoVisible = new Property(8, int.class, "isMemoVisible", false, "IS_MEMO_VISIBLE");
        public final static Property IsRelated = new Property(9, int.class, "isRelated", false, "IS_RELATED");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property TimeLength = new Property(11, int.class, "timeLength", false, "TIME_LENGTH");
        public final static Property DefaultDesktopId = new Property(12, String.class, "defaultDesktopId", false, "DEFAULT_DESKTOP_ID");
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "CREATE_TIME");
        public final static Property IsFromPPT = new Property(14, int.class, "isFromPPT", false, "IS_FROM_PPT");
        public final static Property IsStartUpload = new Property(15, int.class, "isStartUpload", false, "IS_START_UPLOAD");
        public final static Property ViewedNum = new Property(16, int.class, "viewedNum", false, "VIEWED_NUM");
        public final static Property OriginTotalNumber = new Property(17, int.class, "originTotalNumber", false, "ORIGIN_TOTAL_NUMBER");
        public final static Property IsShowResult = new Property(18, int.class, "isShowResult", false, "IS_SHOW_RESULT");
        public final static Property Positive = new Property(19, int.class, "positive", false, "POSITIVE");
        public final static Property Negative = new Property(20, int.class, "negative", false, "NEGATIVE");
        public final static Property IsVote = new Property(21, int.class, "isVote", false, "IS_VOTE");
        public final static Property LocalAudioPath = new Property(22, String.class, "localAudioPath", false, "LOCAL_AUDIO_PATH");
        public final static Property Index = new Property(23, int.class, "index", false, "INDEX");
        public final static Property SourceId = new Property(24, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property DefaultDesktopName = new Property(25, String.class, "defaultDesktopName", false, "DEFAULT_DESKTOP_NAME");
        public final static Property Extend = new Property(26, String.class, "extend", false, "EXTEND");
        public final static Property MaterialIcon = new Property(27, String.class, "materialIcon", false, "MATERIAL_ICON");
        public final static Property SentMark = new Property(28, int.class, "sentMark", false, "SENT_MARK");
        public final static Property TaskStatus = new Property(29, int.class, "taskStatus", false, "TASK_STATUS");
        public final static Property ViewedIds = new Property(30, String.class, "viewedIds", false, "VIEWED_IDS");
        public final static Property UnScoredNum = new Property(31, int.class, "unScoredNum", false, "UN_SCORED_NUM");
        /**
         * Java boolean stored as INTEGER: bindValues writes 1 or 0, and readEntity turns any
         * non-zero stored value back into true.
         */
        public final static Property FinishSign = new Property(32, boolean.class, "finishSign", false, "FINISH_SIGN");
        public final static Property ModifyType = new Property(33, int.class, "modifyType", false, "MODIFY_TYPE");
        public final static Property SubDesktopId = new Property(34, String.class, "subDesktopId", false, "SUB_DESKTOP_ID");
        public final static Property Score = new Property(35, int.class, "score", false, "SCORE");
        /**
         * The only floating-point column. It is bound with bindDouble into a REAL column and read
         * back with getFloat, so values pass through double precision on the way in.
         */
        public final static Property AnswerCardMark = new Property(36, float.class, "answerCardMark", false, "ANSWER_CARD_MARK");
        public final static Property AsideStatus = new Property(37, int.class, "asideStatus", false, "ASIDE_STATUS");
        public final static Property MediaTime = new Property(38, int.class, "mediaTime", false, "MEDIA_TIME");
        public final static Property Percent = new Property(39, int.class, "percent", false, "PERCENT");
        public final static Property WaitMaxTime = new Property(40, int.class, "waitMaxTime", false, "WAIT_MAX_TIME");
        public final static Property TaskMaxTime = new Property(41, int.class, "taskMaxTime", false, "TASK_MAX_TIME");
        public final static Property HomeworkAutoPass = new Property(42, boolean.class, "homeworkAutoPass", false, "HOMEWORK_AUTO_PASS");
        public final static Property AdvanceSignOut = new Property(43, boolean.class, "advanceSignOut", false, "ADVANCE_SIGN_OUT");
        public final static Property InteractionLength = new Property(44, int.class, "interactionLength", false, "INTERACTION_LENGTH");
        public final static Property PauseLength = new Property(45, int.class, "pauseLength", false, "PAUSE_LENGTH");
        public final static Property TeaWidth = new Property(46, int.class, "teaWidth", false, "TEA_WIDTH");
        public final static Property TeaHeight = new Property(47, int.class, "teaHeight", false, "TEA_HEIGHT");
        public final static Property ShowStatus = new Property(48, int.class, "showStatus", false, "SHOW_STATUS");
        public final static Property BackupTaskId = new Property(49, String.class, "backupTaskId", false, "BACKUP_TASK_ID");
        public final static Property SubTaskIdRelationMapStr = new Property(50, String.class, "subTaskIdRelationMapStr", false, "SUB_TASK_ID_RELATION_MAP_STR");
        public final static Property SubTaskId = new Property(51, String.class, "subTaskId", false, "SUB_TASK_ID");
        public final static Property EndForCwpLockContent = new Property(52, String.class, "endForCwpLockContent", false, "END_FOR_CWP_LOCK_CONTENT");
        public final static Property StuDoingAnswerTag = new Property(53, int.class, "stuDoingAnswerTag", false, "STU_DOING_ANSWER_TAG");
        /**
         * Last ordinal is 54, so the entity has 55 columns. loadCurrentDeep uses that count as the
         * starting offset of the joined menu columns.
         */
        public final static Property ClassroomStageContent = new Property(54, String.class, "classroomStageContent", false, "CLASSROOM_STAGE_CONTENT");
    }

    /**
     * Built lazily by getSelectDeep on first use, then reused for every deep query on this DAO
     * instance.
     */
    private String selectDeep;
    /**
     * Needed by attachEntity and by every deep-load method to reach the menu and resource DAOs. It
     * stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession unset, so only the flat, non-join operations can work on an instance built
     * this way.
     */
    public TaskDetailDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session so that getSelectDeep and loadCurrentDeep can ask it
     * for the related DAOs and their column lists.
     */
    public TaskDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists = true yields "CREATE TABLE IF NOT EXISTS "TaskDetail" (...". With
        // false, creating an existing table fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets an INTEGER or REAL NOT NULL column, and every String field
        // gets a nullable TEXT column except TASK_ID. That matches bindValues, which always binds
        // primitives but skips null strings. Quoting each identifier lets SQL keywords such as
        // INDEX be used as column names.
        db.execSQL("CREATE TABLE " + constraint + "\"TaskDetail\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"CLASSROOM_ID\" TEXT," + // 1: classroomId
                "\"DESKTOP_ID\" TEXT," + // 2: desktopId
                "\"TASK_TYPE\" INTEGER NOT NULL ," + // 3: taskType
                "\"NUMBER\" INTEGER NOT NULL ," + // 4: number
                "\"COMPLETED_NUM\" INTEGER NOT NULL ," + // 5: completedNum
                "\"COMPLETED_USER_ID_LIST\" TEXT," + // 6: completedUserIdList
                "\"MEMO\" TEXT," + // 7: memo
                "\"IS_MEMO_VISIBLE\" INTEGER NOT NULL ," + // 8: isMemoVisible
                "\"IS_RELATED\" INTEGER NOT NULL ," + // 9: isRelated
                "\"CONTENT\" TEXT," + // 10: content
                "\"TIME_LENGTH\" INTEGER NOT NULL ," + // 11: timeLength
                "\"DEFAULT_DESKTOP_ID\" TEXT," + // 12: defaultDesktopId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 13: createTime
                "\"IS_FROM_PPT\" INTEGER NOT NULL ," + // 14: isFromPPT
                "\"IS_START_UPLOAD\" INTEGER NOT NULL ," + // 15: isStartUpload
                "\"VIEWED_NUM\" INTEGER NOT NULL ," + // 16: viewedNum
                "\"ORIGIN_TOTAL_NUMBER\" INTEGER NOT NULL ," + // 17: originTotalNumber
                "\"IS_SHOW_RESULT\" INTEGER NOT NULL ," + // 18: isShowResult
                "\"POSITIVE\" INTEGER NOT NULL ," + // 19: positive
                "\"NEGATIVE\" INTEGER NOT NULL ," + // 20: negative
                "\"IS_VOTE\" INTEGER NOT NULL ," + // 21: isVote
                "\"LOCAL_AUDIO_PATH\" TEXT," + // 22: localAudioPath
                "\"INDEX\" INTEGER NOT NULL ," + // 23: index
                "\"SOURCE_ID\" TEXT," + // 24: sourceId
                "\"DEFAULT_DESKTOP_NAME\" TEXT," + // 25: defaultDesktopName
                "\"EXTEND\" TEXT," + // 26: extend
                "\"MATERIAL_ICON\" TEXT," + // 27: materialIcon
                "\"SENT_MARK\" INTEGER NOT NULL ," + // 28: sentMark
                "\"TASK_STATUS\" INTEGER NOT NULL ," + // 29: taskStatus
                "\"VIEWED_IDS\" TEXT," + // 30: viewedIds
                "\"UN_SCORED_NUM\" INTEGER NOT NULL ," + // 31: unScoredNum
                "\"FINISH_SIGN\" INTEGER NOT NULL ," + // 32: finishSign
                "\"MODIFY_TYPE\" INTEGER NOT NULL ," + // 33: modifyType
                "\"SUB_DESKTOP_ID\" TEXT," + // 34: subDesktopId
                "\"SCORE\" INTEGER NOT NULL ," + // 35: score
                "\"ANSWER_CARD_MARK\" REAL NOT NULL ," + // 36: answerCardMark
                "\"ASIDE_STATUS\" INTEGER NOT NULL ," + // 37: asideStatus
                "\"MEDIA_TIME\" INTEGER NOT NULL ," + // 38: mediaTime
                "\"PERCENT\" INTEGER NOT NULL ," + // 39: percent
                "\"WAIT_MAX_TIME\" INTEGER NOT NULL ," + // 40: waitMaxTime
                "\"TASK_MAX_TIME\" INTEGER NOT NULL ," + // 41: taskMaxTime
                "\"HOMEWORK_AUTO_PASS\" INTEGER NOT NULL ," + // 42: homeworkAutoPass
                "\"ADVANCE_SIGN_OUT\" INTEGER NOT NULL ," + // 43: advanceSignOut
                "\"INTERACTION_LENGTH\" INTEGER NOT NULL ," + // 44: interactionLength
                "\"PAUSE_LENGTH\" INTEGER NOT NULL ," + // 45: pauseLength
                "\"TEA_WIDTH\" INTEGER NOT NULL ," + // 46: teaWidth
                "\"TEA_HEIGHT\" INTEGER NOT NULL ," + // 47: teaHeight
                "\"SHOW_STATUS\" INTEGER NOT NULL ," + // 48: showStatus
                "\"BACKUP_TASK_ID\" TEXT," + // 49: backupTaskId
                "\"SUB_TASK_ID_RELATION_MAP_STR\" TEXT," + // 50: subTaskIdRelationMapStr
                "\"SUB_TASK_ID\" TEXT," + // 51: subTaskId
                "\"END_FOR_CWP_LOCK_CONTENT\" TEXT," + // 52: endForCwpLockContent
                "\"STU_DOING_ANSWER_TAG\" INTEGER NOT NULL ," + // 53: stuDoingAnswerTag
                "\"CLASSROOM_STAGE_CONTENT\" TEXT);"); // 54: classroomStageContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error instead
        // of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TaskDetail\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskDetail entity) {
        // Statements are reused across entities, and null strings are skipped below rather than
        // bound. Clearing first makes every skipped slot NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Slots are 1-based, unlike the 0-based cursor offsets in readEntity. A null task ID
        // leaves slot 1 unbound, which the NOT NULL primary key would then refuse on insert.
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(2, classroomId);
        }
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }
        // Primitive fields are always bound because their columns are NOT NULL. The long taskType
        // goes in as is, and int fields are widened to long.
        stmt.bindLong(4, entity.getTaskType());
        stmt.bindLong(5, entity.getNumber());
        stmt.bindLong(6, entity.getCompletedNum());
 
        String completedUserIdList = entity.getCompletedUserIdList();
        if (completedUserIdList != null) {
            stmt.bindString(7, completedUserIdList);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(8, memo);
        }
        stmt.bindLong(9, entity.getIsMemoVisible());
        stmt.bindLong(10, entity.getIsRelated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getTimeLength());
 
        String defaultDesktopId = entity.getDefaultDesktopId();
        if (defaultDesktopId != null) {
            stmt.bindString(13, defaultDesktopId);
        }
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getIsFromPPT());
        stmt.bindLong(16, entity.getIsStartUpload());
        stmt.bindLong(17, entity.getViewedNum());
        stmt.bindLong(18, entity.getOriginTotalNumber());
        stmt.bindLong(19, entity.getIsShowResult());
        stmt.bindLong(20, entity.getPositive());
        stmt.bindLong(21, entity.getNegative());
        stmt.bindLong(22, entity.getIsVote());
 
        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(23, localAudioPath);
        }
        stmt.bindLong(24, entity.getIndex());
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(25, sourceId);
        }
 
        String defaultDesktopName = entity.getDefaultDesktopName();
        if (defaultDesktopName != null) {
            stmt.bindString(26, defaultDesktopName);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(27, extend);
        }
 
        String materialIcon = entity.getMaterialIcon();
        if (materialIcon != null) {
            stmt.bindString(28, materialIcon);
        }
        stmt.bindLong(29, entity.getSentMark());
        stmt.bindLong(30, entity.getTaskStatus());
 
        String viewedIds = entity.getViewedIds();
        if (viewedIds != null) {
            stmt.bindString(31, viewedIds);
        }
        stmt.bindLong(32, entity.getUnScoredNum());
        // Booleans are encoded as 1L or 0L; readEntity decodes them with getShort(...) != 0.
        stmt.bindLong(33, entity.getFinishSign() ? 1L: 0L);
        stmt.bindLong(34, entity.getModifyType());
 
        String subDesktopId = entity.getSubDesktopId();
        if (subDesktopId != null) {
            stmt.bindString(35, subDesktopId);
        }
        stmt.bindLong(36, entity.getScore());
        // A float widened to double for the REAL column.
        stmt.bindDouble(37, entity.getAnswerCardMark());
        stmt.bindLong(38, entity.getAsideStatus());
        stmt.bindLong(39, entity.getMediaTime());
        stmt.bindLong(40, entity.getPercent());
        stmt.bindLong(41, entity.getWaitMaxTime());
        stmt.bindLong(42, entity.getTaskMaxTime());
        stmt.bindLong(43, entity.getHomeworkAutoPass() ? 1L: 0L);
        stmt.bindLong(44, entity.getAdvanceSignOut() ? 1L: 0L);
        stmt.bindLong(45, entity.getInteractionLength());
        stmt.bindLong(46, entity.getPauseLength());
        stmt.bindLong(47, entity.getTeaWidth());
        stmt.bindLong(48, entity.getTeaHeight());
        stmt.bindLong(49, entity.getShowStatus());
 
        String backupTaskId = entity.getBackupTaskId();
        if (backupTaskId != null) {
            stmt.bindString(50, backupTaskId);
        }
 
        String subTaskIdRelationMapStr = entity.getSubTaskIdRelationMapStr();
        if (subTaskIdRelationMapStr != null) {
            stmt.bindString(51, subTaskIdRelationMapStr);
        }
 
        String subTaskId = entity.getSubTaskId();
        if (subTaskId != null) {
            stmt.bindString(52, subTaskId);
        }
 
        String endForCwpLockContent = entity.getEndForCwpLockContent();
        if (endForCwpLockContent != null) {
            stmt.bindString(53, endForCwpLockContent);
        }
        // An int column placed between two nullable text slots. The slot order here must follow
        // the Properties ordinals exactly, not the field types.
        stmt.bindLong(54, entity.getStuDoingAnswerTag());
 
        String classroomStageContent = entity.getClassroomStageContent();
        if (classroomStageContent != null) {
            // Slot 55 is the last parameter, for ordinal 54.
            stmt.bindString(55, classroomStageContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskDetail entity) {
        // Same binding as the DatabaseStatement overload, but on Android's raw SQLiteStatement.
        // greenDAO may call either one, so any change to one overload must be copied to the other,
        // or inserts will differ by path.
        stmt.clearBindings();
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(1, taskId);
        }
 
        String classroomId = entity.getClassroomId();
        if (classroomId != null) {
            stmt.bindString(2, classroomId);
        }
 
        String desktopId = entity.getDesktopId();
        if (desktopId != null) {
            stmt.bindString(3, desktopId);
        }
        stmt.bindLong(4, entity.getTaskType());
        stmt.bindLong(5, entity.getNumber());
        stmt.bindLong(6, entity.getCompletedNum());
 
        String completedUserIdList = entity.getCompletedUserIdList();
        if (completedUserIdList != null) {
            stmt.bindString(7, completedUserIdList);
        }
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(8, memo);
        }
        stmt.bindLong(9, entity.getIsMemoVisible());
        stmt.bindLong(10, entity.getIsRelated());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getTimeLength());
 
        String defaultDesktopId = entity.getDefaultDesktopId();
        if (defaultDesktopId != null) {
            stmt.bindString(13, defaultDesktopId);
        }
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getIsFromPPT());
        stmt.bindLong(16, entity.getIsStartUpload());
        stmt.bindLong(17, entity.getViewedNum());
        stmt.bindLong(18, entity.getOriginTotalNumber());
        stmt.bindLong(19, entity.getIsShowResult());
        stmt.bindLong(20, entity.getPositive());
        stmt.bindLong(21, entity.getNegative());
        stmt.bindLong(22, entity.getIsVote());
 
        String localAudioPath = entity.getLocalAudioPath();
        if (localAudioPath != null) {
            stmt.bindString(23, localAudioPath);
        }
        stmt.bindLong(24, entity.getIndex());
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(25, sourceId);
        }
 
        String defaultDesktopName = entity.getDefaultDesktopName();
        if (defaultDesktopName != null) {
            stmt.bindString(26, defaultDesktopName);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(27, extend);
        }
 
        String materialIcon = entity.getMaterialIcon();
        if (materialIcon != null) {
            stmt.bindString(28, materialIcon);
        }
        stmt.bindLong(29, entity.getSentMark());
        stmt.bindLong(30, entity.getTaskStatus());
 
        String viewedIds = entity.getViewedIds();
        if (viewedIds != null) {
            stmt.bindString(31, viewedIds);
        }
        stmt.bindLong(32, entity.getUnScoredNum());
        stmt.bindLong(33, entity.getFinishSign() ? 1L: 0L);
        stmt.bindLong(34, entity.getModifyType());
 
        String subDesktopId = entity.getSubDesktopId();
        if (subDesktopId != null) {
            stmt.bindString(35, subDesktopId);
        }
        stmt.bindLong(36, entity.getScore());
        stmt.bindDouble(37, entity.getAnswerCardMark());
        stmt.bindLong(38, entity.getAsideStatus());
        stmt.bindLong(39, entity.getMediaTime());
        stmt.bindLong(40, entity.getPercent());
        stmt.bindLong(41, entity.getWaitMaxTime());
        stmt.bindLong(42, entity.getTaskMaxTime());
        stmt.bindLong(43, entity.getHomeworkAutoPass() ? 1L: 0L);
        stmt.bindLong(44, entity.getAdvanceSignOut() ? 1L: 0L);
        stmt.bindLong(45, entity.getInteractionLength());
        stmt.bindLong(46, entity.getPauseLength());
        stmt.bindLong(47, entity.getTeaWidth());
        stmt.bindLong(48, entity.getTeaHeight());
        stmt.bindLong(49, entity.getShowStatus());
 
        String backupTaskId = entity.getBackupTaskId();
        if (backupTaskId != null) {
            stmt.bindString(50, backupTaskId);
        }
 
        String subTaskIdRelationMapStr = entity.getSubTaskIdRelationMapStr();
        if (subTaskIdRelationMapStr != null) {
            stmt.bindString(51, subTaskIdRelationMapStr);
        }
 
        String subTaskId = entity.getSubTaskId();
        if (subTaskId != null) {
            stmt.bindString(52, subTaskId);
        }
 
        String endForCwpLockContent = entity.getEndForCwpLockContent();
        if (endForCwpLockContent != null) {
            stmt.bindString(53, endForCwpLockContent);
        }
        stmt.bindLong(54, entity.getStuDoingAnswerTag());
 
        String classroomStageContent = entity.getClassroomStageContent();
        if (classroomStageContent != null) {
            stmt.bindString(55, classroomStageContent);
        }
    }

    @Override
    protected final void attachEntity(TaskDetail entity) {
        // The superclass does its own attach work first. The session is then handed to the entity,
        // and it is null for DAOs built with the single-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so offset + 0 also works when a join
        // places the block further along in the row. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 55 columns starting at offset. TEXT columns that are NULL
        // become null, and primitive columns are read directly, since their NOT NULL schema means
        // there is nothing to test.
        TaskDetail entity = new TaskDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classroomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desktopId
            cursor.getLong(offset + 3), // taskType
            cursor.getInt(offset + 4), // number
            cursor.getInt(offset + 5), // completedNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // completedUserIdList
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // memo
            cursor.getInt(offset + 8), // isMemoVisible
            cursor.getInt(offset + 9), // isRelated
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.getInt(offset + 11), // timeLength
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // defaultDesktopId
            cursor.getLong(offset + 13), // createTime
            cursor.getInt(offset + 14), // isFromPPT
            cursor.getInt(offset + 15), // isStartUpload
            cursor.getInt(offset + 16), // viewedNum
            cursor.getInt(offset + 17), // originTotalNumber
            cursor.getInt(offset + 18), // isShowResult
            cursor.getInt(offset + 19), // positive
            cursor.getInt(offset + 20), // negative
            cursor.getInt(offset + 21), // isVote
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // localAudioPath
            cursor.getInt(offset + 23), // index
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // sourceId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // defaultDesktopName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extend
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // materialIcon
            cursor.getInt(offset + 28), // sentMark
            cursor.getInt(offset + 29), // taskStatus
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // viewedIds
            cursor.getInt(offset + 31), // unScoredNum
            cursor.getShort(offset + 32) != 0, // finishSign
            cursor.getInt(offset + 33), // modifyType
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // subDesktopId
            cursor.getInt(offset + 35), // score
            cursor.getFloat(offset + 36), // answerCardMark
            cursor.getInt(offset + 37), // asideStatus
            cursor.getInt(offset + 38), // mediaTime
            cursor.getInt(offset + 39), // percent
            cursor.getInt(offset + 40), // waitMaxTime
            cursor.getInt(offset + 41), // taskMaxTime
            cursor.getShort(offset + 42) != 0, // homeworkAutoPass
            cursor.getShort(offset + 43) != 0, // advanceSignOut
            cursor.getInt(offset + 44), // interactionLength
            cursor.getInt(offset + 45), // pauseLength
            cursor.getInt(offset + 46), // teaWidth
            cursor.getInt(offset + 47), // teaHeight
            cursor.getInt(offset + 48), // showStatus
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // backupTaskId
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // subTaskIdRelationMapStr
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // subTaskId
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // endForCwpLockContent
            cursor.getInt(offset + 53), // stuDoingAnswerTag
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54) // classroomStageContent
        );
        // Only this table's columns are read here. The joined menu and resource objects are
        // attached separately by loadCurrentDeep.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskDetail entity, int offset) {
        // Fills an existing instance in place, using the same offsets and conversions as the
        // constructor-based readEntity. The two methods must be kept in step.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassroomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesktopId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskType(cursor.getLong(offset + 3));
        entity.setNumber(cursor.getInt(offset + 4));
        entity.setCompletedNum(cursor.getInt(offset + 5));
        entity.setCompletedUserIdList(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMemo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsMemoVisible(cursor.getInt(offset + 8));
        entity.setIsRelated(cursor.getInt(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimeLength(cursor.getInt(offset + 11));
        entity.setDefaultDesktopId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setIsFromPPT(cursor.getInt(offset + 14));
        entity.setIsStartUpload(cursor.getInt(offset + 15));
        entity.setViewedNum(cursor.getInt(offset + 16));
        entity.setOriginTotalNumber(cursor.getInt(offset + 17));
        entity.setIsShowResult(cursor.getInt(offset + 18));
        entity.setPositive(cursor.getInt(offset + 19));
        entity.setNegative(cursor.getInt(offset + 20));
        entity.setIsVote(cursor.getInt(offset + 21));
        entity.setLocalAudioPath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIndex(cursor.getInt(offset + 23));
        entity.setSourceId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDefaultDesktopName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtend(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMaterialIcon(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSentMark(cursor.getInt(offset + 28));
        entity.setTaskStatus(cursor.getInt(offset + 29));
        entity.setViewedIds(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUnScoredNum(cursor.getInt(offset + 31));
        // Any non-zero stored value reads as true, so a value written as 1 by bindValues
        // round-trips correctly.
        entity.setFinishSign(cursor.getShort(offset + 32) != 0);
        entity.setModifyType(cursor.getInt(offset + 33));
        entity.setSubDesktopId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setScore(cursor.getInt(offset + 35));
        // Read as float, narrowing the REAL value that was bound with bindDouble.
        entity.setAnswerCardMark(cursor.getFloat(offset + 36));
        entity.setAsideStatus(cursor.getInt(offset + 37));
        entity.setMediaTime(cursor.getInt(offset + 38));
        entity.setPercent(cursor.getInt(offset + 39));
        entity.setWaitMaxTime(cursor.getInt(offset + 40));
        entity.setTaskMaxTime(cursor.getInt(offset + 41));
        entity.setHomeworkAutoPass(cursor.getShort(offset + 42) != 0);
        entity.setAdvanceSignOut(cursor.getShort(offset + 43) != 0);
        entity.setInteractionLength(cursor.getInt(offset + 44));
        entity.setPauseLength(cursor.getInt(offset + 45));
        entity.setTeaWidth(cursor.getInt(offset + 46));
        entity.setTeaHeight(cursor.getInt(offset + 47));
        entity.setShowStatus(cursor.getInt(offset + 48));
        entity.setBackupTaskId(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setSubTaskIdRelationMapStr(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setSubTaskId(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setEndForCwpLockContent(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setStuDoingAnswerTag(cursor.getInt(offset + 53));
        entity.setClassroomStageContent(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TaskDetail entity, long rowId) {
        // The key is the caller-supplied text task ID, not an SQLite rowid, so rowId is ignored
        // and the entity's existing ID is returned unchanged.
        return entity.getTaskId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TaskDetail entity) {
        // Null-tolerant: a null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TaskDetail entity) {
        // An entity counts as keyed once its task ID is non-null. Unlike getKey, this dereferences
        // the entity without a null check.
        return entity.getTaskId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update stored rows and refresh existing instances through
        // readEntity(cursor, entity, offset).
        return true;
    }
    
    protected String getSelectDeep() {
        // Builds the string once and then caches it, so later column changes in the related DAOs
        // are not reflected in an instance that has already built it.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are listed in this order: T (this table), T0 (menu), T1
            // (resourceinfo). loadCurrentDeep reads them back at offsets in the same order, so the
            // two must change together.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMenuDetailDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getResourceInfoDao().getAllColumns());
            builder.append(" FROM TaskDetail T");
            // Matches the task's TASK_TYPE against the menu "_id". LEFT JOIN keeps tasks that have
            // no matching menu row, and their T0 columns come back NULL.
            builder.append(" LEFT JOIN menu T0 ON T.\"TASK_TYPE\"=T0.\"_id\"");
            // Both tables have a SOURCE_ID column, which is why every reference needs the T or T1
            // alias. Tasks with no matching resource row are still returned, with NULL T1 columns.
            builder.append(" LEFT JOIN resourceinfo T1 ON T.\"SOURCE_ID\"=T1.\"SOURCE_ID\"");
            // The trailing space lets callers append "WHERE ..." or any other clause directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected TaskDetail loadCurrentDeep(Cursor cursor, boolean lock) {
        // This table's 55 columns start at cursor index 0, and the lock flag passes on to
        // greenDAO's identity-scope handling.
        TaskDetail entity = loadCurrent(cursor, 0, lock);
        // Start of the menu block. With 55 task columns, menu columns begin at index 55.
        int offset = getAllColumns().length;

        // Reads the T0 block as a MenuDetail. The entity's menu detail is set only when a non-null
        // object comes back, so a missing one leaves whatever the entity already held.
        MenuDetail menuDetail = loadCurrentOther(daoSession.getMenuDetailDao(), cursor, offset);
        if(menuDetail != null) {
            entity.setMenuDetail(menuDetail);
        }
        // Moves past the menu block: the resource block starts at 55 plus the number of menu
        // columns.
        offset += daoSession.getMenuDetailDao().getAllColumns().length;

        // Unlike the menu case there is no null check, so a null result from the resource DAO is
        // stored on the entity as is.
        entity.setResourceInfo(loadCurrentOther(daoSession.getResourceInfoDao(), cursor, offset));

        return entity;    
    }

    public TaskDetail loadDeep(Long key) {
        // Fails fast unless the table has exactly one primary-key column, which the WHERE clause
        // built below relies on.
        assertSinglePk();
        // A null key skips the query entirely and returns null.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends a key comparison with a "?" placeholder on the aliased key column, giving "...
        // WHERE T."TASK_ID"=?".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument, not spliced into the SQL text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row returns null. The cursor is still closed by the finally block.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock = true because this single load is not already inside a locked
            // identity-scope section, unlike the bulk loop in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every exit path: result, null return or exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new TaskDetail objects. */
    public List<TaskDetail> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes both the list and the identity-scope reservation below.
        int count = cursor.getCount();
        List<TaskDetail> list = new ArrayList<TaskDetail>(count);
        
        // An empty cursor skips the locking entirely and returns an empty list. The cursor is left
        // open for the caller.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, and room for count entries is
            // reserved up front.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock = false because the scope lock taken above already covers every
                    // row.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The lock is released even if reading a row throws, so later loads are not
                // blocked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // Entities are returned in the cursor's row order.
        return list;
    }
    
    protected List<TaskDetail> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Unlike loadAllDeepFromCursor, this method owns the cursor and closes it whether loading
        // succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<TaskDetail> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the cached SELECT, so it must be a complete
        // clause, for example "WHERE T."CLASSROOM_ID"=?" with the ID as the argument. Columns
        // should be qualified with T, T0 or T1, since SOURCE_ID exists in two of the joined
        // tables.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
