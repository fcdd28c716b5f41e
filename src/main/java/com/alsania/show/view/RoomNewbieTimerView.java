/*
 * Shows the room's newbie-chest widget for the chest that NewbieChestController reports as
 * current: a countdown, a looping opening animation or a claimed state, plus a popup chest list
 * when tapped. onVisibilityChanged reads the current bean's status and updates the icon, the
 * countdown text, an optional banner inflated from the activity's ViewStub, and any open dialog. A
 * CountDownTimer writes the remaining seconds into the bean, dialog and banner each second, and on
 * finish asks the controller to claim the chest. Pause and resume commands (codes 0 and 1) hide
 * the view and restore it later through paused, pendingVisible and currentClickListener. Every
 * setVisibility call also posts a RoomUiEvent.
 */
package com.alsania.show.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import drawable.RoundRectDrawables;

import app.audio.show.NewbieChestController;
import app.audio.show.VisibilityListener;
import app.show.overlay.MessageObserverRegistry;
import app.show.overlay.PanelCallback;
import app.util2.AppPrefs;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomNewbieTimerLayoutBinding;
import com.alsania.domain.NewbieChestBean;
import com.alsania.show.utils.AnchorTaskDraggableFrameLayout;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.view.PopupDialog;

import event.CodeArgsCommand;
import event.DataEvent;
import event.RoomUiEvent;
import event.ShowDialogEvent;

import report.NewbieChestReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间内新人宝箱容器 View，负责倒计时、宝箱 banner 和弹窗显示。
 */
public class RoomNewbieTimerView extends AnchorTaskDraggableFrameLayout implements PanelCallback, VisibilityListener {

    public final RoomNewbieTimerLayoutBinding binding;
    public PullStreamActivity activity;
    public NewbieChestController chestManager;
    public PopupDialog chestDialog;
    public RoomNewbieDialogView chestDialogView;
    /**
     * The banner and its inflated root stay null until the first hidden visibility callback
     * inflates the stub, and stay null if the activity disables the banner.
     */
    public View chestBannerInflatedView;
    public RoomNewbieChestBannerView chestBannerView;
    public Handler handler;
    /**
     * At most one timer runs, because startCountdown cancels the previous one before creating
     * another; cancelCountdown does not null this field.
     */
    public NewbieChestCountDownTimer chestTimer;

    /**
     * A single listener instance is reused; currentClickListener holds whatever a resume should
     * restore, and is null after resetView.
     */
    public OnClickListener onClickListener = this::onClickShowDialog;
    public OnClickListener currentClickListener;

