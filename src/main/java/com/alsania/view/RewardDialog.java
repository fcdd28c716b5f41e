/*
 * Shows a dialog where the user flips cards in a grid to pick rewards, then submits the picks.
 * setupRewards must run before showDialog: it clears the earlier picks, stores the pick limit and
 * both lists, and shows that many slot buttons. showDialog then binds rewards to a new
 * RewardAdapter. Each tap on an unflipped card plays a two-stage 3D flip, appends the card's id to
 * selectedIds and marks the next slot. Once the limit is reached, one second later pickedRewards
 * goes to the adapter, the remaining cards flip and the confirm button appears. Confirm closes the
 * dialog, submits the ids and resets.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.alsania.domain.Reward;
import com.alsania.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter2.RewardAdapter;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

/**
 * 用于抽奖后奖品展示对话框
 * 
 * 
 */
public class RewardDialog implements AdapterView.OnItemClickListener {

    /**
     * One instance shared through getInstance; its dialog and views belong to the context it was
     * built with.
     */
    public static RewardDialog instance;
    /**
     * Picks made so far; it also indexes the slot button that the next pick marks.
     */
    public int pickedCount = 0;
    /**
     * Comma-joined reward ids in pick order, such as "5,9"; sendRewardRequest sends it and
     * resetSelection empties it.
     */
    public StringBuilder selectedIds;
    public RewardAdapter adapter;

    public Dialog dialog;
    public View contentView;
    public Button confirmButton;
    public GridView gridView;
    public Context context;
    /**
     * Pick limit set by setupRewards; it is also sent as "day" with the submission.
     */
    public int rewardCount;
    /**
     * Holds the three slot buttons in layout order, filled by initViews.
     */
    public ArrayList<Button> slotButtons;
    public ArrayList<Reward> pickedRewards;
    public ArrayList<Reward> rewards;

    /**
     * Built once with the first context; later calls return that instance even when given a
     * different context, unless the activity it was built with is finishing or destroyed.
     */
    public static RewardDialog getInstance(Context context) {
        if (instance == null || (instance.context instanceof Activity
                && (((Activity) instance.context).isFinishing()
                || ((Activity) instance.context).isDestroyed()))) {
            instance = new RewardDialog(context);
        }
        return instance;
    }

    public RewardDialog(Context context) {
        this.context = context;
        slotButtons = new ArrayList<Button>();
        selectedIds = new StringBuilder();
        // The dialog is built once per instance with the dialogNotitle style and reused on every
        // show.
        dialog = new Dialog(context, R.style.dialogNotitle);
        initViews();
    }

