/*
 * Queries the device media store for JPEG and PNG images between 5 KB and 5 MB, newest first, and
 * groups their paths into folders for the gallery screen. loadAllImage starts a loader on the
 * activity, and when its cursor arrives handlerAllImage walks it once. Each path is filed under
 * its parent directory through getImageFolderInfo and also added to one aggregate entry.
 * sortFolder then orders the folders by image count before the listener receives them. A null or
 * empty cursor yields null instead of a list.
 */
package com.xh.pictureprocess.model.impl;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.inter.ILocalImageLoadListener;
import com.xh.pictureprocess.model.IImageGalleryModel;
import com.xh.pictureprocess.presenter.impl.ImageGalleryPresenter;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGalleryModel implements IImageGalleryModel {
    private final String TAG = "ImageGalleryModel";
    private ImageGalleryPresenter mPresenter;

    public ImageGalleryModel(ImageGalleryPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Size bounds in bytes, both exclusive in the query: 5 * 1024 = 5120 and 1024 * 1024 * 5 =
     * 5242880.
     */
    private final long min = 5 * 1024;
    private final long max = 1024 * 1024 * 5;
    /**
     * Projection columns; the query and the loop refer to them by position (0 path, 2 modified
     * date, 3 size), so their order must stay.
     */
    private static final String[] IMAGE = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE
    };

    @Override
    public void loadAllImage(ImageGalleryActivity activity, ILocalImageLoadListener iLocalImageLoadListener) {
        // Loader id 0 with no arguments; initLoader reuses an existing loader with that id, and
        // onLoadFinished may run again whenever the loader delivers new data.
        activity.getLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                String[] args = new String[]{String.valueOf(min), String.valueOf(max), "image/jpeg", "image/png"};
                // The selection binds args in order: size above min, size below max, then either
                // MIME type. Sorting by modified date descending puts the newest image first,
                // which makes it the cover of its folder and of the aggregate.
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE,
                        IMAGE[3] + " > ? and " + IMAGE[3] + " < ? and (" + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + " = ?) ",
                        args,
                        IMAGE[2] + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                handlerAllImage(cursor, iLocalImageLoadListener);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                XHLog.d(TAG, "图片查找  onLoaderReset ");
            }
        });

    }

    private void handlerAllImage(Cursor cursor, ILocalImageLoadListener iLocalImageLoadListener) {
        List<ImageFolderInfo> list = new ArrayList<>();
        ImageFolderInfo imageFolderInfo1 = new ImageFolderInfo();
        List<String> imagePathList = new ArrayList<>();
        if (cursor != null) {
            // The count is at least 1 here, so moveToFirst lands on a row and the do-while reads
            // it before advancing.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE[0]));

                    ImageFolderInfo imageFolderInfo = getImageFolderInfo(path, list);
                    imageFolderInfo.getLocalImageList().add(path);
                    imageFolderInfo.setImageCount(imageFolderInfo.getImageCount() + 1);

                    imagePathList.add(path);
                    imageFolderInfo1.setImageCount(imageFolderInfo1.getImageCount() + 1);
                } while (cursor.moveToNext());

                //设置全部图片第一个图片为封面
                imageFolderInfo1.setFirstImagePath(imagePathList.isEmpty() ? "" : imagePathList.get(0));
                imageFolderInfo1.setFolderName("全部图片");
                imageFolderInfo1.setLocalImageList(imagePathList);
                // The aggregate entry is added only after the loop, so getImageFolderInfo never
                // matches it while filing paths.
                list.add(imageFolderInfo1);
                sortFolder(list);
                iLocalImageLoadListener.loadComplete(list);
            } else {
                iLocalImageLoadListener.loadComplete(null);
                Log.e(TAG, "cursor date count is zero");
            }
        } else {
            iLocalImageLoadListener.loadComplete(null);
            Log.e(TAG, "cursor date count is zero");
        }

    }

    private void sortFolder(List<ImageFolderInfo> list) {
        Collections.sort(list, (o1, o2) -> {
            if (o1.getLocalImageList() != null && o2.getLocalImageList() != null) {
                // Larger counts come first. The aggregate holds every image, so it is first unless
                // one folder holds them all; on that tie the stable sort keeps the folder ahead,
                // and its list has the same paths in the same order.
                return Integer.compare(o2.getImageCount(), o1.getImageCount());
            }
            return 0;
        });
    }

    private ImageFolderInfo getImageFolderInfo(String path, List<ImageFolderInfo> list) {
        // Folders are matched by directory name alone; a new entry takes its absolute path and
        // cover from the first image seen in it.
        File parentFile = new File(path).getParentFile();
        for (ImageFolderInfo imageFolderInfo : list) {
            if (imageFolderInfo.getFolderName().equals(parentFile.getName())) {
                return imageFolderInfo;
            }
        }
        ImageFolderInfo imageFolderInfo = new ImageFolderInfo();
        imageFolderInfo.setFolderName(parentFile.getName());
        imageFolderInfo.setFolderPath(parentFile.getAbsolutePath());
        imageFolderInfo.setFirstImagePath(path);
        list.add(imageFolderInfo);
        return imageFolderInfo;
    }
}
