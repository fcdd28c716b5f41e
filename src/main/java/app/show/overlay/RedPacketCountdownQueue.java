/*
 * Holds red-packet entries in three lists: pending, displayed (at most five at a time) and
 * finished. It rebuilds a RedPacketOpenDialog for each displayed entry. showCountdown shows a
 * countdown view for an entry. When that timer finishes, addBean queues the entry, and refill
 * routes it by the type of the newest dialog: type 0 sends it toward display, and any other type
 * sends it to finished. advance drops the last displayed entry and backfills from finished first,
 * then from pending. Only the first waiting countdown view is in the layout at a time.
 */
package app.show.overlay;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

import app.cylara.ui.RedPacketOpenDialog;
import app.util2.AppPrefs;

import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.view.RedPacketCountdownView;

import java.util.ArrayList;
import java.util.List;

public class RedPacketCountdownQueue {
	public TelraFenActivity activity;
	public ArrayList<GetRedPacketEnterBean> pendingBeans = new ArrayList<GetRedPacketEnterBean>(); //等待显示的队列
	public ArrayList<GetRedPacketEnterBean> displayBeans = new ArrayList<GetRedPacketEnterBean>();//正在展示的队列
	/**
	 * Filled by refill while the newest dialog's type is nonzero. advance draws from this list
	 * before pending.
	 */
	public ArrayList<GetRedPacketEnterBean> finishedBeans = new ArrayList<GetRedPacketEnterBean>();
	/**
	 * Dialogs that layoutStubs created for the current displayed entries. refill reads the type of
	 * the last one.
	 */
	public List<RedPacketOpenDialog> stubViews = new ArrayList<RedPacketOpenDialog>();
	public List<RedPacketCountdownView> countdownViews = new ArrayList<RedPacketCountdownView>();
	public List<RedPacketCountdownTimer> timers = new ArrayList<RedPacketCountdownTimer>();
	public RelativeLayout layout;
	public int type;

