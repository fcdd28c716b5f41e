/*
 * Shows a horizontally scrolling strip of tabs that stays in step with a ViewPager and draws a
 * bitmap indicator under the current tab. bindViewPager stores the pager and the tag list,
 * registers the page listener and starts a background download of tag icons. When the download
 * finishes, one tab per list entry is built in list order: an image, a Lottie animation or a text
 * label. Page scroll callbacks record the position and offset, scroll the strip and request a
 * redraw, and onDraw then places the indicator. selectedPosition is shared by selectTab, the style
 * setters and addTab, so text tabs built later keep the current highlight.
 */
package com.alsania.view.hall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.alsania.R;
import com.alsania.domain.BoardTagPerson;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

/**
 * Both constructors take an AttributeSet, so the view is built by layout inflation or with
 * explicit attributes.
 */
public class PagerSlidTab extends HorizontalScrollView
{
    /**
     * One rectangle reused by every onDraw call, so drawing allocates nothing.
     */
    private RectF indicatorRect;
    private Paint indicatorPaint;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private PageChangeListener pageChangeListener;
    /**
     * Child index i of tabContainer is built from entry i, and the download task writes each
     * entry's file path and bitmap into it.
     */
    private ArrayList<BoardTagPerson> tagPersons;

    private Bitmap indicatorBitmap;
    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so getContext() is already valid here.
     */
    private int indicatorWidth=DensityUtils.dip2px(getContext(),12);
    /**
     * Left page of the pair being scrolled between, taken from onPageScrolled; it drives the
     * indicator, while selectedPosition drives text styling.
     */
    private int currentPosition;
    private int defaultTextPadding=DensityUtils.dip2px(getContext(),15);
    /**
     * Fraction from 0 to 1 of the way toward page currentPosition+1.
     */
    private float positionOffset;

