/*
 * Covers the rest of the video tools with the helpers from VideoTest. Each test makes a clip with
 * clip, starts a tool with it, builds the started screen with open, taps export, and passes the
 * result to exported, which waits for the export screen and returns the output file. ffprobe then
 * checks size, codec, duration or container. setUp resets consent and buses and installs
 * TestMediaStore, so the gallery copy that exported checks lands in the cache folder.
 */
package com.garlalin.audioeditor;

import static com.garlalin.audioeditor.VideoTest.clip;
import static com.garlalin.audioeditor.VideoTest.exported;
import static com.garlalin.audioeditor.VideoTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.garlalin.audioeditor.ui.activity.VideoConnectionActivity;
import com.garlalin.audioeditor.ui.activity.VideoFormatConversionActivity;
import com.garlalin.audioeditor.ui.activity.VideoPlayBackActivity;
import com.garlalin.audioeditor.ui.activity.VideoRotateActivity;
import com.garlalin.audioeditor.ui.activity.VideoSpeedActivity;
import com.garlalin.audioeditor.ui.activity.VideoToGifActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Video jobs, part 2: rotate, GIF, speed, reverse, format and join.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMoreTest {

    @Before
    public void setUp() {
        TestSupport.agreed();
        TestMediaStore.install();
    }

    @Test
    public void oneRotationTurnsTheClipAndItsPreview() {
        VideoRotateActivity.start(RuntimeEnvironment.getApplication(), clip("wide.mp4", 1, true, 320, 240));
        VideoRotateActivity rotate = open(VideoRotateActivity.class);
        rotate.findViewById(R.id.export).performClick();
        // Exporting before any rotation only shows the hint toast and starts nothing.
        assertEquals(rotate.getString(R.string.set_video_rotate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Advances the looper clock 600 ms before the next taps.
        TestSupport.idle(600);
        rotate.findViewById(R.id.rotate).performClick();
        // One tap turns the preview a quarter turn, to 90 degrees.
        assertEquals(90f, rotate.findViewById(R.id.player).getRotation(), 0);
        rotate.findViewById(R.id.export).performClick();
        File out = exported(rotate);
        // A quarter turn swaps the sides, so 320x240 comes out as 240x320. The first line of probe
        // output is the video stream's value.
        assertEquals("240", TestSupport.probe(out, "stream=width").split("\n")[0]);
        assertEquals("320", TestSupport.probe(out, "stream=height").split("\n")[0]);
    }

    @Test
    public void gifHasTheChosenWidth() {
        VideoToGifActivity.start(RuntimeEnvironment.getApplication(), clip("anim.mp4", 1, false, 320, 240));
        VideoToGifActivity gif = open(VideoToGifActivity.class);
        ((SeekBar) gif.findViewById(R.id.seekBar)).setProgress(160);
        gif.findViewById(R.id.export).performClick();
        File out = exported(gif);
        // The clip has no sound, so the GIF has one stream and probe returns a single line.
        assertEquals("gif", TestSupport.probe(out, "stream=codec_name"));
        assertEquals("160", TestSupport.probe(out, "stream=width"));
    }

    @Test
    public void speedOneAndAHalfKeepsPictureAndSoundTogether() {
        VideoSpeedActivity.start(RuntimeEnvironment.getApplication(), clip("three.mp4", 3, true, 320, 240));
        VideoSpeedActivity speed = open(VideoSpeedActivity.class);
        ((SeekBar) speed.findViewById(R.id.seekBar)).setProgress(100);
        assertEquals(1.5f, ((VideoView) speed.findViewById(R.id.player)).getSpeed(), 0.001);
        speed.findViewById(R.id.export).performClick();
        File out = exported(speed);
        // 3 s at 1.5x gives 2 s, within 0.15 s.
        assertEquals(2.0, TestSupport.duration(out), 0.15);
        String[] streams = TestSupport.probe(out, "stream=duration").split("\n");
        // The two stream durations may differ by at most 0.1 s, so picture and sound stay aligned
        // after the speed change.
        assertEquals(Double.parseDouble(streams[0]), Double.parseDouble(streams[1]), 0.1);
    }

    @Test
    public void reverseKeepsTheDuration() {
        VideoPlayBackActivity.start(RuntimeEnvironment.getApplication(), clip("back.mp4", 2, true, 320, 240));
        VideoPlayBackActivity reverse = open(VideoPlayBackActivity.class);
        reverse.findViewById(R.id.export).performClick();
        assertEquals(2.0, TestSupport.duration(exported(reverse)), 0.15);
    }

    @Test
    public void conversionToMkvWritesMatroska() {
        VideoFormatConversionActivity.start(RuntimeEnvironment.getApplication(), clip("in.mp4", 1, true, 320, 240));
        VideoFormatConversionActivity convert = open(VideoFormatConversionActivity.class);
        RecyclerView formats = convert.findViewById(R.id.recyclerView);
        // Taps the chip reading MKV among the rows already laid out. If that row is not laid out,
        // nothing is tapped and the check below fails.
        for (int i = 0; i < formats.getChildCount(); i++) {
            TextView chip = formats.getChildAt(i).findViewById(R.id.textView);
            if ("MKV".equals(chip.getText().toString())) {
                chip.performClick();
            }
        }
        convert.findViewById(R.id.export).performClick();
        // ffprobe names Matroska files with a list starting "matroska".
        assertTrue(TestSupport.probe(exported(convert), "format=format_name").startsWith("matroska"));
    }

    @Test
    public void joinAddsTheDurationsWhetherTheSizesMatchOrNot() {
        // two clips of the same name from two folders
        ArrayList<LocalMedia> same = new ArrayList<>();
        // Two files named clip.mp4 in different folders, 1 s and 2 s long, must give a 3 s join.
        same.add(clip("one/clip.mp4", 1, true, 320, 240));
        same.add(clip("two/clip.mp4", 2, true, 320, 240));
        VideoConnectionActivity.start(RuntimeEnvironment.getApplication(), same);
        VideoConnectionActivity join = open(VideoConnectionActivity.class);
        join.findViewById(R.id.export).performClick();
        assertEquals(3.0, TestSupport.duration(exported(join)), 0.2);

        // The first join's activities are never destroyed, so buses and the tap guard are reset
        // again before the second run.
        TestSupport.agreed();
        ArrayList<LocalMedia> mixed = new ArrayList<>();
        mixed.add(clip("c.mp4", 1, true, 320, 240));
        // The second clip is half the first's size, so the join has to handle frames of different
        // sizes.
        mixed.add(clip("d.mp4", 2, true, 160, 120));
        VideoConnectionActivity.start(RuntimeEnvironment.getApplication(), mixed);
        VideoConnectionActivity again = open(VideoConnectionActivity.class);
        com.garlalin.base.lib.utils.SettingUtils.cleanUseCount();
        again.findViewById(R.id.export).performClick();
        assertEquals(3.0, TestSupport.duration(exported(again)), 0.2);
    }
}
