/*
 * Keeps incoming red-packet announcements in a queue and shows at most five of them at once as
 * dialogs for the current room. A packet can arrive directly through enqueue, or first show a
 * countdown view whose timer enqueues it when it ends. dispatchNext moves the newest queued packet
 * into the shown batch, or sets it aside in a backlog while the last dialog reports a non-zero
 * type. restoreBacklog later refills the batch from that backlog. Every change to the batch is
 * followed by rebuildItems, which recreates all dialogs from the batch. The container must be set
 * before showCountdown runs, because the countdown code uses it without a null check.
 */
package app.telrafen;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.show.view.RedPacketDialog3;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.view.RedPacketCountdownView;

import app.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class RedPacketEnterManager {
    private RelativeLayout container;
    /**
     * Waiting packets; enqueue appends here and dispatchNext takes from the end.
     */
    public ArrayList<GetRedPacketEnterBean> packets = new ArrayList<>();
    /**
     * Packets currently shown as dialogs, oldest first, kept to five by dispatchNext and
     * fillBatch.
     */
    private ArrayList<GetRedPacketEnterBean> batch = new ArrayList<>();
    /**
     * Packets set aside while the last dialog has a non-zero type; restoreBacklog takes them back
     * newest first.
     */
    private ArrayList<GetRedPacketEnterBean> backlog = new ArrayList<>();
    private List<RedPacketDialog3> items = new ArrayList<>();
    private List<RedPacketCountdownView> countdownViews = new ArrayList<>();
    private List<RedPacketCountdownTimer> timers = new ArrayList<>();
    private TelraFenActivity activity;
    private int slot;
    public RedPacketEnterManager(TelraFenActivity activity, int slot){
        this.activity=activity;
        this.slot=slot;
    }

    /**
     * Reads the type of the last built dialog, treating no dialogs as type 0, and picks where the
     * newest queued packet goes.
     */
    public void dispatchNext() {
        int type = 0;
        if (items != null && items.size() > 0) {
            RedPacketDialog3 item = items.get(items.size() - 1);
            type = item.getType();
        }
        if (type == 0) {
            if(batch != null && batch.size() > 0){
                // The last queued packet is the one enqueue has just appended.
                GetRedPacketEnterBean dispatch = packets.get(packets.size() - 1);
                // the batch holds at most 5 packets; the oldest goes back to the queue
                if (batch.size() == 5) {
                    GetRedPacketEnterBean tempPacket = batch.get(0);
                    packets.add(tempPacket);
                    batch.remove(0);
                }
                batch.add(dispatch);
                packets.remove(dispatch);
            } else {
                fillBatch();
            }
            rebuildItems();
        } else {
            // While the last dialog has a non-zero type the batch is left alone, so the new packet
            // waits in the backlog.
            GetRedPacketEnterBean dispatch = packets.get(packets.size() - 1);
            backlog.add(dispatch);
            packets.remove(dispatch);
        }
    }

    /**
     * Cancels the timers but leaves them in their list. It then drops the countdown views, hides
     * and forgets every dialog, and empties and hides the container.
     */
    public void release() {
        if (timers != null && timers.size() > 0) {
            for (RedPacketCountdownTimer timer : timers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
        if (countdownViews != null) {
            countdownViews.clear();
        }
        if (items != null) {
            for (RedPacketDialog3 item : items) {
                if (item != null) {
                    item.hideDialog();
                }
            }
            items.clear();
        }
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an empty batch from the front of the queue. With 7 queued, the first 5 move and 2 stay
     * queued.
     */
    public void fillBatch() {
        if (packets != null && packets.size() > 0) {
            if (packets.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    GetRedPacketEnterBean temp = packets.get(0);
                    batch.add(temp);
                    packets.remove(0);
                }
            } else {
                // With five or fewer packets, the queue list itself becomes the batch, and the
                // queue starts again as a new empty list.
                batch = packets;
                packets = new ArrayList<>();
            }
        }
    }

    /**
     * Drops the newest batch entry and replaces it with the newest backlog packet, appended at the
     * end. With no backlog it uses the newest queued packet instead, inserted at the front. The
     * dialogs are rebuilt even when the batch was empty.
     */
    public void restoreBacklog() {
        if (batch.size() > 0) {
            GetRedPacketEnterBean item = batch.get(batch.size() - 1);
            batch.remove(item);
            if (backlog != null && backlog.size() > 0) {
                GetRedPacketEnterBean tempItem = backlog.get(backlog.size() - 1);
                backlog.remove(tempItem);
                batch.add(tempItem);
            } else if (packets != null && packets.size() > 0) {
                GetRedPacketEnterBean tempItem = packets.get(packets.size() - 1);
                packets.remove(tempItem);
                batch.add(0, tempItem);
            }
        }
        rebuildItems();
    }

    /**
     * Hides and removes every dialog, last first, then builds one dialog per batch entry in batch
     * order. Each dialog gets the batch size and its index.
     */
    public void rebuildItems() {
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i > -1; i--) {
                RedPacketDialog3 item = items.get(i);
                item.hideDialog();
                items.remove(item);
            }
        }
        if (batch != null && batch.size() > 0) {
            for (int i = 0; i < batch.size(); i++) {
                GetRedPacketEnterBean redPacketEnterBean = batch.get(i);
                // Returning here skips this entry and all later ones, so only the entries before
                // it get dialogs.
                if (redPacketEnterBean.getRoomId() != activity.getRoomId()) {
                    return;  //只接收当前房间红包
                }
                RedPacketDialog3 item = new RedPacketDialog3(activity, AppPreferences.loadLoginInfo(activity).getUserId(),
                        redPacketEnterBean.getSendNickName(), redPacketEnterBean.getSendAvatar(), activity.getRoomId(),
                        redPacketEnterBean.getGameId(), redPacketEnterBean.getSendUid(), batch.size(), i, 1);
                if (items != null)
                    items.add(item);
            }
        }
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void enqueue(GetRedPacketEnterBean bean) {
        packets.add(bean);
        dispatchNext();
    }

    /**
     * Adds a countdown view and timer for the packet, but the container only ever displays the
     * first pending view. A null packet does nothing.
     */
    public void showCountdown(GetRedPacketEnterBean redPacketEnter) {
        if (redPacketEnter != null) {
            container.setVisibility(View.VISIBLE);
            RedPacketCountdownView redPacketCountdownView = new RedPacketCountdownView(activity);
            // Dateline minus basetime is taken as seconds. For example, a difference of 90 gives a
            // 90000 ms countdown.
            long time = 1000L * (redPacketEnter.getDateline() - redPacketEnter.getBasetime());
            RedPacketCountdownTimer tempRedPacketCountdownTimer =
                    new RedPacketCountdownTimer(time, 1000L, redPacketEnter, redPacketCountdownView);
            countdownViews.add(redPacketCountdownView);
            timers.add(tempRedPacketCountdownTimer);

            // A view added while another is on screen waits in countdownViews until onFinish swaps
            // it in.
            if (container.getChildAt(0) == null)
                container.addView(countdownViews.get(0));
            tempRedPacketCountdownTimer.start();
        }
    }

    class RedPacketCountdownTimer extends CountDownTimer {
        private RedPacketCountdownView countdownView;
        private GetRedPacketEnterBean packet;

        public RedPacketCountdownTimer(long millisInFuture, long countDownInterval, GetRedPacketEnterBean packet, RedPacketCountdownView countdownView) {
            super(millisInFuture, countDownInterval);
            this.packet = packet;
            this.countdownView = countdownView;
        }

        @Override
        public void onFinish() {
            // The packet enters the normal dispatch path once its countdown ends, whether or not
            // its view is the one displayed.
            enqueue(packet);
            countdownViews.remove(countdownView);
            // Only the displayed view is swapped out: the next pending view takes its place, or
            // the container hides when none remain.
            if (container.getChildAt(0) != null && container.getChildAt(0) == countdownView) {
                container.removeView(countdownView);
                if (countdownViews.size() > 0)
                    container.addView(countdownViews.get(0));
                else {
                    container.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int time = Integer.parseInt(String.valueOf(millisUntilFinished));
            int sec = time / 1000;
            // The final sub-second stretch keeps the previous text rather than showing 00:00.
            if(sec==0){
                return;
            }
            // format as mm:ss
            StringBuffer s = new StringBuffer();
            // For 754000 ms left, sec is 754, giving "12:" then 34, so the view shows 12:34. For
            // 65000 ms it shows 01:05.
            int min = sec / 60;
            if (min >= 10) {
                s.append(min + ":");
            } else if (min < 10 && min > 0) {
                s.append("0" + min + ":");
            } else {
                s.append("00:");
            }
            int sec2 = sec % 60;
            if (sec2 >= 10) {
                s.append(sec2);
            } else if (sec2 < 10 && sec2 > 0) {
                s.append("0" + sec2);
            } else {
                s.append("00");
            }
            countdownView.setTimeData(s.toString());
            // Each tick makes the container visible again, even after something else has hidden
            // it.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
