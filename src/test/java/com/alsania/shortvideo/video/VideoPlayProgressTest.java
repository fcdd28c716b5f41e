/*
 * Checks that the controller turns a position and a duration into whole percents for its progress
 * callback. The first argument is the duration and the second the position. A call with a zero
 * duration reports nothing.
 */
package com.alsania.shortvideo.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The short-video player's progress line: the controller reports whole percents of the video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayProgressTest {
    @Test
    public void progressIsReportedInWholePercentsAndNotBeforeTheDurationIsKnown() {
        // Only this controller and its callback are exercised; the list collects every value the
        // callback receives, in order.
        TikTokController controller = new TikTokController(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        controller.setProgressCallBack(reported::add);

        // A duration of 0 means the duration is not known yet, so no percent is reported and the
        // list stays empty.
        controller.setProgress(0, 500);
        // 45000 of 180000 is exactly 25 percent.
        controller.setProgress(180000, 45000);
        // 2999 of 3000 is 99.97 percent, which is reported as 99 and not rounded up to 100.
        controller.setProgress(3000, 2999);

        assertEquals(List.of(25, 99), reported);
    }
}
