/*
 * Shows up to two stacked gift or system notices that slide in, merge repeated gifts into a
 * running count, and disappear after a timeout. Callers pass data to postMessage, which hops
 * through a background HandlerThread into MessageHandler. Code 6 then reaches enqueueMessage,
 * which merges the data into a visible matching holder, fills a free holder through showInNewSlot,
 * or queues it in pendingMessages. Each holder's messageId doubles as the what code of its delayed
 * removal, so rescheduling replaces the old timer. The removal case frees the holder and pulls the
 * next queued item.
 */
package com.alsania.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.CatchData;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util2.AvatarLoadListener;
import app.util2.DensityUtils;
import app.util2.ImageLayoutListener;

public class CustomShowMessageView extends RelativeLayout {
    /**
     * Messages waiting for a free holder; an entry equal to a newer message absorbs that message's
     * count instead of gaining a duplicate.
     */
    public ArrayList<CatchData> pendingMessages;
    /**
     * Always exactly two holders, and index 0 holds the newest message; showInNewSlot reorders the
     * list as older messages shift up.
     */
    public ArrayList<MessageHolder> messageViews;
    public GiftIconBuilder iconFactory;
    public RelativeLayout topContainer;
    public RelativeLayout bottomContainer;
    public ImageLoader imageLoader;
    public Context context;
    public MessageHandler handler;
    /**
     * Number of holders on screen, raised in showInNewSlot and lowered, never below zero, by the
     * removal case.
     */
    public int shownCount = 0;
    /**
     * One row is 44dp in pixels, and a holder's slot is multiplied by it to offset that holder
     * vertically.
     */
    public int itemHeight;
    /**
     * True while an enter animation runs, and until onAnimationEnd clears it, new messages are
     * queued instead of shown.
     */
    public boolean animating = false;
    /**
     * Volatile because the worker thread's runnable reads it; once it is set, postMessage,
     * scheduleRemoval and the handler ignore further work.
     */
    public volatile boolean destroyed = false;

    /**
     * Runs on the MessageAnimation thread, and its only job is to forward copied data back to
     * handler.
     */
    public Handler workHandler;
    public HandlerThread handlerThread;

    public CustomShowMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * slot is the row offset in item heights, with 0 the bottom row and -1 one row above.
     * messageId becomes the what code of the holder's removal message, so it must stay within the
     * 1 to 5 cases that MessageHandler treats as removals.
     */
    public final MessageHolder createHolder(RelativeLayout parent, int slot, int messageId) {
        MessageHolder holder = new MessageHolder();
        holder.root = parent;
        holder.slot = slot;
        holder.messageId = messageId;

        return holder;
    }

    public final void initHolders() {
        pendingMessages = new ArrayList<>();
        messageViews = new ArrayList<>();

        // The top holder starts at slot 0 with removal code 1 and the bottom holder at slot -1
        // with code 2. The first swap in showInNewSlot raises that -1 to 0.
        messageViews.add(createHolder(topContainer, 0, 1));
        messageViews.add(createHolder(bottomContainer, -1, 2));
    }

    public final void init(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        handler = new MessageHandler(this);
        itemHeight = DensityUtils.dipToPx(this.context, 44.0F);

        topContainer = new RelativeLayout(this.context);
        bottomContainer = new RelativeLayout(this.context);

        // Both containers share these params and sit on the same bottom edge, so they are told
        // apart only by the translate animations that move an older message up one row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        addView(topContainer, params);
        addView(bottomContainer, params);

        // Both start hidden, because showInNewSlot picks the first holder whose root is not shown.
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);

        initHolders();

