/*
 * Runs PackCwpFile on sections built under the app's cache directory and checks which callback it
 * fires. Each test builds a SectionEntity, writes one-byte audio and action files, registers a
 * PackCourseWareCall that records into an array, calls execute, and then polls the main looper
 * every 20 ms for up to ten seconds until a callback has fired. One test checks that the written
 * .tcwe project file names the picture in ObjectFile. The other two place a directory where the
 * course zip or the project file should go, and expect onPackFail with no onPackSuccess.
 */
package com.xh.microrecord.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.xh.microrecord.entity.SectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PackCwpFileTest {

    /**
     * The pictures of the section's ObjectFile folder are named in the project file.
     */
    @Test
    public void projectFileNamesTheSectionPictures() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "course1");
        SectionEntity section = new SectionEntity(root.getPath(), "course1", "PDF");
        // A picture named image0-ObjectPic.png; the project file is expected to list it as
        // section\ObjectFile\image0.png, without the "-ObjectPic" part.
        File picture = new File(section.getDirectory(), "ObjectFile/image0-ObjectPic.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1});
        Files.write(new File(section.getAudioFile()).toPath(), new byte[]{1});
        Files.write(new File(section.getActionFile()).toPath(), new byte[]{1});
        // A one-element array lets the anonymous callback store the file name, because locals
        // captured by inner classes must be effectively final.
        String[] packed = new String[1];
        // Called with the same 800, 600, 600 and an empty SparseArray in all three tests, so only
        // the files on disk differ between them.
        PackCwpFile pack = new PackCwpFile(section, 800, 600, 600, new SparseArray<>());
        pack.setPackCourseWareCall(new PackCwpFile.PackCourseWareCall() {
            public void onPreparePackage() {
            }

            public void onPackSuccess(String fileName) {
                packed[0] = fileName;
            }

            public void onPackFail(String desc) {
            }
        });
        // The loop below only ends when onPackSuccess has stored a name; a failure callback leaves
        // packed[0] null and ends in the timeout.
        pack.execute();
        long end = System.currentTimeMillis() + 10000;
        while (packed[0] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The project file sits in the section root and takes the course name, here course1.tcwe.
        String project = new String(Files.readAllBytes(new File(root, "course1.tcwe").toPath()), StandardCharsets.UTF_8);
        // The expected text uses "\n" line breaks and backslash separators; the whole project text
        // is the assertion message, so a failure shows what was written.
        assertTrue(project, project.contains("Object Picture\nObjectName section\\ObjectFile\\image0.png\nEnd"));
    }

    /**
     * When the course file cannot be written (a folder holds its place), packing reports a
     * failure and hands over no course file.
     */
    @Test
    public void failedPackingIsReportedAsFailure() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "course2");
        SectionEntity section = new SectionEntity(root.getPath(), "course2", "PDF");
        new File(section.getDirectory()).mkdirs();
        Files.write(new File(section.getAudioFile()).toPath(), new byte[]{1});
        Files.write(new File(section.getActionFile()).toPath(), new byte[]{1});
        // Puts a file inside a directory at the course zip path, so a non-empty folder holds that
        // path and no zip can be written there.
        File taken = new File(section.getCourseWareZipPath(), "kept");
        taken.getParentFile().mkdirs();
        Files.write(taken.toPath(), new byte[]{1});
        // result[0] receives the success file name and result[1] the failure description; the wait
        // ends as soon as either one is set.
        String[] result = new String[2];
        PackCwpFile pack = new PackCwpFile(section, 800, 600, 600, new SparseArray<>());
        pack.setPackCourseWareCall(new PackCwpFile.PackCourseWareCall() {
            public void onPreparePackage() {
            }

            public void onPackSuccess(String fileName) {
                result[0] = fileName;
            }

            public void onPackFail(String desc) {
                result[1] = desc;
            }
        });
        pack.execute();
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && result[1] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // A failure must not also hand over a course file name, and its description must be
        // non-null.
        assertNull(result[0]);
        assertNotNull(result[1]);
    }

    /**
     * When the project file cannot be written (a folder holds its place), nothing is packed and
     * packing reports a failure.
     */
    @Test
    public void unwrittenProjectFileStopsPacking() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "course3");
        SectionEntity section = new SectionEntity(root.getPath(), "course3", "PDF");
        new File(section.getDirectory()).mkdirs();
        Files.write(new File(section.getAudioFile()).toPath(), new byte[]{1});
        Files.write(new File(section.getActionFile()).toPath(), new byte[]{1});
        // A directory named course3.tcwe takes the place of the project file, so the project file
        // cannot be written.
        new File(root, "course3.tcwe").mkdirs();
        String[] result = new String[2];
        PackCwpFile pack = new PackCwpFile(section, 800, 600, 600, new SparseArray<>());
        pack.setPackCourseWareCall(new PackCwpFile.PackCourseWareCall() {
            public void onPreparePackage() {
            }

            public void onPackSuccess(String fileName) {
                result[0] = fileName;
            }

            public void onPackFail(String desc) {
                result[1] = desc;
            }
        });
        pack.execute();
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && result[1] == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(result[0]);
        assertNotNull(result[1]);
        // The zip path is still absent, which shows that packing stopped before it created the
        // course file.
        assertFalse(new File(section.getCourseWareZipPath()).exists());
    }
}
