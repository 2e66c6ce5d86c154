/*
 * Builds the project description files for one recorded section and then compresses the section's
 * root folder into a courseware package, reporting progress and the outcome through two listener
 * interfaces. initCwpEntity writes a LayerObjectFileName file into the section directory and a
 * .tcwe file, whose content is also written over the section's own tcwe path. If that step fails,
 * compression is skipped. Otherwise the result code of ZhitongyunCwpTools.CompressCwp decides
 * success. The section, image sizes and gallery map are fixed at construction, while both
 * listeners must be set before execute() runs.
 */
package com.xh.microrecord.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.xh.microrecord.entity.CwpPackEntity;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.entity.SectionEntity;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.player.constant.CourseConstant;
import com.xh.xhcore.common.util.XHLog;
import com.xuehai.zhitongyun7za.CwpCallback;
import com.xuehai.zhitongyun7za.ZhitongyunCwpTools;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 压缩课件
 *
 */

public class PackCwpFile extends AsyncTask<Void, Integer, CwpPackEntity> {

    /**
     * Runs on a background thread via AsyncTask: doInBackground writes the project files and then
     * compresses the section, and onPostExecute reports the zip path, or the failure, on the main
     * thread.
     */
    private static final String TAG = "PackCwpFile";
    /**
     * Optional listener set by registerSaveProgress and cleared by unRegisterSaveObserver; every
     * use checks it for null first.
     */
    private SaveProgressObserver mProgressObserver;
    private SectionEntity sectionEntity;
    /**
     * Background image width and height plus full height, written only into the ScaleInfo and
     * Scale lines of the .tcwe text.
     */
    private int mBgImgWidth;
    private int mBgImgHeight;
    private int mFullHeight;

    /**
     * Must be called before execute(), because doInBackground and onPostExecute call this listener
     * without a null check.
     */
    public void setPackCourseWareCall(PackCourseWareCall packCourseWareCall) {
        this.packCourseWareCall = packCourseWareCall;
    }

    private PackCourseWareCall packCourseWareCall;
    /**
     * Gallery picture paths read by index 0 to size()-1, so the keys are expected to run
     * contiguously from 0; each becomes a StandardPicture line.
     */
    private SparseArray<String> hashMap;

