/*
 * Tests picking pictures in ImageGalleryActivity. The media store authority is served by a
 * ContentProvider that answers every query with the same three rows from two folders. The first
 * test checks the grid, the selection limit of two, and the paths handed to ImageCropActivity. The
 * second test registers an activity for ACTION_IMAGE_CAPTURE and taps the first cell to reach
 * TakeCameraActivity. It then plays back a captured photo and checks that all of its bytes are
 * saved and that the saved file goes, already picked, to the crop screen.
 */
package com.xh.pictureprocess.ui.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.common.util.Utils;
import com.xh.stu.simpletopic.ui.impl.TakeCameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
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
            // MatrixCursor takes the caller's projection as its columns, and addRow requires one
            // value per column, so these four-value rows fit only a query that asks for four
            // columns. The uri, selection and sort order are ignored, and the rows come back in
            // the order added.
            MatrixCursor cursor = new MatrixCursor(projection);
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
        // Registers MediaStoreImages under MediaStore.AUTHORITY, so the activity's media store
        // queries are answered by the query method above.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        TapGuard.reset();
        // A limit of two pictures; after two picks the remaining cells are expected to be
        // disabled.
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("max_selected_image_count", 2)).setup().get();
        RecyclerView images = activity.findViewById(R.id.image_gallery_rv);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for four cells: the three rows plus one extra cell at position 0, which
        // the second test shows opens TakeCameraActivity.
        while (images.getChildCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The folder label shows the entry for all folders, so the pictures from both DCIM/Camera
        // and Pictures are listed.
        assertEquals("全部图片", ((TextView) activity.findViewById(R.id.image_gallery_folder_tv)).getText().toString());
        assertEquals(4, images.getChildCount());

        // With the extra cell at 0, cells 1 and 3 hold b.jpg and a.jpg; cell 2 (c.png) is left
        // unpicked.
        images.getChildAt(1).findViewById(R.id.image_gallery_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        images.getChildAt(3).findViewById(R.id.image_gallery_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two picks reach the limit of two, so the unpicked cell's image view is disabled.
        assertTrue(!images.getChildAt(2).findViewById(R.id.image_gallery_image_view).isEnabled());
        activity.findViewById(R.id.image_gallery_confirm_tv).performClick();

        // Confirming starts ImageCropActivity and passes the picked paths in the "bundle" extra
        // under "image_path".
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The expected order is b.jpg then a.jpg, which is both the tap order and the order of the
        // rows.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg", "/sdcard/DCIM/Camera/a.jpg"),
                crop.getBundleExtra("bundle").getStringArrayList("image_path"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAddedInFullAndPicked() throws Exception {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        TapGuard.reset();
        // Utils keeps the application of the JVM's first test, whose files the app's provider does not serve
        Field appContext = Utils.class.getDeclaredField("sContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        // The device's camera app.
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        // The filter carries ACTION_IMAGE_CAPTURE, the action the camera screen's intent is
        // asserted to use below.
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capturing);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("max_selected_image_count", 2)).setup().get();
        RecyclerView images = gallery.findViewById(R.id.image_gallery_rv);
        long end = System.currentTimeMillis() + 5000;
        while (images.getChildCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Tapping cell 0 starts TakeCameraActivity instead of picking a picture.
        images.getChildAt(0).findViewById(R.id.image_gallery_image_view).performClick();
        Intent takeCamera = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TakeCameraActivity.class.getName(), takeCamera.getComponent().getClassName());

        // Built from the gallery's own intent; during setup TakeCameraActivity starts the capture
        // intent that is read next.
        TakeCameraActivity camera = Robolectric.buildActivity(TakeCameraActivity.class, takeCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes the full photo where it is asked to; asked nowhere, it hands back
        // only a thumbnail in "data".
        byte[] photo = new byte[300 * 1024];
        // 300 KiB of varied bytes (the low byte of i * 31), so the later byte-for-byte comparison
        // catches a truncated or altered file.
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 31);
        }
        // When EXTRA_OUTPUT is set, the photo is written to that uri through the app's content
        // resolver. Otherwise only a 160x120 bitmap in "data" comes back, and the photo bytes
        // never reach picPath.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent cameraResult = null;
        if (output != null) {
            // Written through the descriptor the app's provider opens. The stream closes the file; the
            // ParcelFileDescriptor is left open, as closing it under Java 17 needs java.io opened to
            // Robolectric, which this build does not do.
            ParcelFileDescriptor written = camera.getContentResolver().openFileDescriptor(output, "w");
            try (OutputStream out = new FileOutputStream(written.getFileDescriptor())) {
                out.write(photo);
            }
        } else {
            cameraResult = new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
        // Delivers RESULT_OK for the capture request. The camera screen must then finish with
        // RESULT_OK and a picPath extra.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, cameraResult);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The file at picPath must hold exactly the 300 KiB that were written, not a scaled-down
        // copy.
        String picPath = shadowOf(camera).getResultIntent().getStringExtra("picPath");
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(picPath)));

        // Feeds the camera screen's result back to the gallery as the answer to takeCamera.
        // Confirming with no further tap must then send only picPath to the crop screen, so the
        // new photo is added already picked.
        shadowOf(gallery).receiveResult(takeCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewById(R.id.image_gallery_confirm_tv).performClick();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Arrays.asList(picPath), crop.getBundleExtra("bundle").getStringArrayList("image_path"));
    }

    @After
    public void forgetTaps() {
        TapGuard.reset();
    }
}
