/*
 * Builds its player screen in code, then turns the "path" extra into a course folder. A folder is
 * used as is; a file is first unzipped into the download path under its name without the
 * extension. open searches that folder depth first for the first image and the first audio file,
 * shows the image and loads the audio into the AudioPlayerManager, whose progress callback drives
 * the seek bar and the time label. playing holds the state togglePlay flips, and audioOpened makes
 * onDestroy release the player only when audio was loaded.
 */
package com.xh.stusynplayer.stu.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.AudioPlayerManager;
import com.xh.common.util.DateUtils;
import com.xh.common.util.ToastUtils;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.util.UnZipCwpUtil;

import java.io.File;

/**
 * Plays a recorded micro-lesson (extra "path": its course file, or the folder it was unzipped
 * into): the course's picture with its sound, play/pause and the played time.
 */
public class StuPreviewRecordActivity extends AppCompatActivity {

    private final AudioPlayerManager audioPlayerManager = new AudioPlayerManager();
    private ImageView ivPage;
    private TextView tvTime;
    private SeekBar seekBar;
    /**
     * Set true once audio is loaded, so the first tap pauses; the completion callback resets it,
     * so the next tap starts playback again.
     */
    private boolean playing;
    /**
     * Guards onDestroy: with no loaded audio there is no player to stop or release.
     */
    private boolean audioOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ivPage = new ImageView(this);
        root.addView(ivPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvPlay = new TextView(this);
        tvPlay.setText("播放/暂停");
        tvPlay.setPadding(24, 24, 24, 24);
        tvPlay.setOnClickListener(v -> togglePlay());
        bar.addView(tvPlay);
        seekBar = new SeekBar(this);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvTime = new TextView(this);
        tvTime.setPadding(24, 24, 24, 24);
        bar.addView(tvTime);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        String path = getIntent().getStringExtra("path");
        if (path == null || !new File(path).exists()) {
            ToastUtils.showShort("微课文件不存在");
            finish();
            return;
        }
        if (new File(path).isDirectory()) {
            open(new File(path));
        } else {
            String name = new File(path).getName();
            // Example: "lesson.cwp" unzips to the download path plus "lesson"; "a.b.zip" loses
            // only its last extension and gives "a.b".
            String unzipPath = FilePathUtil.getDownLoadPath() + (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            UnZipCwpUtil.getInstance().unZip(path, unzipPath, new UnZipCwpUtil.UnZipCwpObserver() {
                @Override
                public void onUnZipCwpProcess(int progress) {
                }

                @Override
                public void onUnZipCwpComplete(String unzipPath) {
                    // The unzip reports back later; if the screen has been destroyed by then, its
                    // views are left alone.
                    if (isDestroyed()) {
                        return;
                    }
                    open(new File(unzipPath));
                }

                @Override
                public void onUnZipCwpError() {
                    ToastUtils.showShort("微课解压失败");
                    finish();
                }
            });
        }
    }

    private void open(File courseDir) {
        // Suffixes are matched in lower case, so "PAGE.PNG" counts; the first hit in listing order
        // wins.
        File picture = find(courseDir, ".png", ".jpg", ".jpeg", ".webp");
        if (picture != null) {
            ivPage.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
        }
        File audio = find(courseDir, ".amr", ".mp3", ".m4a", ".aac", ".wav");
        // With no audio the picture stays on screen, while playing and audioOpened both stay
        // false.
        if (audio == null) {
            ToastUtils.showShort("微课没有声音");
            return;
        }
        audioPlayerManager.setCallBack(new IPlayerManager.PlayProgressCallBack() {
            @Override
            public void onProgressChange(int second) {
                // Both updates go through runOnUiThread, so they run on the UI thread whichever
                // thread the player reports from.
                runOnUiThread(() -> {
                    seekBar.setProgress(second);
                    tvTime.setText(DateUtils.second2Time(second));
                });
            }

            @Override
            public void onCourseAudioPlayCompleted() {
                runOnUiThread(() -> playing = false);
            }
        });
        audioPlayerManager.initMediaPlayer(audio.getPath());
        audioOpened = true;
        // The bar's max comes from the duration while its progress is set from the reported
        // seconds, so both must be in the same unit.
        seekBar.setMax(audioPlayerManager.getDuration());
        playing = true;
    }

    private void togglePlay() {
        if (playing) {
            audioPlayerManager.pauseMediaPlayer();
        } else {
            audioPlayerManager.startMediaPlayer();
        }
        playing = !playing;
    }

    /**
     * Searches depth first: a subfolder listed before a matching file is searched completely
     * first. listFiles gives null for a path it cannot list, which counts as no match.
     */
    private static File find(File dir, String... suffixes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                File found = find(child, suffixes);
                if (found != null) {
                    return found;
                }
            } else {
                for (String suffix : suffixes) {
                    if (child.getName().toLowerCase().endsWith(suffix)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if (audioOpened) {
            // The player is stopped before it is released.
            audioPlayerManager.stop();
            audioPlayerManager.releaseMediaPlayer();
        }
        super.onDestroy();
    }
}
