package com.jalmeza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.view.PublicMsgView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat2.MessageSpanBuilder;
import app.download2.MediaDownloader;
import app.roomchat.BitmapProvider;
import app.roomchat.PublicMsgRenderer;
import app.util2.CacheKeys;
import chat.badge.ClickableLinkSpan;
import chat.publicmsg.PublicMsgAdapter;

/**
 * A live room's public chat: the list of public-screen messages (room messages resolved into
 * fragments, work cards) that the room fragments feed, drawn by PublicMsgAdapter, and the settings
 * that the span renderers read (platform, extra badges, name truncation, badge bitmaps).
 */
public class TalkManager implements PublicMsgView.SpanCallback {

    /**
     * The room's answers to taps in the chat. The two room fragments name them differently, so a
     * name that one of them leaves out hands on to the other's.
     */
    public interface TalkListener {
        void onFollowClick(int uid);

        void onLinkClick(String name, String link);

        /** A name held down for a second (the fragments mention the user). */
        default void onUserLinkClick(String name, String link) {
            onLinkClick(name, link);
        }

        /** A link tapped. */
        default void onUrlClick(String text, String url) {
            onLinkClick(text, url);
        }

        /** Messages that came in while the list was scrolled away from its end. */
        default void onUnreadChanged(int count, int flag) {
        }

        default void onChatSwitch(boolean closed) {
            onSwitchChanged(closed);
        }

        default void onSwitchChanged(boolean closed) {
        }

        /** A work card's cover tapped: its index and the card's position in the list. */
        default void onWorkCardClick(int position, int count) {
        }
    }

