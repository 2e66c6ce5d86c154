package com.xh.stusynplayer.stu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A recorded micro-lesson's sound is opened once its course file is unzipped, and only if the
 * preview screen is still open then.
 */
@RunWith(RobolectricTestRunner.class)
public class StuPreviewRecordActivityTest {

    @Test
    public void noSoundIsOpenedWhenTheUserLeftBeforeTheUnzipEnded() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        File course = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.cwp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(course))) {
            zip.putNextEntry(new ZipEntry("voice.mp3"));
            zip.write(new byte[64]);
            zip.closeEntry();
        }
        File unzipped = new File(FilePathUtil.getDownLoadPath() + "lesson");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(unzipped, "voice.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuPreviewRecordActivity.class)
                .putExtra("path", course.getPath());

        // The user leaves while the course is still being unzipped: the main looper is not run
        // until the screen is gone, then the unzip is let finish and its callback run.
        ActivityController<StuPreviewRecordActivity> left = Robolectric.buildActivity(StuPreviewRecordActivity.class, intent).create().start().resume();
        left.get().finish();
        left.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("UnZipCwp")) {
                thread.join(10000);
            }
        }
        assertTrue(new File(unzipped, "voice.mp3").isFile());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, players.size());
    }
}
