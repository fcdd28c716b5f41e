/*
 * Measures elapsed nanoseconds per string tag: start stores System.nanoTime under the tag, and
 * stop subtracts it, appends the cost to that tag's list and hands it to the subclass callbacks.
 * When a list reaches windowSize samples, its mean goes to onAverage if reportAverage is set, and
 * the list is emptied, so each average covers a separate window. Both calls do nothing while
 * enabled is false, and the maps are plain HashMaps with no locking.
 */
package effect3;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class TimerRecord {
    public HashMap<String, List<Long>> intervals = new HashMap<>();
    public HashMap<String, Long> startTimes = new HashMap<>();
    public boolean reportEach;
    public boolean reportAverage;
    public int windowSize;

    public TimerRecord() {
        this(2000, true, true);
    }

    public TimerRecord(int windowSize, boolean reportEach, boolean reportAverage) {
        this.windowSize = windowSize;
        this.reportEach = reportEach;
        this.reportAverage = reportAverage;
    }

    public abstract void onAverage(String tag, double avg, int num);

    public abstract void onRecord(String tag, long nano);


    //使用

    /**
     * 1.在想要开始记录时 启动
     */
    public void start(String tag) {
        if (!enabled) {
            return;
        }
        long currentTime = System.nanoTime();
        startTimes.put(tag, currentTime);
    }


    /**
     * 2. 在想要结束记录时 停止
     */
    public void stop(String tag) {
        if (!enabled) {
            return;
        }
        Long startTime = startTimes.get(tag);
        // A stop with no prior start for the tag only logs. Start times are never removed, so
        // repeated stops all measure from the last start.
        if (startTime == null) {
            Log.i("TimerRecord", String.format("call record() with tag %s first", tag));
            return;
        }

        long endTime = System.nanoTime();
        long costNano = endTime - startTime;

        if (intervals.get(tag) == null) {
            ArrayList<Long> items = new ArrayList<>(windowSize);
            intervals.put(tag, items);
        }

        ArrayList<Long> recordList = (ArrayList<Long>) intervals.get(tag);
        recordList.add(costNano);

        if (reportEach) {
            onRecord(tag, costNano);
        }

        // With windowSize 3 and samples of 10, 20 and 30 ns, the third stop passes 20.0 and 3 to
        // onAverage. The list is cleared even when reportAverage is off.
        if (recordList.size() == windowSize) {
            if (reportAverage) {
                double total = 0;
                for (double x : recordList) {
                    total += x;
                }

                total /= windowSize;
                onAverage(tag, total, windowSize);
            }

            recordList.clear();
        }
    }

    public boolean enabled = true;
}