        // 初始化后台线程和Handler
        handlerThread = new HandlerThread("MessageAnimation");
        // The thread lives until release calls quitSafely, and postMessage refuses work once it is
        // no longer alive.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 添加消息到后台线程处理
     */
    public void postMessage(CatchData data) {
        // Returns quietly for null data, after release, or while the handlers or the worker thread
        // are missing.
        if (data == null || destroyed) return;
        if (workHandler == null || handler == null) return;
        if (handlerThread == null || !handlerThread.isAlive()) return;

        // 复制数据
        final CatchData copy = new CatchData();
        // The queued message carries a separate CatchData filled by copyData rather than the
        // caller's instance.
        copy.copyData(data);

        // 在后台线程中处理
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread, because release may have run after the post
                // was queued.
                if (!destroyed && handler != null) {
                    Message msg = Message.obtain();
                    // Code 6 routes the data to enqueueMessage on handler's thread, while codes 1
                    // to 5 are reserved for removals.
                    msg.what = 6;
                    msg.obj = copy;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 处理消息分发和显示逻辑
     */
    public final void enqueueMessage(CatchData data) {
        // 尝试合并到现有视图
        if (tryMergeIntoExisting(data)) {
            return;
        }

        // 尝试显示到新槽位或加入等待队列
        if (shownCount < messageViews.size() && !animating) {
            showInNewSlot(data);
        } else {
            if (pendingMessages.size() > 0) {
                // indexOf relies on CatchData.equals to find an existing entry for the same
                // message.
                int index = pendingMessages.indexOf(data);
                if (index >= 0) {
                    // A countNumber of 0 means the entry still holds only its own giftCount, so
                    // that count is put in first. For example, a pending giftCount 5 joined by
                    // another 5 ends with countNumber 10, which showInNewSlot later uses as
                    // totalCount.
                    if (pendingMessages.get(index).countNumber == 0) {
                        pendingMessages.get(index).countNumber = data.giftCount;
                    }
                    pendingMessages.get(index).countNumber += data.giftCount;
                } else {
                    pendingMessages.add(data);
                }
            } else {
                pendingMessages.add(data);
            }
        }
    }

    /**
     * 尝试合并到现有消息视图
     */
    public final boolean tryMergeIntoExisting(CatchData data) {
        // Text-only messages, whose giftCount is not positive, are never merged.
        if (data.giftCount <= 0) return false;

        boolean merged = false;
        // Every visible holder with the same gift, count, sender and receiver is updated. Each
        // match adds one giftCount to totalCount, is rebound, and has its removal timer restarted.
        for (MessageHolder holder : messageViews) {
            if (holder.root.isShown() && holder.matchesGift(holder, data)) {
                merged = true;
                holder.totalCount += data.giftCount;
                bindMessageView(holder, data);
                // Type 20 messages stay for their own duration in seconds, and all others stay 3
                // seconds.
                if (data.type != 20) {
                    scheduleRemoval(holder, 3);
                } else {
                    scheduleRemoval(holder, data.duration);
                }
            }
        }
        return merged;
    }

    /**
     * 在新槽位显示消息
     */
    public final void showInNewSlot(CatchData data) {
        MessageHolder holder = null;
        int slot = 0;
        // Finds the first holder whose root is not shown; when all are shown, the loop ends with
        // slot equal to the list size.
        for (slot = 0; slot < messageViews.size(); slot++) {
            holder = messageViews.get(slot);
            if (!holder.root.isShown()) {
                break;
            }
        }
        // 所有槽位都在显示时从第一个开始
        if (slot >= messageViews.size()) {
            slot = 0;
        }

        // Moves the chosen holder down to index 0 one swap at a time, and each holder pushed to a
        // higher index slides up one row and drops its slot by one. For example, with the top
        // holder showing and index 1 free, the showing holder goes from slot 0 to -1, one
        // itemHeight higher, and the free holder becomes index 0.
        for (int i = slot; i > 0; i--) {
            holder = messageViews.get(i);
            messageViews.set(i, messageViews.get(i - 1));
            messageViews.set(i - 1, holder);

            slideView(messageViews.get(i).root, messageViews.get(i).slot);
            messageViews.get(i).slot--;
            messageViews.get(i - 1).slot++;
        }

        // Index 0 is always the newest message and is drawn on the bottom row.
        messageViews.get(0).slot = 0;


        // A queued entry that absorbed repeats carries the total in countNumber; otherwise the
        // total starts at one giftCount.
        if (data.countNumber == 0) {
            messageViews.get(0).totalCount = data.giftCount;
        } else {
            messageViews.get(0).totalCount = data.countNumber;
        }
        bindMessageView(messageViews.get(0), data);
        playEnterAnimation(messageViews.get(0));
        if (data.type != 20) {
            scheduleRemoval(messageViews.get(0), 3);
        } else {
            scheduleRemoval(messageViews.get(0), data.duration);
        }

        shownCount++;
    }


    /**
     * 执行滑入动画
     */
    public final void playEnterAnimation(final MessageHolder holder) {
        // Set before the animation starts, so enqueueMessage queues anything that arrives while it
        // runs.
        animating = true;
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.systemmessage_translate);
        holder.root.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 启动缩放动画
                setScaleAnimation(holder);
                // The next queued item goes back through postMessage, so it reaches enqueueMessage
                // as a later message rather than inside this callback.
                execNextPendingMessage();
                animating = false;
            }
        });
        // Once visible, the holder's root is shown, so slot searches and merges treat this holder
        // as occupied.
        holder.root.setVisibility(View.VISIBLE);
    }

    /**
     * 调度消息移除
     */
    public final void scheduleRemoval(MessageHolder holder, int delaySeconds) {
        if (destroyed || handler == null || holder == null) return;

        // Dropping this holder's earlier removal turns a merge into a timer restart instead of a
        // second removal. For example, delaySeconds 3 removes the holder 3000 ms from now.
        handler.removeMessages(holder.messageId);
        Message msg = new Message();
        msg.what = holder.messageId;
        msg.obj = holder;
        handler.sendMessageDelayed(msg, delaySeconds * 1000);
    }

    public final void slideView(View view, int slot) {
        // Moves the view from slot*itemHeight to (slot - 1)*itemHeight, so slot 0 goes from 0 to
        // -itemHeight, one row up.
        Animation anim = createSlideAnimation(slot * itemHeight, (slot - 1) * itemHeight);
        view.startAnimation(anim);
    }

    public final Animation createSlideAnimation(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(500);
        // fillAfter keeps the view at its shifted position after the 500 ms slide, and the removal
        // case's clearAnimation drops that offset.
        anim.setFillAfter(true);
        return anim;
    }

    public final void bindMessageView(MessageHolder holder, CatchData data) {
        // Type 20 always gets a fresh flip layout, while other types inflate the normal layout
        // only into an empty root and otherwise rebind the existing views.
        if (data.type == 20) {
            holder.root.removeAllViews();
            inflateFlipItem(holder);
            bindFlipView(holder, data);
        } else {
            if (holder.root.getChildCount() == 0) {
                inflateNormalItem(holder);
            }
            bindMessageContent(holder, data);
        }
    }

    private void setScaleAnimation(final MessageHolder holder) {
        // Shrinks the right-hand count icons from 1.4x back to normal size over 200 ms. It runs on
        // every gift bind, including merges, so each repeat pulses.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.rightIcons, "scaleX", 1.4F, 1.0F);
        scaleX.setDuration(200);
        scaleX.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.rightIcons, "scaleY", 1.4F, 1.0F);
        scaleY.setDuration(200);
        scaleY.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    public final void bindMessageContent(MessageHolder holder, CatchData data) {
        imageLoader.displayImage(data.headUrl, holder.avatar, new AvatarLoadListener(holder.avatar));
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.nickName.setText(data.nickName);
        imageLoader.displayImage(data.contentUrl, holder.contentImage);
        // Types 2, 4, 8 and 9 use the red background.
        if (data.type == 2 || data.type == 4 || data.type == 8 || data.type == 9) {
            holder.container.setBackgroundResource(R.drawable.systemmessage_bg_red);
        } else {
            holder.container.setBackgroundResource(R.drawable.systemmessage_bg);
        }
        // A positive giftCount selects the gift layout with count icons; otherwise only the text
        // tag is shown.
        if (data.giftCount > 0) {
            bindGiftItem(holder, data);
        } else {
            bindTextOnly(holder, data);
        }
    }

    public final void bindTextOnly(MessageHolder holder, CatchData data) {
        holder.tagText.setVisibility(VISIBLE);
        holder.tagText.setText(data.textTag);
        holder.timesText.setVisibility(GONE);
        holder.giftName.setVisibility(GONE);

        if (holder.leftIcons != null) {
            holder.leftIcons.setVisibility(GONE);
        }
        if (holder.rightIcons != null) {
            holder.rightIcons.setVisibility(GONE);
        }
    }

    public final void bindGiftItem(MessageHolder holder, CatchData data) {
        holder.tagText.setVisibility(GONE);
        holder.timesText.setVisibility(VISIBLE);
        holder.giftName.setVisibility(VISIBLE);
        if (holder.rightIcons != null) {
            holder.rightIcons.setVisibility(VISIBLE);
        }
        holder.giftName.setText(data.giftName);
        // Created on first use and reused for every holder after that.
        if (iconFactory == null) iconFactory = new GiftIconBuilder(context);
        List<ImageView> iconList;
        // The left row shows one message's count, and only when more than one item was sent.
        if (data.giftCount > 1) {
            holder.leftIcons.setVisibility(VISIBLE);
            iconList = iconFactory.buildNumberIcons(data.giftCount, true);
            holder.leftIcons.removeAllViews();
            for (ImageView icon : iconList) {
                holder.leftIcons.addView(icon);
            }
        } else {
            holder.leftIcons.setVisibility(GONE);
        }
        // The right row shows how many times this gift has arrived, so totalCount 15 from messages
        // of giftCount 5 shows 3. giftCount is positive here, because bindMessageContent calls
        // this only when it is.
        iconList = iconFactory.buildNumberIcons(holder.totalCount / data.giftCount, false);
        holder.rightIcons.removeAllViews();
        for (ImageView icon : iconList) {
            holder.rightIcons.addView(icon);
        }
        setScaleAnimation(holder);

        // These are the fields matchesGift compares, so a later identical gift merges into this
        // holder.
        holder.giftId = data.giftId;
        holder.fromUid = data.fromUid;
        holder.giftCount = data.giftCount;
        holder.toUid = data.toUid;
    }

    public final void bindFlipView(MessageHolder holder, CatchData data) {
        imageLoader.displayImage(data.headUrl, holder.avatar, new AvatarLoadListener(holder.avatar));
        if (!TextUtils.isEmpty(data.flipInBg)) {
            // Loads a custom background when a URL is given, and otherwise uses the built-in flip
            // badge drawable.
            imageLoader.displayShowImage(data.flipInBg, holder.bgImage, new ImageLayoutListener(holder.bgImage, 4, context, DensityUtils.dipToPxDefault(34.0F)));
        } else {
            holder.bgImage.setImageResource(R.drawable.flipbadge_bg);
        }
        imageLoader.displayImage(data.contentUrl, holder.contentImage);
        holder.contentImage.setVisibility(VISIBLE);
        // The color span starts at index 2 of the formatted text and covers petName's length, so a
        // 3-character name colors indices 2 to 5. String.valueOf turns a null name into "null", so
        // the length can still be taken.
        Utils.setColorSpanText(holder.tagText, "#FFFEEE72",
                String.format(context.getString(R.string.get_flip_message), data.petName), 2, (2 + String.valueOf(data.petName).length()));
        holder.giftId = data.giftId;
        holder.fromUid = data.fromUid;
        holder.giftCount = data.giftCount;
        holder.nickName.setText(data.nickName);
        holder.tagText.setVisibility(VISIBLE);
        holder.timesText.setVisibility(GONE);
        holder.giftName.setVisibility(GONE);
    }

    public final void inflateNormalItem(MessageHolder holder) {
        // The item is inflated without a parent, added to the holder's root, and its views are
        // cached on the holder for later binds.
        View item = RelativeLayout.inflate(context, R.layout.item_systemmessage, null);
        holder.root.addView(item);
        holder.container = (RelativeLayout) item.findViewById(R.id.contianer_systemmessage);
        holder.avatar = (ImageView) item.findViewById(R.id.avatar_item_systemmessage);
        holder.nickName = (android.widget.TextView) item.findViewById(R.id.nickname_item_systemmessage);
        holder.giftName = (android.widget.TextView) item.findViewById(R.id.giftname_item_systemmessage);
        holder.timesText = (android.widget.TextView) item.findViewById(R.id.times_item_systemmessage);
        holder.tagText = (android.widget.TextView) item.findViewById(R.id.tag_item_systemmessage);
        holder.contentImage = (ImageView) item.findViewById(R.id.content_item_systemmessage);
        holder.contentImage.setVisibility(VISIBLE);
        holder.leftIcons = (LinearLayout) item.findViewById(R.id.left_giftcount);
        holder.rightIcons = (LinearLayout) item.findViewById(R.id.right_giftcount);
    }

    public final void inflateFlipItem(MessageHolder holder) {
        // Caches views the same way as inflateNormalItem, but looks up the background image
        // instead of the left and right count rows.
        View item = RelativeLayout.inflate(context, R.layout.item_flip_message, null);
        holder.root.addView(item);
        holder.container = (RelativeLayout) item.findViewById(R.id.contianer_systemmessage);
        holder.bgImage = (ImageView) item.findViewById(R.id.flip_badge_bg_icon);
        holder.avatar = (ImageView) item.findViewById(R.id.avatar_item_systemmessage);
        holder.nickName = (android.widget.TextView) item.findViewById(R.id.nickname_item_systemmessage);
        holder.giftName = (android.widget.TextView) item.findViewById(R.id.giftname_item_systemmessage);
        holder.timesText = (android.widget.TextView) item.findViewById(R.id.times_item_systemmessage);
        holder.tagText = (android.widget.TextView) item.findViewById(R.id.tag_item_systemmessage);
        holder.contentImage = (ImageView) item.findViewById(R.id.content_item_systemmessage);
        holder.contentImage.setVisibility(VISIBLE);
    }

    /**
     * 处理等待队列
     */
    public final void execNextPendingMessage() {
        // Nothing is dequeued after release.
        if (destroyed) return;
        if (pendingMessages.size() > 0) {
            // The oldest queued item is resubmitted through postMessage, so it is copied and
            // routed through the worker thread again.
            postMessage(pendingMessages.remove(0));
        }
    }

    public void clearPending() {
        // Unblocks new rows and drops queued items, while holders already on screen keep their
        // removal timers.
        animating = false;
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        // Cleared first so the view accepts messages again after reset; release sets it back to
        // true right after calling this.
        destroyed = false;
        if (pendingMessages != null) pendingMessages.clear();
        if (topContainer != null) {
            topContainer.removeAllViews();
            topContainer.setVisibility(GONE);
        }
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
            bottomContainer.setVisibility(GONE);
        }
        // Removes every pending removal and every queued code 6 delivery.
        if (handler != null) handler.removeCallbacksAndMessages(null);

        // Both values restart because the containers were just emptied and hidden.
        shownCount = 0;
        animating = false;
    }

    /**
     * 释放资源
     */
    public void release() {
        reset();
        // Set after reset has cleared it, so any message sent in between is still dropped by
        // handleMessage's destroyed check.
        destroyed = true;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            // Stops the worker looper, and later postMessage calls find the thread no longer alive
            // and return.
            handlerThread.quitSafely();
        }
    }

    // ============ ViewHolder ============

    public static class MessageHolder {
        public RelativeLayout root;
        public RelativeLayout container;
        public ImageView avatar;
        public android.widget.TextView nickName;
        public android.widget.TextView tagText;
        public ImageView contentImage;
        public LinearLayout rightIcons;
        public LinearLayout leftIcons;
        public android.widget.TextView timesText;
        public android.widget.TextView giftName;
        public ImageView bgImage;
        public int messageId;
        /**
         * Row offset in item heights: 0 for the newest bottom row, negative for rows above it.
         */
        public int slot;
        /**
         * Running count of items sent for the shown gift; the right-hand icons show it divided by
         * giftCount.
         */
        public int totalCount;
        public int giftId;
        public int fromUid;
        public int toUid;
        public int giftCount;

        /**
         * Two gifts match when the gift, the per-message count, the sender and the receiver all
         * agree, and the holder argument is the one compared.
         */
        public boolean matchesGift(MessageHolder holder, CatchData data) {
            return data.giftId == holder.giftId && data.giftCount == holder.giftCount
                    && data.fromUid == holder.fromUid && data.toUid == holder.toUid;
        }
    }

    // ============ Handler ============

    public static class MessageHandler extends Handler {
        /**
         * Weak, so queued messages do not keep the view alive; once the view is collected, its
         * messages are ignored.
         */
        public WeakReference<CustomShowMessageView> viewRef;

        public MessageHandler(CustomShowMessageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomShowMessageView view = viewRef.get();
            if (view == null || view.destroyed) return;

            switch (msg.what) {
                // Codes 1 to 5 are removals, and the two holders use codes 1 and 2.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (msg.obj instanceof MessageHolder) {
                        MessageHolder holder = (MessageHolder) msg.obj;
                        if (holder != null && holder.root != null) {
                            // clearAnimation drops the fill-after offset left by slides, and
                            // removeAllViews forces a fresh inflate on the next bind. The identity
                            // fields are then zeroed for the holder's next use.
                            holder.root.clearAnimation();
                            holder.root.removeAllViews();
                            holder.root.setVisibility(GONE);
                            if (holder.contentImage != null) {
                                holder.contentImage.setVisibility(GONE);
                            }
                            holder.slot = 0;
                            holder.totalCount = 0;
                            holder.giftCount = 0;
                            holder.giftId = 0;
                            holder.fromUid = 0;
                            holder.toUid = 0;
                            if (view.shownCount > 0) {
                                view.shownCount--;
                            }
                            // The freed holder lets the next queued item in.
                            view.execNextPendingMessage();
                        }
                    }
                    break;

                case 6:
                    if (msg.obj instanceof CatchData) {
                        // Data forwarded by postMessage's worker runnable.
                        view.enqueueMessage((CatchData) msg.obj);
                    }
                    break;
            }
        }
    }

}
