/*
 * RecyclerView adapter that shows a list of public messages in four view types: plain messages
 * with an optional second line and a "more" toggle, custom rich-text messages, and work cards with
 * one cover or with several. getItemViewType picks the type from the message's work card info and
 * custom flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands each
 * row to the bind method for its type. addMessage grows the shared messages list, trims it past
 * 200 entries and records where the latest work card sits, so updateFollowStatus can later change
 * that card's follow state. Taps on covers, follow buttons and the "more" button go to the
 * SpanCallback listener. Custom backgrounds are downloaded as .9.png files and decoded into
 * nine-patch drawables.
 */
package com.jalmeza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sjbase.SJBaseApplication;
import com.jalmeza.R;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.view.PublicMsgSubView;
import com.jalmeza.view.PublicMsgView;

import emoji.EmojiTextUtils;

import richtext.RichTextHelper;

import java.util.ArrayList;

import ninepatch.NinePatchChunk;

import app.chat2.ChatFlags;

import app.media.FileDownloader;

/**
 * Types 0 and 1 inflate their layouts with a null parent in onCreateViewHolder, which this lint
 * suppression covers.
 */
@SuppressLint("InflateParams")
public class PublicMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Set on the text views of every Vh, and called on follow clicks (onLineCountChanged with the
     * card's uid), cover clicks (onSelectionRange) and "more" toggles (onExpandChanged).
     */
    public final PublicMsgView.SpanCallback listener;

    /**
     * Backing list whose index is the adapter position; addMessage keeps it at 200 entries or
     * fewer.
     */
    public final ArrayList<PublicMsgInfo> messages = new ArrayList<>();
    public final RecyclerView recyclerView;
    /**
     * Position of the most recently added work card, used by updateFollowStatus; a trim in
     * addMessage shifts it down by 100, so it can go negative.
     */
    public int lastWorkCardIndex;
    public Context context;

    /**
     * Only consulted when a message has no background URL and is not marked noBg; it then chooses
     * a null background over the default drawable.
     */
    public boolean transparentBg = false;

    /**
     * When false, addMessage changes the list without notifying, so the caller must notify the
     * adapter itself.
     */
    public boolean notifyOnChange;
    public PublicMsgAdapter(Context context ,PublicMsgView.SpanCallback listener, RecyclerView recyclerView){
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.context=context;
    }

    /**
     * Holder for view type 0, with a main and a sub text view plus a "more" button.
     */
    public class Vh extends RecyclerView.ViewHolder  {
        public PublicMsgView mainView;
        public PublicMsgSubView subView;
        public RelativeLayout container;
        public View moreButton;
        public Vh(View itemView) {
            super(itemView);
            mainView =  itemView.findViewById(R.id.pubmsg_content_main);
            // A transparent highlight color keeps span presses from showing a highlight, and the
            // holder's text views are made non-clickable, non-focusable and non-long-clickable.
            mainView.setHighlightColor(Color.TRANSPARENT);
            mainView.setCallBack(listener);
            mainView.setClickable(false);
            mainView.setFocusable(false);
            mainView.setLongClickable(false);
            subView =  itemView.findViewById(R.id.pubmsg_content_sub);
            subView.setHighlightColor(Color.TRANSPARENT);
            subView.setCallBack(listener);
            subView.setClickable(false);
            subView.setFocusable(false);
            subView.setLongClickable(false);

            container = itemView.findViewById(R.id.pubmsg_container);
            if(container.getBackground()!=null){
                // Alpha 30 out of 255 leaves the layout's own background at about 12% opacity
                // until bindPublicMsg replaces it with a downloaded, default or null background.
                container.getBackground().setAlpha(30);
            }
            moreButton = itemView.findViewById(R.id.pubmsg_more);
        }
    }

    /**
     * Holder for view type 1; LinkMovementMethod lets clickable spans in the text respond to taps.
     */
    public class CustomMsgVh extends RecyclerView.ViewHolder {
        public TextView contentText;
        public RelativeLayout container;
        public CustomMsgVh(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.pubmsg_mcont);
            contentText.setHighlightColor(Color.TRANSPARENT);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());

            container = itemView.findViewById(R.id.pubmsg_container);
        }
    }

    /**
     * Holder for view type 2, a work card with one cover image.
     */
    public class WorkCardSingleViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView coverImage;
        public TextView followButton;
        public TextView contentText;
        public WorkCardSingleViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.pubmsg_wc_s_avatar);
            followButton = itemView.findViewById(R.id.pubmsg_wc_s_follow);
            contentText = itemView.findViewById(R.id.pubmsg_wc_s_content);
            coverImage = itemView.findViewById(R.id.pubmsg_wc_s_cover);
        }
    }

    /**
     * Holder for view type 3; coverImages and coverMasks each hold four views, and index i in one
     * list matches index i in the other.
     */
    public class WorkCardMultiViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView followButton;
        public TextView contentText;
        public ArrayList<ImageView> coverImages = new ArrayList<>();
        public ArrayList<View> coverMasks = new ArrayList<>();
        public WorkCardMultiViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.pubmsg_wc_m_avatar);
            followButton = itemView.findViewById(R.id.pubmsg_wc_m_follow);
            contentText = itemView.findViewById(R.id.pubmsg_wc_m_content);
            coverImages.add((ImageView) itemView.findViewById(R.id.pubmsg_wc_m_cover1));
            coverImages.add((ImageView)itemView.findViewById(R.id.pubmsg_wc_m_cover2));
            coverImages.add((ImageView)itemView.findViewById(R.id.pubmsg_wc_m_cover3));
            coverImages.add((ImageView)itemView.findViewById(R.id.pubmsg_wc_m_cover4));

            coverMasks.add(itemView.findViewById(R.id.pubmsg_wc_m_cover1_mask));
            coverMasks.add(itemView.findViewById(R.id.pubmsg_wc_m_cover2_mask));
            coverMasks.add(itemView.findViewById(R.id.pubmsg_wc_m_cover3_mask));
            coverMasks.add(itemView.findViewById(R.id.pubmsg_wc_m_cover4_mask));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Ignores positions past the end of the list instead of letting messages.get throw.
        if(messages.size()<=position){
            return;
        }
        PublicMsgInfo msg = messages.get(position);
        // getItemViewType returns only 0 to 3, so the default branch is never reached for rows of
        // this adapter.
        switch (getItemViewType(position)){
            case 0:
                bindPublicMsg((Vh)holder,position,msg);
                break;
            case 1:
                bindCustomMsg((CustomMsgVh)holder,msg);
                break;
            case 2:
                bindWorkCardSingle((WorkCardSingleViewHolder)holder,position,msg);
                break;
            case 3:
                bindWorkCardMulti((WorkCardMultiViewHolder)holder,position,msg);
                break;

                default:;
        }
    }

    /**
     * Shows only the first content item, so the content list needs at least one entry.
     */
    public final void bindCustomMsg(final CustomMsgVh holder, final PublicMsgInfo info) {
        RichTextHelper.setGifText(holder.contentText,info.getContent().get(0));
        if(!TextUtils.isEmpty(info.getBg_url())){
            // The container is passed as the binder and comes back in onFileReady, so the
            // background is applied when the download completes, not during this bind.
            FileDownloader customBgDownloader = new FileDownloader(info.getBg_url(),".9.png", new FileDownloader.ViewDownloadListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFileReady(String filePath, View binder) {
                    Drawable bg = null;
                    // Exceptions, such as the NullPointerException thrown when decodeFile returns
                    // null, are logged and fall through to the default background; any other
                    // Throwable sets the default background and is then rethrown.
                    try{
                        bg = getNinePatchDrawable(filePath);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (Throwable err){
                        binder.setBackgroundResource(R.drawable.pubmsg_default_bg);
                        throw err;
                    }
                    if(bg!=null){
                        binder.setBackground(bg);
                        return;
                    }
                    binder.setBackgroundResource(R.drawable.pubmsg_default_bg);
                }

                @Override
                public void onDownloadFinished(String filePath) {

                }

                @Override
                public void onProgress(int realSize,int fileSize) {

                }
            }, holder.container);
            customBgDownloader.start();
        }else{
            // Background order: a downloaded URL wins, then noBg, then transparentBg, and
            // otherwise the default drawable.
            if(info.isNoBg()){
                holder.container.setBackground(null);
            }else{
                if(transparentBg){
                    holder.container.setBackground(null);
                }else{
                    holder.container.setBackgroundResource(R.drawable.pubmsg_default_bg);
                }
            }
        }
        // The callback is passed the container and text view after the adapter's own setup, so
        // what it changes overrides the bind.
        if(info.callback!=null){
            info.callback.renderText(holder.container,holder.contentText,info,"");

        }
    }

    /**
     * lastWorkCardIndex is not reset; updateFollowStatus's bounds and null checks skip it until it
     * points at a work card again.
     */
    public void clearMessages(){
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * The content list needs at least one entry; exactly two fill the main and sub views, and any
     * other count shows only the first.
     */
    public final void bindPublicMsg(final Vh holder, final int position, final PublicMsgInfo msg) {
        ArrayList<SpannableStringBuilder> contents = msg.getContent();

        // The "more" button starts hidden on every bind and is handed to mainView.configure along
        // with the message's showRest flag.
        holder.moreButton.setVisibility(View.GONE);
        // The listener captures the position at bind time; notifyDataSetChanged after a trim
        // rebinds rows, so positions are refreshed.
        holder.moreButton.setOnClickListener(v -> toggleShowRest(holder,position,v));
        // Both branches set fake bold explicitly, so a recycled holder never keeps the other
        // setting.
        if(ChatFlags.ENABLED){
            holder.mainView.getPaint().setFakeBoldText(true);
            holder.subView.getPaint().setFakeBoldText(true);
        }else{
            holder.mainView.getPaint().setFakeBoldText(false);
            holder.subView.getPaint().setFakeBoldText(false);
        }
        if(contents.size()==2){
            holder.mainView.configure(false,msg.isShowRest(),holder.moreButton);
            EmojiTextUtils.setEmojiText(holder.mainView, msg.getContent().get(0));
            holder.subView.setVisibility(View.VISIBLE);
            EmojiTextUtils.setEmojiText(holder.subView, msg.getContent().get(1));
        }else{
            holder.mainView.configure(true,msg.isShowRest(), holder.moreButton);
            EmojiTextUtils.setEmojiText(holder.mainView, msg.getContent().get(0));
            holder.subView.setVisibility(View.GONE);
            // Clearing the text keeps a recycled holder from holding the previous message's second
            // line while hidden.
            holder.subView.setText("");
        }

        // Same background choice as bindCustomMsg: downloaded URL, then noBg, then transparentBg,
        // then the default drawable.
        if(!TextUtils.isEmpty(msg.getBg_url())){
            FileDownloader customBgDownloader = new FileDownloader(msg.getBg_url(),".9.png", new FileDownloader.ViewDownloadListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onFileReady(String filePath, View binder) {
                    Drawable bg = null;
                    try{
                        bg = getNinePatchDrawable(filePath);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (Throwable err){
                        binder.setBackgroundResource(R.drawable.pubmsg_default_bg);
                        throw err;
                    }
                    if(bg!=null){
                        binder.setBackground(bg);
                        return;
                    }
                    binder.setBackgroundResource(R.drawable.pubmsg_default_bg);
                }
                @Override
                public void onDownloadFinished(String filePath) {

                }

                @Override
                public void onProgress(int realSize,int fileSize) {

                }
            }, holder.container);
            customBgDownloader.start();
        }else{
            if(msg.isNoBg()){
                holder.container.setBackground(null);
            }else{
                if(transparentBg){
                    holder.container.setBackground(null);
                }else{
                    holder.container.setBackgroundResource(R.drawable.pubmsg_default_bg);
                }
            }
        }
        // renderFull receives both text views, so a callback can restyle the second line as well.
        if(msg.callback!=null){
            msg.callback.renderFull(holder.container,holder.mainView,holder.subView,msg,"");

        }

    }

    // Decodes a downloaded .9.png authored at 320 dpi, scaled to the screen density.
    public final Drawable getNinePatchDrawable(String ninePatchFilePath){

        // The cast applies to the product, so 2.75 gives 440 and scales the 320-dpi source by
        // 1.375, while 3.0 gives 480 and scales it by 1.5.
        int displayDensity= (int) (SJBaseApplication.getContext().getResources().getDisplayMetrics().density*160);
        // inDensity 320 against inTargetDensity makes decodeFile scale the bitmap, for example by
        // 1.5 on a 480-dpi screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity=320;
        options.inTargetDensity=displayDensity;
        options.inScreenDensity=displayDensity;

        // Returns null when the file cannot be decoded, which makes the next line throw; callers
        // catch that and use the default background.
        Bitmap bitmap = BitmapFactory.decodeFile(ninePatchFilePath,options);
        byte[] chunk = bitmap.getNinePatchChunk();

        // Padding comes from the bitmap's nine-patch chunk, so text insets follow the downloaded
        // image rather than the layout.
        NinePatchDrawable result = new NinePatchDrawable(SJBaseApplication.getContext().getResources(),bitmap,chunk,NinePatchChunk.parse(chunk).padding,null);

        return result;
    }


    /**
     * Loads only the first cover URL, so the cover list needs at least one entry; the avatar is
     * circle-cropped by Glide.
     */
    public final void bindWorkCardSingle(final WorkCardSingleViewHolder holder, final int pos, final PublicMsgInfo info) {
        Glide.with(context).asBitmap().load(info.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);

        Glide.with(context).asBitmap().load(
                info.getWorkCardInfo().getCoverUrlList().get(0)
        ).into(holder.coverImage);
        // Reports cover index 0 with the row position, the same pair the first cover of a multi
        // card reports.
        holder.coverImage.setOnClickListener(v -> onSingleCoverClick(pos,v));

        holder.contentText.setText(info.getWorkCardInfo().getWorkCardContent());
        // Follow status 0 or 1 shows the follow button; any other value hides it, and both
        // branches run so recycled holders are updated.
        if(info.getWorkCardInfo().getFollowStatus()==0||info.getWorkCardInfo().getFollowStatus()==1){

            holder.followButton.setBackgroundResource(R.drawable.pubmsg_follow_bg);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener(v -> {
                onSingleFollowClick(info,v);
            });
        }else{
        holder.followButton.setVisibility(View.GONE);

        }

    }

    /**
     * Forwards the card's uid to onLineCountChanged on the shared listener.
     */
    private void onSingleFollowClick(PublicMsgInfo info, View v) {
        listener.onLineCountChanged(info.getWorkCardInfo().getUid());


    }

    /**
     * Reports index 0 and the row position through onSelectionRange.
     */
    private void onSingleCoverClick(int pos,View v) {
        listener.onSelectionRange(0,pos);
    }

    /**
     * The cover list may hold at most four URLs, one per holder slot; a fifth would make
     * coverImages.get throw.
     */
    public final void bindWorkCardMulti(final WorkCardMultiViewHolder holder, final int pos, final PublicMsgInfo info) {
        Glide.with(context).asBitmap().load(info.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        // Hides all masks and clears all covers and their click handlers first so a recycled
        // holder does not keep them from a card with more covers.
        for(int i=0;i<holder.coverMasks.size();i++){
            holder.coverMasks.get(i).setVisibility(View.GONE);
            Glide.with(context).clear(holder.coverImages.get(i));
            holder.coverImages.get(i).setOnClickListener(null);
        }
        for(int i=0;i<info.getWorkCardInfo().getCoverUrlList().size();i++){
            Glide.with(context).asBitmap().load(info.getWorkCardInfo().getCoverUrlList().get(i)).into(holder.coverImages.get(i));
            holder.coverMasks.get(i).setVisibility(View.VISIBLE);
            // Copies the loop index because the lambda needs an effectively final value; each
            // cover reports its own index.
            final int finalI = i;
            holder.coverImages.get(i).setOnClickListener(v -> onImageClick(finalI,pos,v));
        }
        holder.contentText.setText(info.getWorkCardInfo().getWorkCardContent());
        // Same follow-status rule as bindWorkCardSingle.
        if(info.getWorkCardInfo().getFollowStatus()==0||info.getWorkCardInfo().getFollowStatus()==1){
            holder.followButton.setBackgroundResource(R.drawable.pubmsg_follow_bg);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener(v->onMultiFollowClick(info,v));
        }else
            holder.followButton.setVisibility(View.GONE);

    }

    /**
     * Same as onSingleFollowClick: forwards the card's uid to onLineCountChanged.
     */
    private void onMultiFollowClick(PublicMsgInfo info, View v) {
        listener.onLineCountChanged(info.getWorkCardInfo().getUid());


    }

    /**
     * Reports the tapped cover's index and the row position through onSelectionRange.
     */
    private void onImageClick(int i,int pos,View v) {
        listener.onSelectionRange(i,pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 0:
                // Types 0 and 1 inflate with a null parent, while types 2 and 3 pass the parent
                // with attachToRoot false so their root layout params are read against the
                // RecyclerView.
                viewHolder = new Vh(LayoutInflater.from(parent.getContext()).inflate(R.layout.pubmsg_content_main_layout,null));
                break;
            case 1:
                viewHolder = new CustomMsgVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.pubmsg_mcont_layout,null));
                break;
            case 2:
                viewHolder = new WorkCardSingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pubmsg_wc_s,parent,false));
                break;
            case 3:
                viewHolder = new WorkCardMultiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pubmsg_wc_m,parent,false));
                break;

                default:;
        }

        return viewHolder;
    }

    /**
     * Flips showRest on the stored message and rebinds the row; returns early while the "more"
     * button is INVISIBLE.
     */
    private void toggleShowRest(Vh holder, int position, View v) {
        if(holder.moreButton.getVisibility()== View.INVISIBLE)return;
        messages.get(position).setShowRest(!messages.get(position).isShowRest());
        if(listener!=null){
            // Passes the negation of the new value, i.e. the previous state: expanding from false
            // to true sends false.
            listener.onExpandChanged(!messages.get(position).isShowRest());
        }
        notifyItemChanged(position);

        if(recyclerView !=null){
            // The RecyclerView's layout manager must be a TalkManager.SmoothScrollLayoutManager,
            // or this cast throws ClassCastException.
            TalkManager.SmoothScrollLayoutManager layoutManager = (TalkManager.SmoothScrollLayoutManager) recyclerView.getLayoutManager();

                if(layoutManager ==null)return;
                // Keep the expanded last item in view
                if(layoutManager.findLastVisibleItemPosition()==position){
                    // Posting defers the scroll to a later pass of the main thread's message queue
                    // instead of running it inside the click.
                    holder.itemView.post(() -> {
                        scrollRecyclerTo(position);
                    });

                }

        }

    }
    private void scrollRecyclerTo(int pos){
        recyclerView.scrollToPosition(pos);

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A work card of type 1 maps to view type 2 and any other work card type to 3; otherwise a
        // custom message is 1 and the rest are 0.
        PublicMsgInfo info = messages.get(position);
        if(info.getWorkCardInfo()!=null){
            if(info.getWorkCardInfo().getWorkCardType()==1){
                return 2;
            }else{
                return 3;
            }
        }else{
            return messages.get(position).isCustomMsg()?1:0;
        }

    }

    /**
     * Returns true when the list was trimmed; the caller can use this because positions have
     * shifted.
     */
    public boolean addMessage(PublicMsgInfo info){
        messages.add(info);
        boolean cleared = false;
        // Past 200 messages, drop the oldest 100
        if(messages.size()>200){
            // Adding the 201st message removes indices 0 to 99, leaving 101 entries; a work card
            // index of 50 becomes -50 and is then ignored by updateFollowStatus.
            messages.subList(0,100).clear();
            lastWorkCardIndex -= 100;
            cleared = true;
            if(notifyOnChange){
                notifyDataSetChanged();
            }
        }else{
            if(notifyOnChange){
                notifyDataSetChanged();
            }


        }
        if(info.getWorkCardInfo()!=null){
            // Set after any trim, so a new work card at the 201st add is recorded at index 100.
            lastWorkCardIndex = messages.size()-1;
        }
        return cleared;
    }

    /**
     * Updates only the latest work card; the bounds check covers indices made negative by a trim
     * or left stale by clearMessages.
     */
    public void updateFollowStatus(int status){
        if(lastWorkCardIndex>=0&&lastWorkCardIndex<messages.size()){
            if(messages.get(lastWorkCardIndex).getWorkCardInfo()!= null){
                messages.get(lastWorkCardIndex).getWorkCardInfo().setFollowStatus(status);
                // Rebinding the row applies the follow-status rule in the bind methods to the new
                // status.
                notifyItemChanged(lastWorkCardIndex);
            }
        }

    }

    /**
     * Takes effect at each row's next bind; rows already shown keep their background until
     * rebound.
     */
    public void setTransparentBg(boolean transparentBg) {
        this.transparentBg = transparentBg;
    }

    /**
     * Affects only later addMessage calls; nothing already in the list is renotified.
     */
    public void setNotifyOnChange(boolean state){
        this.notifyOnChange = state;
    }
}