    public void showDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // A fresh adapter on each show wraps the current rewards list, so setupRewards must have
        // stored it first.
        adapter = new RewardAdapter(rewards, context);
        gridView.setAdapter(adapter);
        Display display = dialog.getWindow().getWindowManager()
                .getDefaultDisplay();
        // Minimum width is 80% of the display, for example 864 px on a 1080 px wide screen.
        contentView.setMinimumWidth((int) (display.getWidth() * 0.8f));
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Without an Activity there is no activity window to attach to, so the window takes a
        // system type; the second setType replaces the first, leaving TYPE_SYSTEM_ALERT.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void setupRewards(int count, ArrayList<Reward> rewards,
            ArrayList<Reward> pickedRewards) {
        // Runs before the new lists are stored, so it empties the lists from the previous call,
        // not the ones passed in now.
        resetSelection();
        this.rewardCount = count;
        this.rewards = rewards;
        this.pickedRewards = pickedRewards;
        Button button, target;
        // Only the first count slots are made visible and unselected; a count above 3 throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            button = slotButtons.get(i);
            target = button;
            target.setVisibility(View.VISIBLE);
            button.setSelected(false);
        }
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public final void initViews() {
        contentView = View.inflate(context, R.layout.dialog_rewards, null);
        confirmButton = (Button) contentView.findViewById(R.id.confirm_btn);
        gridView = (GridView) contentView.findViewById(R.id.game_view);
        gridView.setOnItemClickListener(this);
        // The order of these adds sets slot order: the first pick marks reward_one, the second
        // reward_two.
        slotButtons.add((Button) contentView.findViewById(R.id.reward_one));
        slotButtons.add((Button) contentView.findViewById(R.id.reward_two));
        slotButtons.add((Button) contentView.findViewById(R.id.reward_three));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: sendRewardRequest reads selectedIds, and resetSelection then
                // empties it, so swapping them would send nothing.
                dialog.dismiss();
                sendRewardRequest();
                resetSelection();
            }
        });
    }

    /**
     * 提交所选奖品
     */
    public final void sendRewardRequest() {
        // With no picks, nothing is submitted.
        if (selectedIds.length() > 0) {
            String rewardIds = selectedIds.toString();
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            // The user id comes from the saved login info, the ids from selectedIds and "day" from
            // rewardCount.
            map.put("fuid", AppPrefs.loadLoginInfo(context).getUserId());
            map.put("reward_ids", rewardIds);
            map.put("day", rewardCount);
            TaskRequest request = new TaskRequest(10087,
                    map);
            DialogHelper.submitTask(request, context);
        }
    }

    /**
     * 恢复初始选择状态
     */
    public final void resetSelection() {
        // Clears the lists in place; they are the same objects the caller passed to setupRewards,
        // so the caller's lists are emptied too.
        if (rewards != null) {
            rewards.clear();
        }
        if (pickedRewards != null) {
            pickedRewards.clear();
        }
        // Confirm stays hidden until the last allowed pick has been made.
        confirmButton.setVisibility(View.GONE);
        pickedCount = 0;
        selectedIds.delete(0, selectedIds.length());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {
        Reward reward = (Reward) parent.getItemAtPosition(position);
        // Taps are ignored once the limit is reached or on a card already flipped, so one reward
        // cannot be picked twice.
        if (pickedCount < rewardCount && !reward.isClicked) {
            rotateView(view, 0, 90);
            reward.isClicked = true;
            // The comma goes in only after the first id: picking 5 then 9 gives "5,9".
            if (selectedIds.length() > 0) {
                selectedIds.append("," + reward.reward_Id);
            } else {
                selectedIds.append(reward.reward_Id);
            }
            // pickedCount is read before the increment, so the first pick marks slot 0.
            slotButtons.get(pickedCount).setSelected(true);
            pickedCount++;
            // With rewardCount 3, the third pick triggers the delayed reveal.
            if (pickedCount == rewardCount) {
                // The one-second delay outlasts the two 500 ms halves of the last card's flip
                // before the other cards turn.
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        adapter.shuffleRewards(pickedRewards);
                        for (Button button : slotButtons) {
                            button.setVisibility(View.GONE);
                        }
                        // Only laid-out children whose cover is still visible flip here; flipped
                        // cards had their cover hidden by FlipBackRunnable.
                        for (int i = 0; i < gridView.getChildCount(); i++) {
                            if (gridView.getChildAt(i)
                                    .findViewById(R.id.cover)
                                    .getVisibility() == View.VISIBLE) {
                                // 未翻牌的，执行动画
                                rotateView(gridView.getChildAt(i), 0, 90);
                            }
                        }
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
            // Refreshes the grid after isClicked changes on the tapped reward.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 3d动画
     */
    public final void rotateView(View view, float fromDegree, float toDegree) {
        // The flip pivots on the view centre; a view not yet laid out has width and height 0.
        final float centerX = view.getWidth() / 2.0f;
        final float centerY = view.getHeight() / 2.0f;
        final float depthZ = 310.0f; // 景深
        FlipAnimation rotation = new FlipAnimation(fromDegree, toDegree,
                centerX, centerY, depthZ, true);
        rotation.setDuration(500);
        // fillAfter holds the card edge-on at 90° until the listener starts the second half.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener chains the second half, so one call plays a full flip.
        rotation.setAnimationListener(new ViewFlipListener(view));
        view.startAnimation(rotation);
    }

    /**
     * 3d动画处理
     * 
     * 
     */
    public final class ViewFlipListener implements Animation.AnimationListener {

        public final View view;

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted so the second half starts on a later pass of the UI thread, after this
            // animation has fully ended.
            view.post(new FlipBackRunnable(view));
        }

        public ViewFlipListener(View view) {
            this.view = view;
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * 3d动画处理
     * 
     * 
     */
    public final class FlipBackRunnable implements Runnable {
        public final View view;

        public FlipBackRunnable(View view) {
            this.view = view;
        }

        public void run() {
            final float centerX = view.getWidth() / 2.0f;
            final float centerY = view.getHeight() / 2.0f;
            // The faces swap while the card is edge-on and can't be seen, so the change from cover
            // to brand isn't visible.
            view.findViewById(R.id.cover).setVisibility(View.GONE);
            view.findViewById(R.id.brand).setVisibility(View.VISIBLE);
            final float depthZ = 310.0f; // 景深
            // Starting at -90 and ending at 0 carries on the same turn as the first half's 0 to
            // 90, giving a full 180° flip.
            FlipAnimation rotation = new FlipAnimation(-90, 0, centerX,
                    centerY, depthZ, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(rotation);
        }
    }

    /**
     * 动画辅助类
     * 
     * 
     */
    public class FlipAnimation extends Animation {
        public final float fromDegrees;
        public final float toDegrees;
        public final float centerX;
        public final float centerY;
        public final float depth;
        public final boolean reverse;
        public Camera camera;

        public FlipAnimation(float fromDegrees, float toDegrees,
                float centerX, float centerY, float depth,
                boolean reverse) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.centerX = centerX;
            this.centerY = centerY;
            this.depth = depth;
            this.reverse = reverse;
        }

        @Override
        public void applyTransformation(float interpolatedTime,
                Transformation t) {
            final float fromDegrees = this.fromDegrees;
            // The angle moves linearly with interpolated time: from 0 to 90 at time 0.5 gives 45°.
            float degrees = fromDegrees
                    + ((toDegrees - fromDegrees) * interpolatedTime);
            final float centerX = this.centerX;
            final float centerY = this.centerY;
            final Camera camera = this.camera;

            final Matrix matrix = t.getMatrix();

            camera.save();
            // A reverse animation pushes the view back from 0 to depth, and the other kind brings
            // it forward from depth to 0.
            if (reverse) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth
                        * (1.0f - interpolatedTime));
            }
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting by the centre before and after the camera matrix makes the rotation pivot
            // on the view centre, not its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Animation calls initialize before the first applyTransformation, so camera is set by
            // the time it is used.
            this.camera = new Camera();
        }

    }
}