    /**
     * Only stores the references; no file is touched until the task runs.
     */
    public PackCwpFile(SectionEntity sectionEntity, int bgImgWidth, int bgImgHeight, int fullHeight, SparseArray<String> hashMap) {
        this.sectionEntity = sectionEntity;
        this.mBgImgWidth = bgImgWidth;
        this.mBgImgHeight = bgImgHeight;
        this.mFullHeight = fullHeight;
        this.hashMap = hashMap;
    }


    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the observer can reset its progress
        // bar before compression reports any value.
        if (mProgressObserver != null) {
            mProgressObserver.needInitProgress();
        }
    }

    /**
     * Builds and writes both description files and returns a result entity. Any exception in the
     * .tcwe stage, including a failed write turned into IOException, yields success false with a
     * failure text; success is set only after every write has passed.
     */
    private CwpPackEntity initCwpEntity() {
        CwpPackEntity cwpPackEntity = new CwpPackEntity();
        // The result entity is returned to doInBackground, which hands it on to onPostExecute.
        cwpPackEntity.setSuccess(false);

        StringBuilder builder = new StringBuilder();
        // Both branches give the action file name an android_make ending, appending
        // "-android_make" only when it is missing. The audio name is the part after the last slash
        // minus its last four characters, e.g. /rec/voice.mp3 becomes voice.
        if (sectionEntity.getActionFile() != null && sectionEntity.getActionFile().endsWith("android_make")) {
            builder.append("NewLayer ").append(sectionEntity.getNewLayerName()).append("|").append(sectionEntity.getName()).append(",1,1" + ",")
                    .append(sectionEntity.getAudioFile().substring(sectionEntity.getAudioFile().lastIndexOf("/") + 1, sectionEntity.getAudioFile().length() - 4))
                    .append(",")
                    .append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1))
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getDuration())
                    .append(",")
                    .append(CourseConstant.MAKER_VERSION_NAME)
                    .append(",").append("compile_xh_hand_write")
                    .append(",").append(sectionEntity.getCourseType())
                    .append("\n");
        } else {
            // Same NewLayer fields as above, except that the action file name gets the
            // "-android_make" suffix appended.
            builder.append("NewLayer ").append(sectionEntity.getNewLayerName()).append("|").append(sectionEntity.getName()).append(",1,1" + ",")
                    .append(sectionEntity.getAudioFile().substring(sectionEntity.getAudioFile().lastIndexOf("/") + 1, sectionEntity.getAudioFile().length() - 4))
                    .append(",")
                    .append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1) + "-android_make")
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getSectionDirName())
                    .append(",")
                    .append(sectionEntity.getDuration())
                    .append(",")
                    .append(CourseConstant.MAKER_VERSION_NAME)
                    .append(",").append("compile_xh_hand_write")
                    .append(",").append(sectionEntity.getCourseType())
                    .append("\n");
        }
        String fileDoc = sectionEntity.getDirectory() + File.separator + "ObjectFile";
        // Images are read from the section's ObjectFile folder by integer key 0 to size-1.
        HashMap<Integer, String> imagesPath = FileUtils.getImagesPath(fileDoc);
        if(imagesPath == null || imagesPath.isEmpty()){
            XHLog.d(TAG,"小节ObjectFile目录下无图");
        }else {
            int size = imagesPath.size();
            XHLog.d(TAG,"目录下有图:"+size+"张");
            for (int i = 0; i < size; i ++){
                String path = imagesPath.get(i);
                // Drops the extension and the -ObjectPic marker, e.g. a-ObjectPic.png becomes a,
                // so the entry reads sectionDir\ObjectFile\a with backslash separators and an
                // indented ObjectName.
                String fileNameNoFormat = FileUtils.getFileNameNoFormat(path).replace("-ObjectPic", "");
                String sectionDirName = sectionEntity.getSectionDirName();
                builder.append("Object Picture").append("\n").append("  ObjectName ").append(sectionDirName).append("\\ObjectFile").append("\\").append(fileNameNoFormat).append("\n").append("End").append("\n");
            }
        }

        FileUtils.writeFile(sectionEntity.getDirectory() + File.separator + "LayerObjectFileName", builder.toString(), false);

        // Empties the shared buffer so the same builder collects the .tcwe content next.
        builder.setLength(0);

        try {
            // The .tcwe file sits in dirRoot and is named after the section, e.g.
            // dirRoot/Lesson1.tcwe.
            String tcwePath = sectionEntity.getDirRoot() + File.separator + sectionEntity.getName() + ".tcwe";
            FileUtils.createFile(tcwePath);

            // For a 1024 by 768 background with full height 2304 this writes "ScaleInfo
            // 1024,768,2304", followed by "Scale 1024,768".
            builder.append("ScaleInfo ").append(mBgImgWidth).append(",").append(mBgImgHeight).append(",").append(mFullHeight).append("\n");

            builder.append("Scale ").append(mBgImgWidth).append(",").append(mBgImgHeight).append(" \n");
            builder.append("SetPenColor Blue \nSetBrushColor White\nSetLineWidth 5\n");
            builder.append("SetStandardPictureAniGif ").append(DateUtils.randomFileName2("", "-")).append("\n");

            //图层、旁白设置
            if (sectionEntity != null) {
                // Same NewLayer fields as in LayerObjectFileName, with MAKER_VERSION_CODE added as
                // a last field.
                builder.append("NewLayer ").append(sectionEntity.getNewLayerName()).append("|").append(sectionEntity.getName()).append(",1,1" + ",")
                        .append(sectionEntity.getAudioFile().substring(sectionEntity.getAudioFile().lastIndexOf("/") + 1, sectionEntity.getAudioFile().length() - 4))
                        .append(",");
                if (sectionEntity.getActionFile() != null && sectionEntity.getActionFile().endsWith("android_make")) {
                    builder.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1));
                } else {
                    builder.append(sectionEntity.getActionFile().substring(sectionEntity.getActionFile().lastIndexOf("/") + 1) + "-android_make");
                }

                builder.append(",")
                        .append(sectionEntity.getSectionDirName())
                        .append(",")
                        .append(sectionEntity.getSectionDirName())
                        .append(",")
                        .append(sectionEntity.getSectionDirName())
                        .append(",")
                        .append(sectionEntity.getDuration())
                        .append(",")
                        .append(CourseConstant.MAKER_VERSION_NAME)
                        .append(",").append("compile_xh_hand_write")
                        .append(",").append(sectionEntity.getCourseType())
                        .append(",").append(CourseConstant.MAKER_VERSION_CODE)
                        .append("\n");
            }

            //添加图库图片记录
            if (hashMap != null && hashMap.size() != 0) {
                for (int i = 0; i < hashMap.size(); i++) {
                    String standardPath = hashMap.get(i);
                    String[] split = standardPath.split("/");
                    // Takes the last path segment up to its first dot, e.g. /pics/tree.v2.png
                    // gives tree, and uses the loop index as the picture number.
                    String picName = split[split.length - 1].split("\\.")[0];
                    builder.append("StandardPicture ").append(i).append(",").append("BMP").append(",").append("0,").append("[StandardPicture\\").append(picName).append("]").append("\n");
                }
            } else {
                XHLog.d(TAG, "图库中无图，不需要在tcwe文件中添加记录");
            }

            if (sectionEntity != null) {
                String path = sectionEntity.getDirectory() + File.separator;
                String directory = path + "ObjectFile";
                // Lists the same ObjectFile images again, but here the extension is kept and the
                // ObjectName line has no indent.
                HashMap<Integer, String> imagesPath1 = FileUtils.getImagesPath(directory);
                if (imagesPath1 != null) {
                    int size1 = imagesPath1.size();
                    for (int i = 0; i < size1; i++) {
                        String path1 = imagesPath1.get(i);
                        // Stored relative to dirRoot with backslashes, e.g.
                        // dirRoot/sec/ObjectFile/a-ObjectPic.png gives sec\ObjectFile\a.png.
                        String objectFilePath = path1.replace("-ObjectPic", "").replace(sectionEntity.getDirRoot() + File.separator, "").replace("/", "\\");
                        builder.append("Object Picture").append("\n").append("ObjectName ").append(objectFilePath).append("\n").append("End").append("\n");
                    }
                }
            }
            //添加ppt记录
            appendPptInfo(builder);
            //添加手写记录
            appendHandWritingInfo(builder);
            if (!FileUtils.writeFile(tcwePath, builder.toString(), false)) {
                throw new IOException(tcwePath);
            }

            //覆盖旧的工程文件
            coverOldConfig(builder);
        } catch (Exception e) {
            cwpPackEntity.setDesc("生成预览课件失败");
            return cwpPackEntity;
        }

        cwpPackEntity.setSuccess(true);
        cwpPackEntity.setDesc("生成预览课件成功！");
        return cwpPackEntity;
    }

    /**
     * Serialises the section's PowerPoint entity with Gson onto a single PowerPointInfo line, and
     * adds nothing when that entity is null.
     */
    private void appendPptInfo(StringBuilder builder) {
        if (sectionEntity != null) {
            PowerPointEntity pptGroupInfo = sectionEntity.getPowerPointEntity();
            if (pptGroupInfo == null) {
                return;
            }
            builder.append("PowerPointInfo ").append(new Gson().toJson(pptGroupInfo)).append("\n");
        }
    }

    private void appendHandWritingInfo(StringBuilder builder) {
        // Appends the section's axis unit as the HandWritingInfo value.
        builder.append("HandWritingInfo ").append(sectionEntity.getAxisUnit()).append("\n");
    }

    /**
     * Deletes whatever file sits at the section's tcwe path, then writes the builder text there,
     * throwing IOException when the write reports failure.
     */
    private void coverOldConfig(StringBuilder builder) throws IOException {
        //覆盖旧的工程文件
        String tcwePath = sectionEntity.getTcwePath();
        FileUtils.deleteFileWithPath(tcwePath);
        if (!FileUtils.writeFile(tcwePath, builder.toString(), false)) {
            throw new IOException(tcwePath);
        }
    }


    private void appendHeightInfo(StringBuilder builder) {
    }

    @Override
    protected CwpPackEntity doInBackground(Void... params) {

        // Called on the worker thread, before any file is written.
        packCourseWareCall.onPreparePackage();

        // 生成tcwe工程文件
        CwpPackEntity cwpPackEntity = initCwpEntity();
        // A failed file stage returns at once, so onPostExecute receives its failure text and no
        // package is built.
        if (!cwpPackEntity.isSuccess()) {
            return cwpPackEntity;
        }
        //开始打包课文件(直通云)
        String dirRoot = sectionEntity.getDirRoot();
        // Packs dirRoot into getCourseWareZipPath(); a return value other than 0 means failure and
        // is reported to onPostExecute.
        int ret = ZhitongyunCwpTools.CompressCwp(sectionEntity.getCourseWareZipPath(), dirRoot, new CwpCallback() {
            @Override
            public void onScanBegin() {
                XHLog.i(TAG, "onScanBegin");
            }

            @Override
            public void onScanEnd(int i) {

            }

            @Override
            public void onTinyProgress(int i, int i1, int i2) {

            }

            @Override
            public void onHugeProgress(int i, int i1) {
                //i总个数 i1当前个数
                if (null != mProgressObserver) {
                    // Converts the count into a percentage with integer division, e.g. 3 of 12
                    // items gives 25. It goes to the observer straight from the compression
                    // callback rather than through publishProgress.
                    mProgressObserver.saveProgress(i1 * 100 / i);
                }
            }

            @Override
            public void onCleanBegin() {

            }

            @Override
            public void onCleanEnd() {

            }
        });

        Log.d(TAG, "打包结束 code:" + ret);
        // A nonzero code overrides the success set by initCwpEntity, replacing its description
        // with the packing failure text.
        if (ret != 0) {
            Log.e(TAG, "打包失败");
            cwpPackEntity.setSuccess(false);
            cwpPackEntity.setDesc("打包失败");
        }
        return cwpPackEntity;
    }

    @Override
    protected void onPostExecute(CwpPackEntity cwpPackEntity) {
        XHLog.i(TAG, "onPostExecute");
        if (!cwpPackEntity.isSuccess()) {
            // The failure text comes either from initCwpEntity or from the packing step.
            packCourseWareCall.onPackFail(cwpPackEntity.getDesc());
            return;
        }
        String courseWareZipPath = sectionEntity.getCourseWareZipPath();
        // Used only for the log line; File.length() gives 0 if no file exists at that path.
        File file = new File(courseWareZipPath);
        Log.d(TAG, "打包成功，课件路径:" + courseWareZipPath + " 课件大小:" + file.length());

        packCourseWareCall.onPackSuccess(courseWareZipPath);
        // The observer learns of success only after the pack listener has been given the zip path.
        if (mProgressObserver != null) {
            mProgressObserver.saveSucceed();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    public void registerSaveProgress(SaveProgressObserver saveProgress) {
        mProgressObserver = saveProgress;
    }

    /**
     * Drops the observer and cancels the task with interruption; after cancel, AsyncTask calls
     * onCancelled instead of onPostExecute, so neither listener receives a result.
     */
    public void unRegisterSaveObserver() {
        mProgressObserver = null;
        cancel(true);
    }

    /**
     * 保存进度观察者
     */
    public interface SaveProgressObserver {

        /**
         * 需要初始化进度条
         */
        void needInitProgress();

        /**
         * 保存进度条
         *
         * @param progress
         */
        void saveProgress(int progress);

        /**
         * 保存成功
         */
        void saveSucceed();
    }


    /**
     * onPreparePackage is called from doInBackground on the worker thread; onPackSuccess and
     * onPackFail are called from onPostExecute on the main thread.
     */
    public interface PackCourseWareCall {

        void onPreparePackage();

        void onPackSuccess(String fileName);

        void onPackFail(String desc);
    }
}