    public RoomNewbieTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The context must be a PullStreamActivity, or this cast throws ClassCastException.
        activity = (PullStreamActivity) context;
        chestManager = new NewbieChestController(context, this);
        injectPresenter();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, R.layout.room_newbie_timer_layout, this, true);
        // This listener is short-lived: resetView at the end of the constructor sets it back to
        // null, so the chest is not tappable until updateClickableState runs.
        binding.chestContainer.setOnClickListener(currentClickListener = onClickListener);
        // Subscriptions follow the window attachment, so pause, resume and show-dialog events are
        // only received while the view is attached.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(RoomNewbieTimerView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(RoomNewbieTimerView.this);
            }
        });
        // Only accounts with fewer than 168 hours load chests; older accounts instead get a
        // banner-state event with false, posted after 1000 ms.
        if (AppPrefs.getLoginInfo().getCr_hours() < 168) {
            chestManager.loadChests(false, -1);
        } else {
            // The handler is created lazily; release drops its pending posts and onDestroy also
            // nulls it.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
                }
            }, 1000);
        }
        setVisibility(INVISIBLE);
        resetView();
    }

    private void onClickShowDialog(View v) {
        showChestDialog();
    }

    private void onBannerShowDialog(View v) {
        showChestDialog();
    }

    private void onChestDialogDismissed(NewbieChestBean bean, DialogInterface dialogInterface) {
        chestDialog = null;
        chestDialogView = null;
        NewbieChestReporter.reportClose(bean, activity.getRoomId());
    }

    /**
     * A true value only posts a banner-state event and returns, leaving the chest, banner and
     * dialog untouched.
     */
    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
            return;
        } else if (chestBannerView == null) {
            // With the banner disabled, chestBannerView stays null, so this check runs again on
            // every later hidden callback.
            if (activity.newbieBannerDisabled) {
                EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
            } else {
                // A ViewStub can be inflated only once; the chestBannerView null check above keeps
                // this from running twice.
                chestBannerInflatedView = ((ViewStub) activity.findViewById(R.id.newbie_chest_banner_view_stub)).inflate();
                chestBannerView = chestBannerInflatedView.findViewById(R.id.newbie_chest_red_banner);
                chestBannerView.setOnShowDialogListener(this::onBannerShowDialog);
            }
        }
        NewbieChestBean bean = chestManager.getCurrentBean();
        if (bean != null) {
            switch (bean.getChestStatus()) {
                case 0: {
                    // A non-positive remaining time falls back to 90: a bean holding 0 shows
                    // "90s", stores 90 back and starts a 90-second timer.
                    int seconds = bean.getSeconds() > 0 ? bean.getSeconds() : 90;
                    // A corner radius of half the view's layout-params height gives the background
                    // rounded ends.
                    binding.countdownText.setBackground(RoundRectDrawables.create("#78000000", binding.countdownText.getLayoutParams().height / 2));
                    binding.countdownText.setText(seconds + "s");
                    bean.setSeconds(seconds);
                    startCountdown(seconds);
                    binding.chestLottie.setVisibility(GONE);
                    binding.chestLottie.cancelAnimation();
                    binding.chestIcon.setVisibility(VISIBLE);
                    // While paused, the view is not shown here; updateClickableState records
                    // pendingVisible so the resume command shows it instead.
                    if (!paused) {
                        setVisibility(VISIBLE);
                    }
                    updateClickableState();
                    if (chestBannerView != null) {
                        chestBannerView.updateCountdown(seconds, 90);
                    }
                    break;
                }
                case 1:
                    showOpeningChest();
                    if (!paused) {
                        setVisibility(VISIBLE);
                    }
                    updateClickableState();
                    if (chestBannerView != null) {
                        chestBannerView.refreshState();
                    }
                    break;
                // Status 2 is the claimed state: static icon, no countdown text, animation stopped
                // and banner hidden. Statuses other than 0, 1 and 2 change nothing.
                case 2:
                    binding.chestIcon.setVisibility(VISIBLE);
                    binding.countdownText.setText("");
                    binding.countdownText.setBackgroundResource(R.drawable.room_newbie_chest_claimed_view_bg);
                    binding.chestLottie.setVisibility(GONE);
                    binding.chestLottie.cancelAnimation();
                    if (!paused) {
                        setVisibility(VISIBLE);
                    }
                    updateClickableState();
                    if (chestBannerView != null) {
                        chestBannerView.hide();
                    }
                    break;
            }
        }
        // An open dialog is refreshed with the full chest list even when there is no current bean.
        RoomNewbieDialogView dialogView = chestDialogView;
        if (dialogView != null) {
            dialogView.setData(chestManager.getChestList());
        }
    }

    @Override
    public void release() {
        // Zeroing the current bean before clear leaves no stale countdown on it, and the view is
        // hidden and made untappable until a new load arrives.
        cancelCountdown();
        if (chestManager.getCurrentBean() != null) {
            chestManager.getCurrentBean().setSeconds(0);
        }
        chestManager.clear();
        binding.chestLottie.cancelAnimation();
        setVisibility(GONE);
        resetView();
        if (AppPrefs.getLoginInfo().getCr_hours() < 168) {
            chestManager.loadChests(false, -1);
        }
        if (chestBannerView != null) {
            chestBannerView.setVisibility(GONE);
        }
        // Removing all callbacks also drops the delayed banner-state post from the constructor if
        // it has not run yet.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        cancelCountdown();
        // Unlike release, this uses reset and does not reload chests; nulling the handler makes a
        // later release skip the handler step.
        chestManager.reset();
        binding.chestLottie.cancelAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ShowDialogEvent event) {
        // Only SHOW_DIALOG is handled; other types are ignored.
        switch (event.type) {
            case SHOW_DIALOG:
                showChestDialog();
                break;
        }
    }

    public final void resetView() {
        setVisibility(INVISIBLE);
        pendingVisible = false;
        // Clearing currentClickListener too means a resume after a reset restores no click
        // listener.
        binding.chestContainer.setOnClickListener(currentClickListener = null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each call broadcasts whether the view is now VISIBLE, including the calls made during
        // construction, pause and resume.
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.NEWBIE_TIMER_VIEW_VISIBILITY_CHANGED, visibility == VISIBLE));
    }

    public final void showChestDialog() {
        NewbieChestBean bean = chestManager.getCurrentBean();
        // Three gates: a current bean exists, the view is VISIBLE (so a paused view cannot open
        // it, even from the banner), and no dialog is already open.
        if (bean != null && getVisibility() == VISIBLE && chestDialog == null) {
            NewbieChestReporter.reportOpen(bean, activity.getRoomId());
            chestDialog = new PopupDialog();
            chestDialogView = new RoomNewbieDialogView(activity, chestManager);
            chestDialog.show(activity, chestDialogView, 1, Gravity.CENTER, -1, -2,
                    R.style.PopupDialogThemeAlphaAnim, R.style.GiftScaleAnimation_PopUp);
            // The lambda captures the bean at open time, so the close report uses that bean even
            // if the current chest changed meanwhile; nulling the fields re-enables
            // showChestDialog.
            chestDialog.setOnDismissListener(dialogInterface -> onChestDialogDismissed(bean, dialogInterface));
        }
    }

    public final void showOpeningChest() {
        binding.countdownText.setText("");
        binding.countdownText.setBackgroundResource(R.drawable.room_newbie_chest_opening_view_bg);
        binding.chestIcon.setVisibility(GONE);
        binding.chestLottie.setVisibility(VISIBLE);
        binding.chestLottie.setAnimation("lottie/newbie/room_newbie_chest.json");
        // The animation loops without end until a later status update, release or onDestroy calls
        // cancelAnimation.
        binding.chestLottie.setRepeatCount(ValueAnimator.INFINITE);
        binding.chestLottie.setVisibility(VISIBLE);
        binding.chestLottie.playAnimation();
    }

    public final void updateClickableState() {
        // While paused, only the intent is stored: the resume command later shows the view and
        // attaches currentClickListener.
        if (paused) {
            pendingVisible = true;
            currentClickListener = onClickListener;
        } else {
            setVisibility(VISIBLE);
            binding.chestContainer.setOnClickListener(currentClickListener = onClickListener);
        }
    }

    public void startCountdown(int seconds) {
        cancelCountdown();
        // For zero or negative seconds the old timer is cancelled and none is started.
        if (seconds > 0) {
            // A 1000 ms interval gives one tick per second.
            chestTimer = new NewbieChestCountDownTimer(seconds * 1000, 1000);
            chestTimer.start();
        }
    }

    public void cancelCountdown() {
        if (chestTimer != null) {
            chestTimer.cancel();
        }
    }

    public class NewbieChestCountDownTimer extends CountDownTimer {

        public NewbieChestCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 89,600 ms left shows "89s".
            int remainingSeconds = (int) (millisUntilFinished / 1000);
            binding.countdownText.setText(remainingSeconds + "s");
            if (chestManager.getCurrentBean() != null) {
                chestManager.getCurrentBean().setSeconds(remainingSeconds);
                if (chestDialogView != null) {
                    chestDialogView.updateCountdown(chestManager.getCurrentBean().getChestId(), remainingSeconds);
                }
                if (chestBannerView != null) {
                    // The banner receives the remaining seconds together with a 90-second total.
                    chestBannerView.updateCountdown(remainingSeconds, 90);
                }
            }
        }

        @Override
        public void onFinish() {
            binding.countdownText.setText("0s");
            if (chestManager.getCurrentBean() != null) {
                chestManager.getCurrentBean().setSeconds(0);
                // The claim uses the room and chest ids from the current bean; without a current
                // bean the timer only shows "0s".
                chestManager.claimChest(chestManager.getCurrentBean().getRoomId(),
                        chestManager.getCurrentBean().getChestId(), 1);
            }
        }
    }

    public void injectPresenter() {
        MessageObserverRegistry.register(this);
    }

    /**
     * pendingVisible records whether the view should be VISIBLE when the resume command arrives;
     * paused is set by code 0 and cleared by code 1.
     */
    public boolean pendingVisible;
    public boolean paused;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsCommand event) {
        switch (event.code) {
            // Code 0 pauses: the view is hidden and its click listener removed, but
            // currentClickListener is kept for the resume. Other codes are ignored.
            case 0:
                // A second pause before a resume keeps the state recorded by the first.
                if (!paused) {
                    pendingVisible = getVisibility() == VISIBLE;
                }
                paused = true;
                setVisibility(INVISIBLE);
                binding.chestContainer.setOnClickListener(null);
                break;
            case 1:
                paused = false;
                // A status update that arrives while paused sets pendingVisible through
                // updateClickableState, so this resume shows the view even if it was hidden when
                // paused.
                setVisibility(pendingVisible ? VISIBLE : INVISIBLE);
                binding.chestContainer.setOnClickListener(currentClickListener);
                break;
        }
    }
}
