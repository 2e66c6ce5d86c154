/*
 * Keeps one shared store of note pages and their pictures for the current user and classroom,
 * backed by two database helpers that `init` creates. `init` must run before any other call,
 * because every write and the lazy load check the helpers and skip their work while they are null.
 * Writes are queued on one single-thread executor, so they run off the caller's thread one at a
 * time in the order they were submitted. Reads fill an in-memory page list from the database on
 * first use and attach each picture to the page whose index matches. `clearAll` drops the cache
 * and helpers, after which queued tasks do nothing.
 */
package com.xh.note.data;

import android.content.Context;
import android.util.Log;

import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.note.data.database.NoteDbHelper;
import com.xh.note.data.database.NoteImgDbHelper;

import frame.database.DbBean;
import frame.utils.UuidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoteDataModel {

    /**
     * Volatile so the double-checked locking in `getInstance` never hands out a partly built
     * instance.
     */
    private volatile static NoteDataModel instance;
    public static DbBean noteDb;
    private long userId;
    private String classroomId;
    private NoteDbHelper mNoteDbHelper;
    private NoteImgDbHelper mNoteImgDbHelper;
    /**
     * Cached pages, loaded lazily by `getNoteBeanList`; null means "not loaded yet", and
     * `clearAll` resets it to force a reload.
     */
    private List<NoteBean> mNoteBeanList;

    /**
     * Shared by all instances and never shut down; `clearAll` leaves it running, and tasks already
     * queued then find null helpers and return.
     */
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    public static NoteDataModel getInstance() {
        if (instance == null) {
            synchronized (NoteDataModel.class) {
                if (instance == null) {
                    instance = new NoteDataModel();
                }
            }
        }
        return instance;
    }

    private NoteDataModel() {

    }

    /**
     * Must be called before the other methods; the user and classroom ids given here scope every
     * `findAll` and stamp every new page.
     */
    public void init(Context appContext, long userId, String classroomId, String saveDir) {
        this.userId = userId;
        this.classroomId = classroomId;
        String path = saveDir + File.separator + "note";
        noteDb = new DbBean(appContext.getApplicationContext(), path, 1);

        mNoteDbHelper = new NoteDbHelper();
        mNoteImgDbHelper = new NoteImgDbHelper();
        mNoteDbHelper.init();
        mNoteImgDbHelper.init();
    }

    /**
     * Only drops references, so the next `getNoteBeanList` reloads from scratch once `init` has
     * run again.
     */
    public void clearAll() {
        mNoteBeanList = null;
        noteDb = null;
        mNoteDbHelper = null;
        mNoteImgDbHelper = null;
    }

    public void insertOrUpdate(final NoteBean noteBean) {
        Log.d("NoteDataModel", "insertOrUpdate: noteBean = " + noteBean);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mNoteDbHelper != null) {
                    mNoteDbHelper.insertOrUpdate(noteBean);
                }
            }
        });
    }

    /**
     * Pages and all their pictures are written in one task, pages first, so no other queued write
     * can run between the two steps.
     */
    public void uploadNoteList(final List<NoteBean> noteBeanList) {
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (noteBeanList == null) {
                    return;
                }

                if (mNoteDbHelper != null) {
                    mNoteDbHelper.uploadNoteList(noteBeanList);
                }

                // Flattens the pictures of every page into one list for a single batch write;
                // pages without a picture list add nothing.
                List<NoteImgBean> noteImgBeanList = new ArrayList<>();
                for (NoteBean noteBean : noteBeanList) {
                    List<NoteImgBean> noteImgList = noteBean.getNoteImgBeanList();
                    if (noteImgList != null) {
                        noteImgBeanList.addAll(noteImgList);
                    }
                }

                if (mNoteImgDbHelper != null) {
                    mNoteImgDbHelper.insertOrUpdate(noteImgBeanList);
                }
            }
        });
    }


    public void updateImgInfo(final NoteImgBean noteImgBean) {
        Log.d("NoteDataModel", "updateImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mNoteImgDbHelper != null) {
                    mNoteImgDbHelper.insertOrUpdate(noteImgBean);

                    // Reads back every picture for this user and classroom only to log it; the
                    // result is not kept.
                    List<NoteImgBean> noteImgBeanList = mNoteImgDbHelper.findAll(userId,classroomId);
                    for (NoteImgBean noteImgBean1 : noteImgBeanList) {
                        Log.d("NoteDataModel", "updateImgInfo: noteImgBean1 = " + noteImgBean1);
                    }
                }
            }
        });
    }


    public void deleteImgInfo(final NoteImgBean noteImgBean) {
        Log.d("NoteDataModel", "deleteImgInfo: noteImgBean = " + noteImgBean);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mNoteImgDbHelper != null) {
                    mNoteImgDbHelper.delete(noteImgBean);
                }
            }
        });
    }

    public void updatePaintInfo(final NoteBean noteBean) {
        Log.d("NoteDataModel", "updatePaintInfo: noteBean = " + noteBean + " mNoteDbHelper = " + mNoteDbHelper);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mNoteDbHelper != null) {
                    mNoteDbHelper.updatePaintInfo(noteBean);
                }
            }
        });
    }

    /**
     * Drops the page from the cache at once and from the database in turn, with its pictures.
     */
    public void deleteNoteBean(final NoteBean noteBean) {
        if (mNoteBeanList != null) {
            mNoteBeanList.remove(noteBean);
        }
        // The cache is updated synchronously above, so the UI no longer sees the page even while
        // the database delete is still waiting in the queue.
        singleExecutor.execute(() -> {
            if (mNoteDbHelper != null) {
                mNoteDbHelper.delete(noteBean);
            }
            if (mNoteImgDbHelper != null && noteBean.getNoteImgBeanList() != null) {
                for (NoteImgBean noteImgBean : noteBean.getNoteImgBeanList()) {
                    mNoteImgDbHelper.delete(noteImgBean);
                }
            }
        });
    }

    public void updateInfo(final NoteBean noteBean) {
        updatePaintInfo(noteBean);
    }

    public void updateTimeInfo(final NoteBean noteBean) {
        Log.d("NoteDataModel", "updateTimeInfo: noteBean = " + noteBean);
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mNoteDbHelper != null) {
                    // The timestamp is taken when the task runs, not when it was queued, so it
                    // reflects the moment of the write.
                    noteBean.setUpdateTime(System.currentTimeMillis());
                    mNoteDbHelper.updateTimeInfo(noteBean);
                }
            }
        });
    }

    /**
     * On first call loads pages and pictures, then guarantees a non-empty result: with no stored
     * pages it creates one at index 0, which is also queued for saving.
     */
    public List<NoteBean> getNoteBeanList() {
        if (mNoteBeanList == null && mNoteDbHelper != null) {
            mNoteBeanList = mNoteDbHelper.findAll(userId, classroomId);

            List<NoteImgBean> noteImgBeanList = mNoteImgDbHelper.findAll(userId, classroomId);
            Log.d("NoteDataModel", "getNoteBeanList: ====================");
            Log.d("NoteDataModel", "getNoteBeanList: userId = "+userId+ " classroomId = "+classroomId);
            for (NoteBean noteBean : mNoteBeanList) {
                Log.d("NoteDataModel", "getNoteBeanList: noteBean = " + noteBean);
            }

            // Links pictures to pages by matching the picture's index to a page index; a picture
            // whose index matches no page is left unattached.
            if (noteImgBeanList != null) {
                for (NoteImgBean noteImgBean : noteImgBeanList) {
                    Log.d("NoteDataModel", "getNoteBeanList: noteImgBean = " + noteImgBean);
                    NoteBean noteBean = getNoteBean(noteImgBean.getIndex());
                    setNoteImgList(noteImgBean, noteBean);
                }
            }
        }

        if (mNoteBeanList == null || mNoteBeanList.size() == 0) {
            if (mNoteBeanList == null) {
                mNoteBeanList = new ArrayList<>();
            }
            addNewNote(0);
        }

        return mNoteBeanList;
    }

    /**
     * The new page is appended to the end of the cached list whatever `index` is, so list order
     * and the stored index can differ; the insert itself is only queued.
     */
    public NoteBean addNewNote(int index) {
        if (mNoteBeanList == null) {
            mNoteBeanList = new ArrayList<>();
        }

        NoteBean noteBean = new NoteBean();
        noteBean.setUniqueTag(UuidUtil.genUUID());
        noteBean.setIndex(index);
        noteBean.setClassroomId(classroomId);
        noteBean.setUserId(userId);

        insertOrUpdate(noteBean);

        mNoteBeanList.add(noteBean);
        return noteBean;
    }

    /**
     * Linear search returning the first page with that index, or null when none matches or the
     * cache is not loaded.
     */
    private NoteBean getNoteBean(int index) {
        if (mNoteBeanList != null) {
            for (NoteBean noteBean : mNoteBeanList) {
                if (noteBean.getIndex() == index) {
                    return noteBean;
                }
            }
        }

        return null;
    }

    /**
     * Builds the page's picture list if it has none and skips a picture already present by
     * `equals`, so loading twice adds no duplicates.
     */
    private void setNoteImgList(NoteImgBean noteImgBean, NoteBean noteBean) {
        if (noteBean != null && noteImgBean != null) {
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            if (noteImgBeanList == null) {
                noteImgBeanList = new ArrayList<>();
            }

            if (!noteImgBeanList.contains(noteImgBean)) {
                noteImgBeanList.add(noteImgBean);
            }
            noteBean.setNoteImgBeanList(noteImgBeanList);
        }
    }

}
