package com.xh.pictureprocess.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    /** The device's media store: three pictures in two folders, newest first. */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor.addRow throws when a row's length differs from the column count, so the
            // gallery must ask for exactly four columns in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The third values 30, 20 and 10 fall as the rows go, matching the newest-first order.
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "b.jpg", 30, 20000});
            cursor.addRow(new Object[]{"/sdcard/Pictures/c.png", "c.png", 20, 20000});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "a.jpg", 10, 20000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturesOfAllFoldersAreOfferedAndThePickedOnesGoToTheCropScreen() throws Exception {
        // Registered under MediaStore.AUTHORITY so the gallery's media queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        TapGuard.reset();
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("max_selected_image_count", 2)).setup().get();
        RecyclerView images = activity.findViewById(R.id.image_gallery_rv);
        long end = System.currentTimeMillis() + 5000;
        // This loop does not fail on timeout; the count is checked right below. Row 0 is not a
        // picture, so rows 1 to 3 are b.jpg, c.png and a.jpg.
        while (images.getChildCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("全部图片", ((TextView) activity.findViewById(R.id.image_gallery_folder_tv)).getText().toString());
        assertEquals(4, images.getChildCount());

        images.getChildAt(1).findViewById(R.id.image_gallery_image_view).performClick();
        // A second passes between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        images.getChildAt(3).findViewById(R.id.image_gallery_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With two of two picked, the remaining picture c.png is disabled.
        assertTrue(!images.getChildAt(2).findViewById(R.id.image_gallery_image_view).isEnabled());
        activity.findViewById(R.id.image_gallery_confirm_tv).performClick();

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The paths reach the crop screen in pick order: b.jpg, then a.jpg.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                crop.getBundleExtra("bundle").getStringArrayList("image_path"));
    }

    @After
    public void forgetTaps() {
        TapGuard.reset();
    }
}
