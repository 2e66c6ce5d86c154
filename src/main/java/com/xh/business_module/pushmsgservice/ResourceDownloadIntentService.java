/*
 * Handles each intent in turn on the IntentService worker thread. An intent with a voiceId extra
 * is a phrase: a ResourceInfo is built from the id and URL, downloaded, and played on the main
 * looper when play is set. Any other intent carries a key to a PptProgressBean in the memory
 * cache; the bean is taken out and removed, its resource downloaded under its task id, then marked
 * done and sent if notify is set. Both paths go through Listener, which registers the source id
 * with AutoDownloadManager when it is built and finishes that id on success, error, exception or
 * decode result.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载任务的资源（PptProgressBean 在内存缓存 key 下）或老师发来的短语语音。
 * 资源下载成功（status 4）后 notify 为真时以 action_socket_download_ppt_resource 发出进度；
 * 短语下载后 play 为真时播放，播放与结束时发出 student_play_phrase / student_stop_phrase。
 */
public class ResourceDownloadIntentService extends IntentService {

    /**
     * Keeps each phrase player referenced from creation until it completes or fails, so a playing
     * player is not dropped while sound is still going.
     */
    private static final Set<MediaPlayer> sPlayers = new HashSet<>();

    public ResourceDownloadIntentService() {
        super("ResourceDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read once per intent; both paths pass it to the download as the user id.
        int userId = StudentClassRoomConfig.getInstance().getStudentId();
        // The phrase path is chosen by the presence of voiceId, not its value, and a phrase intent
        // never reads the key extra.
        if (intent.hasExtra("voiceId")) {
            ResourceInfo voice = new ResourceInfo();
            voice.setSourceId(intent.getStringExtra("voiceId"));
            voice.setZipUrl(intent.getStringExtra("voiceUrl"));
            boolean play = intent.getBooleanExtra("play", false);
            // Task id is empty here, and the voice's id serves as the source id both for the
            // download and for the AutoDownloadManager slot.
            ResourceHelper.getInstance().downloadResourceOnly(voice, "", voice.getSourceId(), userId, new Listener(voice, voice.getSourceId()) {
                @Override
                void done(ResourceInfo resourceInfo) {
                    // The path comes from whichever ResourceInfo the listener hands over: the
                    // voice itself after a download, or the stored record when the file already
                    // existed.
                    if (play) {
                        playPhrase(resourceInfo.getDownloadFilePath());
                    }
                }
            });
            // Returning keeps the phrase intent off the resource path, which needs a cache key
            // this intent does not carry.
            return;
        }
        // Defaults to 0 when the extra is missing.
        long key = intent.getLongExtra("key", 0);
        PptProgressBean bean = (PptProgressBean) CacheHelper.getInstance().getDataFromMemCache(key);
        // Removed at once, so each key serves one intent; after this the bean survives only
        // through the listener below.
        CacheHelper.getInstance().removeDataFromMemory(key);
        boolean notify = intent.getBooleanExtra("notify", false);
        // With no ResourceInfo known up front, done receives null unless resourceFileHasExit
        // supplies the existing record; this done ignores its argument either way.
        ResourceHelper.getInstance().downloadResourceOnly(null, bean.getTaskId(), bean.getResourceId(), userId, new Listener(null, bean.getResourceId()) {
            @Override
            void done(ResourceInfo resourceInfo) {
                // Type 0 means the caller gave none, so the type is read from the stored record of
                // the resource just downloaded. Callers that set a type, such as the sync audio
                // path with 2, skip this lookup.
                if (bean.getResourceType() == 0) {
                    bean.setResourceType(ResourceInfoDaoHelper.getInstance().getResourceById(bean.getResourceId()).getType());
                }
                bean.setStatus(4);
                // Without notify the bean is still marked done but is then dropped.
                if (notify) {
                    ContextMessage.sendMsg("action_socket_download_ppt_resource", bean);
                }
            }
        });
    }

    /**
     * Posts the work to the main looper. prepare() is synchronous, so the main thread waits while
     * the local file is readied.
     */
    private static void playPhrase(String path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MediaPlayer player = new MediaPlayer();
            sPlayers.add(player);
            try {
                // An exception anywhere from setDataSource through start lands in the catch, which
                // removes and releases the player.
                player.setDataSource(path);
                // On completion the player is removed and released before the stop message is
                // sent, so each played phrase is released once.
                player.setOnCompletionListener(mp -> {
                    sPlayers.remove(mp);
                    mp.release();
                    ContextMessage.sendMsg("student_stop_phrase", path);
                });
                player.prepare();
                player.start();
                // Sent only after start succeeds; a player that fails sends neither message.
                ContextMessage.sendMsg("student_play_phrase", path);
            } catch (Exception e) {
                sPlayers.remove(player);
                player.release();
                ZhLog.log("短语播放失败:" + e.getMessage());
            }
        });
    }

    /**
     * 已存在、下载成功（无需解压）或解压成功时 done；resourceInfo 是下载中的那份资源
     */
    private abstract static class Listener implements ICommDownLoadResourceListener {
        /**
         * Passed to done on download or decode success: null on the bean path, the phrase's own
         * ResourceInfo on the voice path.
         */
        private final ResourceInfo resourceInfo;
        private final String sourceId;

        Listener(ResourceInfo resourceInfo, String sourceId) {
            this.resourceInfo = resourceInfo;
            this.sourceId = sourceId;
            // Registration happens in the constructor, before downloadResourceOnly receives the
            // listener, so the slot exists before any callback can end it.
            AutoDownloadManager.getInstance().start(sourceId, this);
        }

        abstract void done(ResourceInfo resourceInfo);

        /**
         * Success releases the slot before done runs.
         */
        private void finish(ResourceInfo resourceInfo) {
            AutoDownloadManager.getInstance().finish(sourceId);
            done(resourceInfo);
        }

        @Override
        public void resourceFileHasExit(ResourceInfo resourceInfo) {
            // A file already on disk skips the download; its stored record, not the field, is what
            // goes to done.
            finish(resourceInfo);
        }

        @Override
        public void getResourceSuccess() {
        }

        @Override
        public void resourceChangeUpdateSourceId(String sourceId) {
        }

        @Override
        public void showDownLoadDialog(int status) {
        }

        @Override
        public void downLoadProgress(int progress) {
        }

        @Override
        public void downLoadSuccess(boolean needDecode) {
            // When needDecode is true the slot stays open until callBackDecodeSuccessOrFaild
            // reports.
            if (!needDecode) {
                finish(resourceInfo);
            }
        }

        @Override
        public void downLoadHasError(int code, String msg) {
            // Errors and exceptions only release the slot and log. done is not called, so the bean
            // is neither marked nor sent and no phrase is played.
            AutoDownloadManager.getInstance().finish(sourceId);
            ZhLog.log("资源下载失败 code:" + code + " msg:" + msg);
        }

        @Override
        public void callBackException(String msg) {
            AutoDownloadManager.getInstance().finish(sourceId);
            ZhLog.log("资源下载异常:" + msg);
        }

        @Override
        public void showDecodeProgress() {
        }

        @Override
        public void setDecodeProgressMsg(MsgInfo msgInfo) {
        }

        @Override
        public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
            // Only type 3 reaches done; any other decode result just releases the slot.
            if (msgInfo.type == 3) {
                finish(resourceInfo);
            } else {
                AutoDownloadManager.getInstance().finish(sourceId);
            }
        }
    }
}
