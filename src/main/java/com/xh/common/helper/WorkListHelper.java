/*
 * Caches paged student-answer overviews for a task in the disk LRU cache and reads them back. Each
 * key joins taskId, a tag ("page", "content" plus page, "ranklist" or "totalElements") and sort,
 * so each sort order keeps its own entries. Saving page 0 first blanks the content pages and rank
 * list cached earlier, so a new first page starts a fresh sequence. Later pages only add their own
 * content. The readers return an empty list or 0 when nothing is cached or parsing throws.
 */
package com.xh.common.helper;

import android.text.TextUtils;

import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerOverview;
import com.xh.common.log.LLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkListHelper {
    /**
     * The writes happen inside call(), which runs through AbstractRxAsyncTask.execute(). onResult
     * is empty, so the caller gets no signal when saving finishes.
     */
    public static void saveToFile(String taskId, int page, int sort, StudentAnswerOverview overview) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    // The "page" entry holds the page last saved. If pages 0 to 3 were saved
                    // earlier, it reads 3, and content0 to content3 are set to blank strings.
                    if (page == 0) {
                        String pageCacheString = DiskLruCacheHelper.getInstance().getAsString(taskId + "page" + sort);
                        if (!TextUtils.isEmpty(pageCacheString)) {
                            int maxPage = Integer.parseInt(pageCacheString);
                            if (maxPage > 0) {
                                for (int i = 0; i <= maxPage; i++) {
                                    DiskLruCacheHelper.getInstance().put(taskId + "content" + i + sort, "");
                                }
                            }
                            // The rank list is blanked even when the stored page is 0 and the loop
                            // is skipped.
                            DiskLruCacheHelper.getInstance().put(taskId + "ranklist" + sort, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LLog.d("xhhyj", "获取页码失败：" + e.getMessage());
                }
                // This block is in its own try, so the new page is still written when clearing the
                // old data fails.
                try {
                    // The current page number replaces the stored one, so the next page-0 save
                    // clears up to this page.
                    DiskLruCacheHelper.getInstance().put(taskId + "page" + sort, page + "");
                    DiskLruCacheHelper.getInstance().put(taskId + "content" + page + sort, GsonUtil.toJsonStr(overview.getContent()));
                    // Only page 0 carries the rank list and total, so later pages never change
                    // them.
                    if (page == 0) {
                        DiskLruCacheHelper.getInstance().put(taskId + "ranklist" + sort, GsonUtil.toJsonStr(overview.getRankList()));
                        DiskLruCacheHelper.getInstance().put(taskId + "totalElements" + sort, overview.getTotalElements() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LLog.d("xhhyj", "分页数据写入文件失败：" + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onResult(String result) {

            }
        }.execute();
    }

    public static List<Integer> getRankList(String taskId, int sort) {
        try {
            String rankListStr = DiskLruCacheHelper.getInstance().getAsString(taskId + "ranklist" + sort);
            if (!TextUtils.isEmpty(rankListStr)) {
                // Arrays.asList returns a fixed-size list, so callers cannot add or remove items
                // from a cached result.
                List<Integer> rankList = Arrays.asList(GsonUtil.fromJson(Integer[].class, rankListStr));
                if (rankList != null) {
                    return rankList;
                } else {
                    return new ArrayList<>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LLog.d("xhhyj", "获取rankList失败：" + e.getMessage());
        }
        return new ArrayList<>();
    }

    public static int getTotalElements(String taskId, int sort) {
        try {
            String rankListStr = DiskLruCacheHelper.getInstance().getAsString(taskId + "totalElements" + sort);
            if (!TextUtils.isEmpty(rankListStr)) {
                // Any parse failure falls into the catch and yields 0, the same as when nothing is
                // cached.
                return GsonUtil.fromJson(Integer.class, rankListStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LLog.d("xhhyj", "获取totalElements失败：" + e.getMessage());
        }
        return 0;
    }

    public static List<StudentAnswer> getStudentAnswers(String taskId, int page, int sort) {
        try {
            String str = DiskLruCacheHelper.getInstance().getAsString(taskId + "content" + page + sort);
            // Pages blanked by saveToFile hold "", which TextUtils.isEmpty treats as empty, so
            // cleared pages read back as an empty list.
            if (!TextUtils.isEmpty(str)) {
                List<StudentAnswer> answers = Arrays.asList(GsonUtil.fromJson(StudentAnswer[].class, str));
                if (answers != null) {
                    return answers;
                } else {
                    return new ArrayList<>();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LLog.d("xhhyj", "获取写入文件的学生分页列表失败：" + e.getMessage());
        }
        return new ArrayList<>();
    }
}
