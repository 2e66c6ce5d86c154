/*
 * Acts as a process-wide entry point for answer sheets, keeping one StudentAnswerManager per task
 * id. initManager must come before any per-task call: each such call looks up the task's manager
 * and does nothing, or returns null, when none exists. Teacher-side and score actions go to
 * TeaAnswerCardManager or TeaAnswerCardModuleManager, and handwriting view binding is relayed to
 * PdfModuleManager. A task's manager is destroyed and removed only by the container whose context
 * hash it currently holds.
 */
package com.xh.moduleconfig.answersheet;

import android.view.ViewGroup;

import com.xh.answersheet.common.utils.AnswerSheetViewCacheUtils;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.answersheet.student.manager.StudentAnswerManager;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.HashMap;

/**
 * 管理答题卡最外层的View聚合
 *
 */
public class AnswerSheetModuleManager {

    /**
     * 为每一个task管理一个uder层到learner层的聚合管理器
     */
    private HashMap<String, StudentAnswerManager> managerHashMap = new HashMap<>();

    /**
     * 属于聚合层的答题卡管理器
     *
     * @return
     */
    public static AnswerSheetModuleManager getInstance() {
        // The holder class is initialised on the first call, which creates the single instance
        // lazily and with the JVM's thread-safe class initialisation.
        return AnswerSheetModuleManagerHolder.INSTANCE;
    }

    /**
     * 初始化答题卡的通道服务，一定要首先调用它
     *
     * @param taskId  任务Id 必传
     * @param lessonID
     * @param courceId
     * @param hashCode  上层容器的context哈希
     */
    public void initManager(String taskId, int lessonID, String courceId, int hashCode) {
        LogUtils.e("cb", "初始化初始化了！" + hashCode);
        if (managerHashMap.get(taskId) != null) {
            // 已有管理器时只更新context哈希
            managerHashMap.get(taskId).setContextHash(hashCode);
        } else {
            // Lesson and course ids are used only when a manager is created; calling again for an
            // existing task keeps the old ids.
            managerHashMap.put(taskId, new StudentAnswerManager(lessonID, courceId, hashCode));
        }

    }


    public void initHandWritingObserver() {
        // Relays bind and unbind of the handwriting tool view from the answer sheet bridge to
        // PdfModuleManager.
        AnswerSheetBridgeManager.getInstance().setAnswerSheetObserver(new AnswerSheetBridgeManager.IAnswerSheetObserver() {
            @Override
            public void onBindHandWritingToolView(HandWritingView view) {
                PdfModuleManager.getInstance().onBindHandWritingToolView(view);
            }

            @Override
            public void onUnBindHandWritingToolView(HandWritingView view) {
                PdfModuleManager.getInstance().onUnBindHandWritingToolView(view);
            }
        });
    }

    public void init() {
        // Delegates so that the teacher module registers its answer card state listener; clear()
        // is the matching teardown.
        TeaAnswerCardModuleManager.getInstance().init();
    }

    public void clear() {
        TeaAnswerCardModuleManager.getInstance().clear();
    }


    /**
     * 创建答题卡的UI/核心业务实例对象
     *
     * @param root
     * @param taskId
     */
    public void getAnswerCardDetail(ViewGroup root, String taskId) {
        // Does nothing when initManager has not been called for this task.
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.getAnswerCardDetail(root, taskId);
        }
    }

    /**
     * 显示学生作答预览布局
     *
     * @param rootView
     * @param taskId
     */
    public void showStuAnswerPreLayout(ViewGroup rootView, String taskId) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.showStuAnswerPreLayout(rootView);
        }
    }

    /**
     * 教师做了展示答题卡的操作
     *
     * @param card
     * @param taskId
     * @param cardid
     * @param exercisesLibraryId
     * @param showButtonAnswer
     */
    public void showStuAnswerCard(ViewGroup card, String taskId, String cardid, int exercisesLibraryId, boolean showButtonAnswer) {
        // Shows the score for the current student id from the classroom config and the given
        // exercise library id.
        TeaAnswerCardManager.getInstance().stuShowScore(StudentClassRoomConfig.getInstance().getStudentId(), exercisesLibraryId, showButtonAnswer);
    }

    public void stuAnswerCardStateChange() {
        //刷新学生侧答题卡得分
        TeaAnswerCardManager.getInstance().stuRefreshScore();
    }

    /**
     * 请求当前新建任务的答题卡状态
     *
     * @param taskId
     */
    public void getAnswerCardState(String taskId) {
        TeaAnswerCardManager.getInstance().requestStateByTask(taskId);
    }

    /**
     * 直接调用Learner层去保存
     *
     * @param taskId
     */
    public void saveCardAnswer(String taskId) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.onSaveAnswer(taskId);
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        // The view cache is shared, so this clears it for every task, not just one.
        AnswerSheetViewCacheUtils.getInstance().clear();
    }


    public void destroy(String taskId, int hashCode) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            LogUtils.d("cb", "答题卡context哈希: " + answerManager.getContextHash() + " " + hashCode);
            // Destroys only when the caller's hash matches the stored one. For example, if
            // container 100 created the manager and container 200 re-initialised it, destroy(task,
            // 100) leaves it in place and only destroy(task, 200) removes it.
            if (hashCode == answerManager.getContextHash()) {
                answerManager.destroy();
                managerHashMap.remove(taskId);
            }
        }
    }


    /**
     * 从管理器里面找到对应的TaskManager
     *
     * @param taskId
     * @return
     */
    private StudentAnswerManager findManager(String taskId) {
        // Returns null both when the map is absent and when the task has no entry.
        if (managerHashMap == null) {
            return null;
        }
        if (managerHashMap.containsKey(taskId)) {
            return managerHashMap.get(taskId);
        } else {
            return null;
        }
    }


    /**
     * True from initManager until the matching destroy removes the task.
     */
    public boolean isInit(String taskId) {
        return findManager(taskId) != null;
    }


    /**
     * 获取到答题卡的顶层管理器
     *
     * @param taskId
     * @return
     */
    public StudentAnswerHelper getStuAnswerHelper(String taskId) {
        // Null when the task has not been initialised.
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            return answerManager.getStudentAnswerHelper();
        } else {
            return null;
        }
    }


    /**
     * 清空当前的答案缓存
     *
     * @param taskId
     */
    public void clearStuAnswerCache(String taskId) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.removeAnswer(taskId);
        }

    }

    /**
     * 提交答案成功
     *
     * @param localId
     * @param taskId
     * @param rootView
     */
    public void submitAnswerSuccess(String localId, String taskId, ViewGroup rootView) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.submitAnswerSuccess(localId, taskId, rootView);
        }
    }

    /**
     * 答题卡开启作答
     *
     * @param taskId
     * @param onAllTaskSuccess
     */
    public void startUp(String taskId, OnAllTaskSuccess onAllTaskSuccess) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.startUp(onAllTaskSuccess);
        }
    }

    /**
     * 答题卡准备保存答案
     *
     * @param taskId
     * @param listener
     */
    public void readyUp(String taskId, OnReadySaveListener listener) {
        StudentAnswerManager answerManager = findManager(taskId);
        if (answerManager != null) {
            answerManager.readyUp(listener);
        }
    }

    /**
     * 单例持有者
     */
    private static class AnswerSheetModuleManagerHolder {
        /**
         * Created once, when the holder class is first loaded.
         */
        private static AnswerSheetModuleManager INSTANCE = new AnswerSheetModuleManager();
    }


}