	public RedPacketCountdownQueue(TelraFenActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	/**
	 * The routing type is 0 when there are no dialogs yet, which sends the new entry toward
	 * display.
	 */
	public void refill(){
		int format = 0;
		if (stubViews != null && stubViews.size() > 0){
			format = stubViews.get(stubViews.size() - 1).getType();
		}
		if (format == 0) {
			// With nothing displayed, moveToDisplay moves a whole batch of up to five.
			if (displayBeans == null || displayBeans.size() <= 0) {
				moveToDisplay();
			} else {
				// The newest pending entry is the one addBean just added. Example: display
				// [A,B,C,D,E], pending [F]. A goes back to pending, giving display [B,C,D,E,F] and
				// pending [A].
				final GetRedPacketEnterBean redPacketEnterBean = pendingBeans.get(pendingBeans.size() - 1);
				if (displayBeans.size() == 5) {
					pendingBeans.add(displayBeans.get(0));
					displayBeans.remove(0);
				}
				displayBeans.add(redPacketEnterBean);
				pendingBeans.remove(redPacketEnterBean);
			}
			layoutStubs();
		} else {
			// Moved to finished without rebuilding the dialogs.
			final GetRedPacketEnterBean redPacketEnterBean = pendingBeans.get(pendingBeans.size() - 1);
			finishedBeans.add(redPacketEnterBean);
			pendingBeans.remove(redPacketEnterBean);
		}
	}

	public void clear() {
		// Only the timers are cancelled. The timers list, the bean lists and the dialogs are kept.
		if (timers != null && timers.size() > 0) {
			for (RedPacketCountdownTimer timer : timers) {
				if (timer != null)
					timer.cancel();
			}
		}
		if (countdownViews != null) countdownViews.clear();
		if (layout != null) {
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
		}
	}

	public void moveToDisplay() {
		if (pendingBeans == null || pendingBeans.size() <= 0) {
			return;
		}

		GetRedPacketEnterBean redPacketEnterBean;
		 // More than five pending: the first five move in order. For example, 7 pending leaves 2
		 // behind. Five or fewer: the pending list itself becomes the display list, and pending
		 // starts empty.
		 if (pendingBeans.size() > 5) {
			for (int i = 0; i < 5; i++) {
				redPacketEnterBean = pendingBeans.get(0);
				displayBeans.add(redPacketEnterBean);
				pendingBeans.remove(0);
			}
		} else {
			displayBeans = pendingBeans;
			pendingBeans = new ArrayList<GetRedPacketEnterBean>();
		}
	}

	/**
	 * Removes the last displayed entry. The most recent finished entry is appended at the end, or
	 * else the newest pending entry is inserted at the front. Either way the dialogs are rebuilt.
	 */
	public void advance() {
		if (displayBeans.size() > 0) {
			final GetRedPacketEnterBean redPacketEnterBean = displayBeans.get(displayBeans.size() - 1);
			displayBeans.remove(redPacketEnterBean);
			if (finishedBeans != null && finishedBeans.size() > 0) {
				final GetRedPacketEnterBean finishedRedPacketEnterBean = finishedBeans.get(finishedBeans.size() - 1);
				finishedBeans.remove(finishedRedPacketEnterBean);
				displayBeans.add(finishedRedPacketEnterBean);
			} else if (pendingBeans != null && pendingBeans.size() > 0) {
				final GetRedPacketEnterBean pendingRedPacketEnterBean = pendingBeans.get(pendingBeans.size() - 1);
				pendingBeans.remove(pendingRedPacketEnterBean);
				displayBeans.add(0, pendingRedPacketEnterBean);
			}
		}
		layoutStubs();
	}

	public void setLayout(RelativeLayout layout){
		this.layout = layout;
	}

	public void addBean(GetRedPacketEnterBean bean){
		// refill expects pending to be non-empty, and this add provides that.
		pendingBeans.add(bean);
		refill();
	}

	public void layoutStubs(){
		if (stubViews != null && stubViews.size() > 0) {
			// Each old dialog has showCard() called, newest first, and is dropped from the list
			// before new ones are made.
			for (int i = stubViews.size() - 1; i > -1; i--) {
				RedPacketOpenDialog dialog = stubViews.get(i);
				dialog.showCard();
				stubViews.remove(dialog);
			}
		}

		if (displayBeans != null && displayBeans.size() > 0) {
			for (int i = 0; i < displayBeans.size(); i++) {
				GetRedPacketEnterBean bean = displayBeans.get(i);
				// Stops at the first entry from another room, so that entry and all later ones get
				// no dialog.
				if(bean.getRoomId() != activity.getRoomId()){
					return;
				}
				// Each dialog receives the display count and its own index.
				RedPacketOpenDialog redPacketOpen = new RedPacketOpenDialog(activity, AppPrefs.loadLoginInfo(activity).getUserId(), bean.getSendNickName(), bean.getSendAvatar(), activity.getRoomId(), bean.getGameId(), bean.getSendUid(), displayBeans.size(), i, 1);
				if (stubViews != null)
					stubViews.add(redPacketOpen);
			}
		}
	}

	public void showCountdown(GetRedPacketEnterBean bean){
		if (bean != null) {
			// setLayout must already have been called, because layout is used without a null
			// check.
			layout.setVisibility(View.VISIBLE);
			//开始计时
			RedPacketCountdownView view = new RedPacketCountdownView(activity);
			// The total is dateline minus basetime in seconds, with 1-second ticks. A gap of 90
			// gives 90000 ms, and the L makes the product long.
			RedPacketCountdownTimer timer = new RedPacketCountdownTimer((bean.getDateline() - bean.getBasetime()) * 1000L, 1000, bean, view);
			countdownViews.add(view);
			timers.add(timer);
			// Only when the layout is empty is the first waiting view added. The other views wait
			// in countdownViews.
			if (layout.getChildAt(0) == null) {
				layout.addView(countdownViews.get(0));
			}
			timer.start();
		}

	}

	public class RedPacketCountdownTimer extends CountDownTimer {
		public GetRedPacketEnterBean bean;
		public RedPacketCountdownView view;
		public RedPacketCountdownTimer(long totalTime, long timeSpan, GetRedPacketEnterBean bean, RedPacketCountdownView view) {
			super(totalTime, timeSpan);
			this.bean = bean;
			this.view = view;

		}

		@Override
		public void onFinish() {
			//进队列
			addBean(bean);
			//移除本次倒数
			countdownViews.remove(view);
			// Only the view on screen is replaced, by the next waiting view, or the layout is
			// hidden if none remain.
			if (layout.getChildAt(0) != null && layout.getChildAt(0) == view) {
				layout.removeView(view);
				if (countdownViews.size() > 0) {
					layout.addView(countdownViews.get(0));
				} else {
					layout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left, for example 125400 ms gives 125. At 0 the update is skipped, so
			// the last text stays up.
			int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
			if (time == 0) {
				return;
			}

			StringBuffer buffer = new StringBuffer();
			int temp = 60;
			// Minutes, then seconds, each padded to two digits. For 125 seconds, d is 2 and s is
			// 5, giving "02:05". Minutes are not capped, so 3700 seconds shows "61:40".
			int d = time / temp;
			if (d >= 10) {
				buffer.append(d + ":");
			} else if (d < 10 && d > 0) {
				buffer.append("0" + d + ":");
			} else {
				buffer.append("00:");
			}

			int s = time % temp;
			if (s >= 10) {
				buffer.append(s);
			} else if (s < 10 && s > 0) {
				buffer.append("0" + s);
			} else {
				buffer.append("00");
			}

			view.setTimeData(buffer.toString());
			// Shows the layout again if clear() or onFinish hid it while this timer was still
			// running.
			if (layout.getVisibility() != View.VISIBLE) {
				layout.setVisibility(View.VISIBLE);
			}

		}
	}
}