    public PagerSlidTab(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PagerSlidTab(Context context, AttributeSet attrs,int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the strip's width when the tabs are narrower, and gives
        // full-height text tabs room to align at the bottom.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this call the indicator would never be
        // painted.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initContainer(context);
        initIndicator();
        // Created here but attached to a pager only in bindViewPager.
        pageChangeListener =new PageChangeListener();
    }

    private void initIndicator()
    {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setTextSize(DensityUtils.dip2px(getContext(),20));
        // Converted to a Bitmap once so that onDraw can scale it into indicatorRect with
        // drawBitmap.
        indicatorBitmap=bitmapFromDrawable(getResources().getDrawable(R.drawable.tager));
        indicatorRect=new RectF();
    }

    private void initContainer(Context context)
    {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(layoutParams);
        addView(tabContainer);
    }

    // Downloads the tag icons in the background, then rebuilds the tabs on completion.
    private void loadTagIcons()
    {
        // doInBackground runs on a pooled worker thread and onSuccess runs on the main thread,
        // which is where the views are touched.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Object>()
        {
            @Override
            public Object doInBackground()
            {
                // Entries with an empty icon URL are left as they are, so addTab sees whatever
                // bitmap they already hold.
                for (int i=0;i<tagPersons.size();i++)
                {
                    BoardTagPerson tpt=tagPersons.get(i);
                    if(!TextUtils.isEmpty(tpt.getTagIcon()))
                    {
                        // Integer.MIN_VALUE is Glide's original-size marker, so the full file is
                        // fetched; get() below blocks this worker, so icons download one after
                        // another.
                        Future<File> future=Glide.with(getContext())
                                .download(tpt.getTagIcon())
                                .submit(Integer.MIN_VALUE,Integer.MIN_VALUE);
                        try
                        {
                            File imageFile=future.get();
                            if(imageFile!=null&&imageFile.exists()&&!TextUtils.isEmpty(imageFile.getPath()))
                            {
                                tpt.setTagImageFileUrl(imageFile.getPath());
                                // decodeFile gives null for a file it cannot decode, and addTab
                                // then falls back to animation or text.
                                tpt.setTagBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
                            }else
                            {
                                tpt.setTagImageFileUrl("");
                                tpt.setTagBitmap(null);
                            }
                        } catch (Exception e)
                        {
                            // Any failure, interruption included, clears this entry and the loop
                            // goes on to the next tag.
                            e.printStackTrace();
                            tpt.setTagImageFileUrl("");
                            tpt.setTagBitmap(null);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object obj)
            {
                // Clearing first keeps child indexes equal to list indexes on a repeated bind;
                // click, scroll and selection code all rely on that match.
                tabContainer.removeAllViews();
                for (int i=0;i<tagPersons.size();i++)
                {
                    BoardTagPerson tpt=tagPersons.get(i);
                    addTab(i,tpt);
                }
                // Redraws so the indicator lands under the newly built tabs.
                postInvalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // With no tabs there is nothing to place the indicator under.
        if(isInEditMode()||tabContainer.getChildCount()==0)
        {
            return;
        }
        final View currentCenterView=tabContainer.getChildAt(currentPosition);
        float lineLeft;
        // While scrolling, interpolate the indicator between the centers of the current and next tab.
        if(positionOffset>0f&&currentPosition<tabContainer.getChildCount()-1)
        {
            View nextTab=tabContainer.getChildAt(currentPosition+1);
            final float nextTabLeft=nextTab.getLeft();
            // Blends the left edges and half-widths of the two tabs by the offset; e.g. current
            // left 0 width 100, next left 100 width 60, offset 0.5, indicatorWidth 12 gives
            // 50+0+15+25-6 = 84.
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset)
                    * currentCenterView.getLeft() + (positionOffset
                    * nextTab.getMeasuredWidth() / 2 + (1f - positionOffset)
                    * currentCenterView.getMeasuredWidth() / 2))-indicatorWidth/2;
        }
        else
        {
            // Used when idle or on the last tab: centered under the current tab.
            lineLeft=currentCenterView.getLeft()+currentCenterView.getMeasuredWidth()/2-indicatorWidth/2;
        }
        indicatorRect.left=lineLeft;
        indicatorRect.right=lineLeft+indicatorWidth;
        // The indicator sits indicatorBottomMargin above the strip's bottom and is indicatorHeight
        // tall; its fixed width means the bitmap is stretched to fit.
        indicatorRect.top=getMeasuredHeight() - indicatorHeight - indicatorBottomMargin;
        indicatorRect.bottom=getMeasuredHeight() - indicatorBottomMargin;
        // A null source rect scales the whole bitmap into the rectangle, and the paint's alpha
        // from setBottomLineColor applies.
        canvas.drawBitmap(indicatorBitmap,null,indicatorRect,indicatorPaint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered once into a new
     * ARGB bitmap of its intrinsic size.
     */
    private Bitmap bitmapFromDrawable(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    // Keeps the previous tab at the left edge, minus the text padding.
    private void scrollToTab(int position,int offset)
    {
        if(tabContainer.getChildCount()==0)
        {
            return;
        }
        int newScrollX=0;
        // E.g. position 2, previous tab left 200, offset 30, padding 15 gives scrollX 215;
        // position 0 with offset 0 stays at 0.
        if(position>0)
        {
            newScrollX=tabContainer.getChildAt(position-1).getLeft()+offset;
        }
        if(position>0||offset>0)
        {
            newScrollX-=defaultTextPadding;
        }
        scrollTo(newScrollX,0);
    }

    /**
     * Returns the old text tab to normal style and gives the new one selected style; image and
     * animation tabs fail the instanceof test, as does the null that getChildAt returns for an
     * index out of range.
     */
    public void selectTab(int position)
    {
        View currentTabView=tabContainer.getChildAt(selectedPosition);
        if(currentTabView instanceof TextView)
        {
            ((TextView)currentTabView).setTextColor(normalTextColor);
            ((TextView)currentTabView).setTextSize(normalTextSize);
            ((TextView)currentTabView).getPaint().setFakeBoldText(false);
        }
        View selectedtabView=tabContainer.getChildAt(position);
        if(selectedtabView instanceof TextView)
        {
            ((TextView)selectedtabView).setTextColor(selectedTextColor);
            ((TextView)selectedtabView).setTextSize(selectedTextSize);
            ((TextView)selectedtabView).getPaint().setFakeBoldText(true);
        }
        selectedPosition=position;
    }

    /**
     * Only the tab at selectedPosition is restyled now; the stored values also apply to tabs built
     * or selected later.
     */
    public void setSelectedTextStyle(int color,int size)
    {
        selectedTextColor=color;
        selectedTextSize=size;
        int tabCount=tabContainer.getChildCount();
        for(int i=0;i<tabCount;i++)
        {
            if(i!=selectedPosition)
            {
                continue;
            }
            if(!(tabContainer.getChildAt(i) instanceof TextView))
            {
                continue;
            }
            TextView tabTextView=(TextView)tabContainer.getChildAt(i);
            tabTextView.setTextColor(color);
            tabTextView.setTextSize(size);
        }
    }

    // A tag is shown as its downloaded icon, else as a Lottie animation, else as text.
    private void addTab(int position,BoardTagPerson tpt)
    {
        if(tpt.getTagBitmap()!=null)
        {
            ImageView tabImageView=new ImageView(getContext());
            tabImageView.setFocusable(true);
            LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            tabImageView.setOnClickListener(new TabClickListener(position));
            ll.height= DensityUtils.dp2px(25);
            // Scales the width to a 25dp height, multiplying before dividing so integer math keeps
            // precision; e.g. a 120x40 bitmap with 75px for 25dp gives 225px.
            ll.width=tpt.getTagBitmap().getWidth()*DensityUtils.dp2px(25)/tpt.getTagBitmap().getHeight();
            ll.rightMargin=DensityUtils.dp2px(5);
            ll.leftMargin=DensityUtils.dp2px(5);
            tabImageView.setLayoutParams(ll);
            ImageViewUtils.setBitmapSafe(tabImageView,tpt.getTagBitmap());
            tabContainer.addView(tabImageView,ll);
        }else
        {
            if(TextUtils.isEmpty(tpt.getTagNameAnim()))
            {
                TextView tabTextView=new TextView(getContext());
                tabTextView.setText(tpt.getTag_name());
                // Text sits at the bottom of a full-height tab, and the bottom margin below keeps
                // it 6dp above the indicator's bottom margin.
                tabTextView.setGravity(Gravity.CENTER|Gravity.BOTTOM);
                tabTextView.setSingleLine();
                tabTextView.setFocusable(true);
                // Styling is read from selectedPosition at build time, so a selection made before
                // loading ends is kept.
                tabTextView.getPaint().setFakeBoldText(position==selectedPosition);
                tabTextView.setTextColor(position==selectedPosition?selectedTextColor:normalTextColor);
                tabTextView.setTextSize(position==selectedPosition?selectedTextSize:normalTextSize);
                tabTextView.setPadding(defaultTextPadding,0,defaultTextPadding,0);
                tabTextView.setOnClickListener(new TabClickListener(position));
                LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                ll.bottomMargin=indicatorBottomMargin+DensityUtils.dp2px(6);
                tabContainer.addView(tabTextView,ll);
            }else
            {
                // Added at a 25x25dp placeholder size so the slot exists at once;
                // sizeAnimationView resizes it when the composition loads.
                LottieAnimationView tagImageView=new LottieAnimationView(getContext());
                tagImageView.setFocusable(true);
                tagImageView.setOnClickListener(new TabClickListener(position));
                LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(DensityUtils.dp2px(25),DensityUtils.dp2px(25));
                tabContainer.addView(tagImageView,ll);
                try
                {
                    tagImageView.removeAllAnimatorListeners();
                    // On failure the view is hidden but stays a child, so later tab indexes still
                    // match page indexes.
                    tagImageView.setFailureListener(error -> removeAnimationView(tagImageView, error));
                    tagImageView.setAnimationFromUrl(tpt.getTagNameAnim());
                    tagImageView.setRepeatCount(ValueAnimator.INFINITE);
                    tagImageView.addLottieOnCompositionLoadedListener(composition -> sizeAnimationView(tagImageView, composition));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void removeAnimationView(LottieAnimationView view, Throwable error)
    {
        // The error is ignored; GONE removes the view from layout.
        view.setVisibility(View.GONE);
    }

    // Resizes the animation to a fixed height, keeping the composition's aspect ratio, and starts it.
    private static void sizeAnimationView(LottieAnimationView tagImageView, LottieComposition composition)
    {
        final float f=1.0f;
        LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.height= DensityUtils.dp2px(25);
        // The factor f forces float division; e.g. bounds 200x100 with 75px for 25dp gives 150px
        // wide.
        ll.width=(int)(composition.getBounds().width()*f/composition.getBounds().height()*DensityUtils.dp2px(25));
        ll.rightMargin=DensityUtils.dp2px(5);
        ll.leftMargin=DensityUtils.dp2px(5);
        tagImageView.setLayoutParams(ll);
        tagImageView.playAnimation();
    }

    /**
     * Holds the index given at build time, which equals the page index because tabs are built in
     * list order.
     */
    class TabClickListener implements OnClickListener
    {
        private int position;
        TabClickListener(int position)
        {
            this.position=position;
        }
        @Override
        public void onClick(View v)
        {
                // The pager's own callbacks then scroll the strip and move the indicator;
                // selectTab is also called here directly.
                viewPager.setCurrentItem(position);
                selectTab(position);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

            // Scroll events arriving before the tabs are built are ignored.
            if(tabContainer.getChildCount()<=0)
            {
                return;
            }
            currentPosition=position;
            PagerSlidTab.this.positionOffset=positionOffset;
            // Converts the page fraction into pixels of the distance from the previous tab's left
            // edge to the current tab's left edge (the current tab's width on the first page).
            scrollToTab(position, (int)(positionOffset*(position>0
                    ?tabContainer.getChildAt(position).getLeft()-tabContainer.getChildAt(position-1).getLeft()
                    :tabContainer.getChildAt(position).getWidth())));
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position)
        {
            // Only restyles text; scrolling and the indicator follow onPageScrolled.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Sets only the indicator's opacity: alpha 0..1 maps to 0..255, e.g. 0.5 gives 127.
     */
    public void setBottomLineColor(float alpha)
    {
        indicatorPaint.setAlpha((int)(alpha*255f));
        postInvalidate();
    }

    /**
     * Declared here but, like every field initializer, set before the constructor body runs; used
     * by onDraw and by the text tab bottom margin.
     */
    private int indicatorHeight = DensityUtils.dip2px(getContext(),3);
    private int indicatorBottomMargin=DensityUtils.dip2px(getContext(),6);

    /**
     * Affects scrollToTab at once, but text tabs already built keep their old padding.
     */
    public void setDefaultTextPadding(int defaultTextPadding)
    {
        this.defaultTextPadding=defaultTextPadding;
    }

    /**
     * Index of the highlighted tab, starting at the first.
     */
    private int selectedPosition = 0;

    private int normalTextSize = 16, selectedTextSize = 18;
    /**
     * Both colors start from the same resource, so until a setter changes one, selection shows
     * only through size and bold.
     */
    private int normalTextColor=getResources().getColor(R.color.tabTextcolor),selectedTextColor=getResources().getColor(R.color.tabTextcolor);

    /**
     * Recolors the text tabs already built except the selected one, which keeps selectedTextColor.
     */
    public void setTextColor(int textColor)
    {
        this.normalTextColor=textColor;
        int tabCount=tabContainer.getChildCount();
        for(int i=0;i<tabCount;i++)
        {
            if(i==selectedPosition)
            {
                continue;
            }
            if(!(tabContainer.getChildAt(i) instanceof TextView))
            {
                continue;
            }
            TextView tabTextView=(TextView)tabContainer.getChildAt(i);
            tabTextView.setTextColor(textColor);
        }
    }

    public void setTextSize(int textSize)
    {
        // Only stored; it applies to tabs built or deselected afterwards.
        this.normalTextSize=textSize;
    }

    /**
     * Tabs appear only after the background load completes; the list's entries are written by that
     * worker thread while it runs.
     */
    public void bindViewPager(final ViewPager viewPager,ArrayList<BoardTagPerson> tagNames)
    {
        this.viewPager=viewPager;
        this.tagPersons=tagNames;
        viewPager.addOnPageChangeListener(pageChangeListener);
        loadTagIcons();
    }
}