    /** Scrolls to a position at a reading pace instead of jumping. */
    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 100f / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }

    /** Draws the army badge style where a host gives one; the renderers draw their own otherwise. */
    public static BitmapProvider bitmapProvider;
    private static String platform = "";
    private static boolean extraBadges = true;
    private static boolean truncateNames;

    private final Context context;
    private final TalkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sourceId;
    private boolean anchorMode;
    private RecyclerView listView;
    private SmoothScrollLayoutManager layoutManager;
    private PublicMsgAdapter adapter;
    private int unread;
    private MessageResolver resolver;
    private Map<String, List<Map<String, Object>>> predefined;

    public TalkManager(Context context, int sourceId, TalkListener listener) {
        this.context = context;
        this.sourceId = sourceId;
        this.listener = listener;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getAppType() {
        return platform;
    }

    public static boolean isExtraBadgeEnabled() {
        return extraBadges;
    }

    public static boolean isExtraStylesEnabled() {
        return extraBadges;
    }

    public static boolean shouldTruncateNames() {
        return truncateNames;
    }

    /**
     * The local file of a nine-patch image that the chat draws (where the pictures' downloader keeps
     * it); while it is not there yet, its download starts and the file is missing on return.
     */
    public static String getCachedImagePath(String url) {
        File file = new File(new File(com.sjbase.SJBaseApplication.getContext().getCacheDir(), "pics"), CacheKeys.fromUrl(url) + ".9.png");
        if (!file.exists()) {
            new MediaDownloader(url, ".9.png", new MediaDownloader.DownloadListener2() {
                @Override
                public void onComplete(String path) {
                }

                @Override
                public void onProgress(int size, int done) {
                }
            }, null).download();
        }
        return file.getPath();
    }

    /**
     * One styled line from the fragments, or two when newLine is set: the fragments of line 0 and
     * those of the lines below.
     */
    public static ArrayList<SpannableStringBuilder> buildMessages(boolean newLine, List<ResolvedMessage.Fragment> fragments,
                                                                 JSONObject extras, ClickableLinkSpan.OnLinkClickListener linkListener) {
        ArrayList<SpannableStringBuilder> lines = new ArrayList<>();
        if (!newLine) {
            addLine(lines, MessageSpanBuilder.build(fragments, extras, linkListener));
            return lines;
        }
        List<ResolvedMessage.Fragment> first = new ArrayList<>();
        List<ResolvedMessage.Fragment> second = new ArrayList<>();
        for (ResolvedMessage.Fragment fragment : fragments) {
            Integer line = fragment.getLine();
            (line == null || line == 0 ? first : second).add(fragment);
        }
        addLine(lines, MessageSpanBuilder.build(first, extras, linkListener));
        if (!second.isEmpty()) {
            addLine(lines, MessageSpanBuilder.build(second, extras, linkListener));
        }
        return lines;
    }

    public static ArrayList<SpannableStringBuilder> buildSpannableLines(boolean newLine, List<ResolvedMessage.Fragment> fragments,
                                                                        JSONObject extras, ClickableLinkSpan.OnLinkClickListener linkListener) {
        return buildMessages(newLine, fragments, extras, linkListener);
    }

    private static void addLine(List<SpannableStringBuilder> lines, SpannableStringBuilder line) {
        if (line != null && line.length() > 0) {
            lines.add(line);
        }
    }

    /** The app's link scheme and whether long user names are cut. */
    public void setTheme(String platformName, boolean truncate) {
        platform = platformName;
        truncateNames = truncate;
    }

    public void init(String platformName, boolean truncate) {
        setTheme(platformName, truncate);
    }

    /** Shows the chat-history, pusher and CPS badges of a message. */
    public void setWehubEnabled(boolean enabled) {
        extraBadges = enabled;
    }

    /** The host's own room: the list always follows the newest message. */
    public void setAnchorMode(boolean anchor) {
        anchorMode = anchor;
    }

    public void setSourceId(int id) {
        sourceId = id;
    }

    public View createView() {
        View root = LayoutInflater.from(context).inflate(R.layout.talk_view, null);
        listView = root.findViewById(R.id.talk_list);
        layoutManager = new SmoothScrollLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new PublicMsgAdapter(context, this, listView);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && atEnd()) {
                    setUnread(0);
                }
            }
        });
        return root;
    }

    public View getView() {
        return listView == null ? createView() : (View) listView.getParent();
    }

    /** New messages stack from the bottom of the list. */
    public void enableStackFromEnd() {
        if (layoutManager != null) {
            layoutManager.setStackFromEnd(true);
        }
    }

    public void start() {
        enableStackFromEnd();
    }

    /** Drops the messages still waiting to be shown. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stop();
        if (adapter != null) {
            adapter.clearMessages();
        }
        listView = null;
        adapter = null;
    }

    public void release() {
        destroy();
    }

    /** The room's message templates and the resolver that turns room data into fragments. */
    public void loadPredefined(Map<String, List<Map<String, Object>>> dataLists, MessageResolver messageResolver) {
        predefined = dataLists;
        resolver = messageResolver;
    }

    /** A public-screen message from the room: its fragments, custom background, and whether it has none. */
    public void enqueueMessage(boolean newLine, List<ResolvedMessage.Fragment> fragments, String bgUrl, boolean noBg, int type, PublicMsgRenderer renderer) {
        ArrayList<SpannableStringBuilder> lines = buildMessages(newLine, fragments, null, null);
        if (lines.isEmpty()) {
            return;
        }
        PublicMsgInfo info = new PublicMsgInfo();
        info.setContent(lines);
        info.setBg_url(bgUrl);
        info.setNoBg(noBg);
        handler.post(() -> show(info));
    }

    public void addPublicMessage(boolean newLine, List<ResolvedMessage.Fragment> fragments, String bgUrl, boolean noBg, int type, PublicMsgRenderer renderer) {
        enqueueMessage(newLine, fragments, bgUrl, noBg, type, renderer);
    }

    /** A message built by the room itself, such as the host's work card. */
    public void submitInfo(PublicMsgInfo info) {
        handler.post(() -> show(info));
    }

    /** The host's follow state (the room relation) on the latest work card. */
    public void updateItemAt(int relation) {
        if (adapter != null) {
            adapter.updateLastFollowStatus(relation);
        }
    }

    public void clearMessages() {
        if (adapter != null) {
            adapter.clearMessages();
        }
        setUnread(0);
    }

    private void show(PublicMsgInfo info) {
        if (adapter == null) {
            return;
        }
        boolean follow = anchorMode || atEnd();
        if (adapter.addMessage(info)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
        if (follow) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            setUnread(unread + 1);
        }
    }

    private boolean atEnd() {
        int last = layoutManager.findLastVisibleItemPosition();
        return last == RecyclerView.NO_POSITION || last >= adapter.getItemCount() - 1;
    }

    private void setUnread(int count) {
        if (count != unread) {
            unread = count;
            listener.onUnreadChanged(count, 0);
        }
    }

    @Override
    public void onSpanClick(String name, String link) {
        listener.onUserLinkClick(name, link);
    }

    @Override
    public void onSpanLongClick(String name, String link) {
        listener.onUrlClick(name, link);
    }

    @Override
    public void onLineCountChanged(int uid) {
        listener.onFollowClick(uid);
    }

    @Override
    public void onExpandChanged(boolean expand) {
    }

    @Override
    public void onSelectionRange(int coverIndex, int position) {
        listener.onWorkCardClick(coverIndex, position);
    }
}
