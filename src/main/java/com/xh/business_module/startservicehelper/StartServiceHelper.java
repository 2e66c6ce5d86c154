/*
 * Starts background work from one place. Each public method packs its arguments into an Intent and
 * starts a service named by a class string, or does the work in place. The socket message and the
 * PptProgressBean go into CacheHelper's memory cache, and only the returned key travels in the
 * intent; ResourceDownloadIntentService reads that entry and removes it. Socket sends funnel
 * through sendSocketMsg and resource downloads through startDownLoadPptService(bean, autoSyn,
 * notify), while a few methods upload notes or send a request directly.
 */
package com.xh.business_module.startservicehelper;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.notemanager.NoteFileUploadManager;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;


/**
 * Starts the app's background services. A socket message waits in the memory cache under a fresh
 * key while SocketSendMsgIntentService sends it. Services are named by class name, so this class
 * builds whichever of them are built.
 */
public class StartServiceHelper {
    private static final StartServiceHelper instance = new StartServiceHelper();

    public static StartServiceHelper getInstance() {
        return instance;
    }

    /** To the students of the teacher's current desktop. */
    public void sendMsgTeacherToAll(SocketMessage socketMessage) {
        // Only this variant passes a desktop id, the one at the teacher's current pager position;
        // the other send methods pass null.
        sendSocketMsg(socketMessage, false, 0, null, false, ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
    }

    /** To everyone in the classroom, whatever their desktop. */
    public void sendMsgTeacherIgnoreDeskTopToAll(SocketMessage socketMessage) {
        sendSocketMsg(socketMessage, false, 0, null, false, null);
    }

    public void sendSocketMsgStudentToTeacher(SocketMessage socketMessage, int teacherId) {
        // isStudent true marks the sender as a student, and the teacher's numeric id goes as
        // toUserId.
        sendSocketMsg(socketMessage, true, teacherId, null, false, null);
    }

    public void sendSocketMsgTeacherToStudent(SocketMessage socketMessage, int studentId) {
        // The target is numeric here, and toTag stays null.
        sendSocketMsg(socketMessage, false, studentId, null, false, null);
    }

    public void sendSocketMsgTeacherToStudent(SocketMessage socketMessage, String studentId) {
        // The target string goes in toTag, with toUserId 0.
        sendSocketMsg(socketMessage, false, 0, studentId, false, null);
    }

    /** studentIds: comma-separated. */
    public void sendSocketMsgTeacherToMoreStudent(SocketMessage socketMessage, String studentIds) {
        // Uses the same toTag extra, but morestuKey true marks it as a list of ids.
        sendSocketMsg(socketMessage, false, 0, studentIds, true, null);
    }

    private void sendSocketMsg(SocketMessage socketMessage, boolean isStudent, int toUserId, String toTag,
                               boolean moreStudent, String deskTopId) {
        // The key is the only reference the intent carries; the message waits under it in the
        // memory cache until the send service looks it up.
        long key = CacheHelper.getInstance().putDataToMemCache(socketMessage);
        // All six extras are put every time, null desktop and tag included.
        startService("com.xh.business_module.socketmsg.SocketSendMsgIntentService", new Intent()
                .putExtra("key", key)
                .putExtra("isStudent", isStudent)
                .putExtra("toUserId", toUserId)
                .putExtra("toTag", toTag)
                .putExtra("morestuKey", moreStudent)
                .putExtra("deskTopId", deskTopId));
    }

    public void startNetSpeedService() {
        startService("com.xh.business_module.wifipower.service.NetSpeedIntentService", new Intent());
    }

    public void startRecoverOnePageNoteServicePdf(String taskId, int pageNo, int centerPage, boolean isDraft) {
        // centerPage travels beside pageNo; the collect variant passes pageNo for both.
        startService("com.xh.business_module.notemanager.PdfNoteCacheRecorverOnePageService", new Intent()
                .putExtra("ppt_download_taskid", taskId)
                .putExtra("ppt_download_pageno", pageNo)
                .putExtra("TAG_CENTER_PAGE", centerPage)
                .putExtra("ppt_download_draft_tag", isDraft));
    }

    public void startRecoverNoteCacheService(String taskId) {
        startService("com.xh.business_module.notemanager.NoteCacheRecoverIntentService", new Intent()
                .putExtra("recover_note_cache_taskid", taskId));
    }

    private void startService(String serviceClass, Intent intent) {
        Context context = Utils.getContext();
        // setClassName with the app context makes the intent explicit. startService returns null,
        // and throws nothing, when no such service is declared, and that result is ignored here.
        context.startService(intent.setClassName(context, serviceClass));
    }

    public void startKeepSyncIntentService() {
        // Students reconnecting during a sync are answered by KeepSyncManager's listener, which
        // setSynTaskInfo registers; nothing more runs in the background.
    }

    /** Stops forwarding keep-sync recover requests to the tool that was synced. */
    public void stopKeepSyncIntentService() {
        KeepSyncManager.clearToolInfo();
    }

    /** After a pdf sync stops, uploads the task's page notes that are not uploaded yet. */
    public void startStopSyncUploadCacheServicePdf(String taskId, String deskTopId, String classroomName,
                                                   int areaHeight, int areaWidth, float scale) {
        // Queries the notes still to upload on the caller's thread and hands the list to
        // NoteFileUploadManager.
        ArrayList<NoteCache> noteCaches = NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(taskId);
        // The logged count is the size of the list handed over, so 5 notes with failedCount 1 log
        // 5 and 1.
        NoteFileUploadManager.getInstance().uploadFile(noteCaches, failedCount ->
                ZhLog.logForNoteCahe("pdf sync stopped, " + noteCaches.size() + " notes uploaded, failed: " + failedCount));
    }

    public void startCollectRecoverOnePageNoteService(String taskId, String favoId, int pageNo, boolean isDraft, boolean isFromCollect) {
        // Delegates with pageNo as both the page and the center page.
        startRecoverOnePageNoteServicePdf(taskId, pageNo, pageNo, isDraft);
    }

    /** Uploads the task's notes not uploaded yet (the collected answer's pages among them). */
    public void startCollectStopSyncUploadCacheService(String taskId, String favoId, String classroomName,
                                                       int areaHeight, int areaWidth, boolean isFromCollect) {
        // null is passed as the upload callback, so nothing is logged here.
        NoteFileUploadManager.getInstance().uploadFile(NoteCacheDaoHelper.getInstance().queryAllNeedUploadNoteCache(taskId), null);
    }

    /** Resource (PPT, audio, ...) and phrase downloads, by ResourceDownloadIntentService. */
    public void startDownLoadPptService(TaskDetail taskDetail) {
        // Defaults: no notify, no sync and no autoSyn.
        startDownLoadPptService(taskDetail, false, false, false);
    }

    /** notify: send the finished download as action_socket_download_ppt_resource. */
    public void startDownLoadPptService(TaskDetail taskDetail, boolean notify, boolean sync, boolean autoSyn) {
        PptProgressBean bean = new PptProgressBean();
        bean.setTaskId(taskDetail.getTaskId());
        bean.setDeskTopId(taskDetail.getDesktopId());
        bean.setSubTaskId(taskDetail.getSubTaskId());
        bean.setTaskStatus(taskDetail.getTaskStatus());
        // Takes the resource id from AutoDownloadManager.getSourceId; the download listener
        // registers under that same id.
        bean.setResourceId(AutoDownloadManager.getSourceId(taskDetail));
        bean.setTimeLength(taskDetail.getTimeLength());
        bean.setSync(sync);
        // The argument order differs from this overload's own: autoSyn comes before notify.
        startDownLoadPptService(bean, autoSyn, notify);
    }

    public void startDownLoadPptService(PptProgressBean pptProgressBean, boolean autoSyn, boolean notify) {
        // autoSyn is written into the bean here, overriding any earlier value.
        pptProgressBean.setAutoSyn(autoSyn);
        // Only the cache key and notify travel in the intent; the service removes the cache entry
        // when it takes the bean.
        startService("com.xh.business_module.pushmsgservice.ResourceDownloadIntentService", new Intent()
                .putExtra("key", CacheHelper.getInstance().putDataToMemCache(pptProgressBean))
                .putExtra("notify", notify));
    }

    public void startDownLoadPptService(String desktopId, String taskId, String sourceId, boolean sync,
                                        int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus, boolean notify) {
        // Sync fields come from syncBean and resourceType stays 0, so the service looks the type
        // up after the download.
        PptProgressBean bean = syncBean(desktopId, taskId, sourceId, sync, teaAreaHeight, teaAreaWidth);
        bean.setSubTaskId(subTaskId);
        bean.setTaskStatus(taskStatus);
        startDownLoadPptService(bean, false, notify);
    }

    public void startDownLoadPptService(String wordsGroupId, String desktopId, String taskId, String sourceId, boolean sync,
                                        int teaAreaHeight, int teaAreaWidth, int resourceType, float teaScaleSize) {
        PptProgressBean bean = syncBean(desktopId, taskId, sourceId, sync, teaAreaHeight, teaAreaWidth);
        bean.setWordsGroupId(wordsGroupId);
        bean.setResourceType(resourceType);
        bean.setTeaScaleSize(teaScaleSize);
        // This variant always notifies and never sets autoSyn.
        startDownLoadPptService(bean, false, true);
    }

    /**
     * Shared by the sync overloads; every field not set here stays at its default.
     */
    private PptProgressBean syncBean(String desktopId, String taskId, String sourceId, boolean sync,
                                     int teaAreaHeight, int teaAreaWidth) {
        PptProgressBean bean = new PptProgressBean();
        bean.setDeskTopId(desktopId);
        bean.setTaskId(taskId);
        bean.setResourceId(sourceId);
        bean.setSync(sync);
        bean.setTeaAreaHeight(teaAreaHeight);
        bean.setTeaAreaWidth(teaAreaWidth);
        return bean;
    }

    public void startDownLoadPhraseService(String voiceId, String voiceUrl, boolean play) {
        // There is no bean or cache key; the voiceId extra alone sends the service down its phrase
        // path.
        startService("com.xh.business_module.pushmsgservice.ResourceDownloadIntentService", new Intent()
                .putExtra("voiceId", voiceId)
                .putExtra("voiceUrl", voiceUrl)
                .putExtra("play", play));
    }

    /** An audio of a sync task, downloaded as a resource; the finished download carries the sync to replay. */
    public void startDownLoadSynAudioService(String desktopId, String taskId, String sourceId, boolean sync,
                                             int teaAreaHeight, int teaAreaWidth, String subTaskId, int taskStatus,
                                             boolean notify, RecordSoundSyncBean recordSoundSyncBean) {
        PptProgressBean bean = syncBean(desktopId, taskId, sourceId, sync, teaAreaHeight, teaAreaWidth);
        bean.setSubTaskId(subTaskId);
        bean.setTaskStatus(taskStatus);
        // Type 2 is set up front, so the service skips its type lookup for this bean.
        bean.setResourceType(2);
        // The recording's sync data rides inside the bean and reaches receivers together with the
        // finished download when notify is set.
        bean.setRecordSoundSyncBean(recordSoundSyncBean);
        startDownLoadPptService(bean, false, notify);
    }

    /** Phrases download in the same service as the resources. */
    public void stopDownLoadPhraseService() {
        // Stopping the shared service affects resource downloads as well as phrases.
        stopPptDownLoadService();
    }

    public void stopPptDownLoadService() {
        Context context = Utils.getContext();
        context.stopService(new Intent().setClassName(context, "com.xh.business_module.pushmsgservice.ResourceDownloadIntentService"));
    }

    /** After a reconnect in class: asks the teacher for the whole state of what is synced (as the pdf screens ask). */
    public void stuGetAllData() {
        SocketMessage socketMessage = new SocketMessage();
        // The whole payload is the student id as decimal text.
        socketMessage.setDataString("" + StudentClassRoomConfig.getInstance().getStudentId());
        // Marks the message as created by canvas; on receipt, MessageHandleHelper.dispatch routes
        // that creator to MessageHandleForServerHelper.
        socketMessage.setMessageCreateByCanvas();
        socketMessage.setMessageType(216);
        // Sent as a student to the current teacher id.
        sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }
}
