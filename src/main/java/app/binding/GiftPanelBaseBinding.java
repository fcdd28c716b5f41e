/*
 * Binds the older room gift panel layout without data variables. The public constructor lets
 * mapBindings walk the panel's view tree and put each view whose id appears in sViewsWithIds into
 * its numbered slot. The private constructor then casts slots 1 to 38 into the public fields.
 * invalidateAll sets the dirty flag and executeBindings clears it without setting any view values,
 * so the code holding the binding drives every view through the fields.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alsania.show.utils.GiftCountAndUserView;
import com.alsania.show.utils.GiftNoteView;
import com.alsania.show.view.GiftBannerView;
import com.alsania.view.combo.ComboHitLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The older room gift panel (GiftPanelController, layout gift_panel_base): banner, tip, gift and
 * prop pagers with their tab strips, the audio room's mic strip, the balance, recharge, receiver and
 * count rows (each twice: the gift tabs' and the prop tab's), the count and receiver popup, the
 * gift note and the combo button.
 */
public class GiftPanelBaseBinding extends ViewDataBinding {
    @NonNull
    public final GiftBannerView bannerView;
    /**
     * Typed as a plain View, so the layout may use any view class under giftPanelTip, and only
     * View methods are available here.
     */
    @NonNull
    public final View tipView;
    @NonNull
    public final TextView audioTipView;
    @NonNull
    public final LinearLayout slidePanel;
    /**
     * leftTabView and rightTabView, like tipView, are cast only to View, so any view class in the
     * layout fits their slots 5 and 6.
     */
    @NonNull
    public final View leftTabView;
    @NonNull
    public final View rightTabView;
    @NonNull
    public final FrameLayout giftContainer;
    @NonNull
    public final ViewPager giftPager;
    @NonNull
    public final ViewPager propPager;
    @NonNull
    public final LinearLayout micContainer;
    @NonNull
    public final RecyclerView micRecycler;
    @NonNull
    public final TextView micToggle;
    @NonNull
    public final LinearLayout slideFooter;
    @NonNull
    public final TextView moneyText;
    @NonNull
    public final TextView rechargeButton;
    @NonNull
    public final TextView receiverText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final LinearLayout hideLayout;
    /**
     * The Alt fields come from slots 19 to 23. receiverTextAlt and countTextAlt read the ids
     * giftPanelReceiverAlt and giftPanelCountAlt, not ids named after the fields.
     */
    @NonNull
    public final TextView moneyTextAlt;
    @NonNull
    public final TextView rechargeButtonAlt;
    @NonNull
    public final TextView receiverTextAlt;
    @NonNull
    public final TextView countTextAlt;
    @NonNull
    public final TextView audioTipViewAlt;
    @NonNull
    public final TextView hideButton;
    @NonNull
    public final TextView bagButton;
    @NonNull
    public final TextView tabButton;
    @NonNull
    public final TextView clearButton;
    @NonNull
    public final TextView helpButton;
    @NonNull
    public final TextView micButton;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    public final TextView bottomButton;
    @NonNull
    public final GiftCountAndUserView countAndUserView;
    /**
     * sendComboView is a GiftNoteView read from the id giftPanelNote in slot 33.
     */
    @NonNull
    public final GiftNoteView sendComboView;
    @NonNull
    public final ComboHitLayout comboHitView;
    @NonNull
    public final TextView sendButton;
    @NonNull
    public final TextView sendAltButton;
    @NonNull
    public final TextView clipboardButton;
    @NonNull
    public final TextView closeButton;

    /**
     * Being null, it gives mapBindings no included-layout table, so no include children get
     * bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Ids fill indices 1 to 38; the root is index 0. */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each number is a slot in the array mapBindings returns, and the private constructor
        // reads that same slot. Changing only one side would cast the wrong view, for example
        // reading a TextView as a ViewPager, and fail with a ClassCastException.
        sViewsWithIds.put(com.valsatia.ui.R.id.bannerView, 1);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelTip, 2);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelAudioTip, 3);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelSlide, 4);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelLeftTab, 5);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelRightTab, 6);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelContainer, 7);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelGiftPager, 8);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelPropPager, 9);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelMicContainer, 10);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelMicList, 11);
        sViewsWithIds.put(com.valsatia.ui.R.id.micToggle, 12);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelFooter, 13);
        sViewsWithIds.put(com.valsatia.ui.R.id.moneyText, 14);
        sViewsWithIds.put(com.valsatia.ui.R.id.rechargeButton, 15);
        sViewsWithIds.put(com.valsatia.ui.R.id.receiverText, 16);
        sViewsWithIds.put(com.valsatia.ui.R.id.countText, 17);
        sViewsWithIds.put(com.valsatia.ui.R.id.hideLayout, 18);
        sViewsWithIds.put(com.valsatia.ui.R.id.moneyTextAlt, 19);
        sViewsWithIds.put(com.valsatia.ui.R.id.rechargeButtonAlt, 20);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelReceiverAlt, 21);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelCountAlt, 22);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelAudioTipAlt, 23);
        sViewsWithIds.put(com.valsatia.ui.R.id.hideButton, 24);
        sViewsWithIds.put(com.valsatia.ui.R.id.bagButton, 25);
        sViewsWithIds.put(com.valsatia.ui.R.id.tabButton, 26);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelClear, 27);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelHelp, 28);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelMic, 29);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelGiftImage, 30);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelBottom, 31);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelCountAndUser, 32);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelNote, 33);
        sViewsWithIds.put(com.valsatia.ui.R.id.giftPanelComboHit, 34);
        sViewsWithIds.put(com.valsatia.ui.R.id.sendButton, 35);
        sViewsWithIds.put(com.valsatia.ui.R.id.sendAltButton, 36);
        sViewsWithIds.put(com.valsatia.ui.R.id.clipboardButton, 37);
        // 38 is the highest slot, so the array needs 39 entries, which is the count the public
        // constructor passes.
        sViewsWithIds.put(com.valsatia.ui.R.id.closeButton, 38);
    }

    /**
     * Starts at -1, with all bits set, so hasPendingBindings is true from creation. invalidateAll
     * sets it to 1 and executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;

    public GiftPanelBaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Runs mapBindings before delegating, because the private constructor needs the finished
        // array to fill its final fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }

    private GiftPanelBaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields matches onFieldChange returning false: nothing observable is watched.
        super(bindingComponent, root, 0);
        this.bannerView = (GiftBannerView) bindings[1];
        this.tipView = (View) bindings[2];
        this.audioTipView = (TextView) bindings[3];
        this.slidePanel = (LinearLayout) bindings[4];
        this.leftTabView = (View) bindings[5];
        this.rightTabView = (View) bindings[6];
        this.giftContainer = (FrameLayout) bindings[7];
        this.giftPager = (ViewPager) bindings[8];
        this.propPager = (ViewPager) bindings[9];
        this.micContainer = (LinearLayout) bindings[10];
        this.micRecycler = (RecyclerView) bindings[11];
        this.micToggle = (TextView) bindings[12];
        this.slideFooter = (LinearLayout) bindings[13];
        this.moneyText = (TextView) bindings[14];
        this.rechargeButton = (TextView) bindings[15];
        this.receiverText = (TextView) bindings[16];
        this.countText = (TextView) bindings[17];
        this.hideLayout = (LinearLayout) bindings[18];
        this.moneyTextAlt = (TextView) bindings[19];
        this.rechargeButtonAlt = (TextView) bindings[20];
        this.receiverTextAlt = (TextView) bindings[21];
        this.countTextAlt = (TextView) bindings[22];
        this.audioTipViewAlt = (TextView) bindings[23];
        this.hideButton = (TextView) bindings[24];
        this.bagButton = (TextView) bindings[25];
        this.tabButton = (TextView) bindings[26];
        this.clearButton = (TextView) bindings[27];
        this.helpButton = (TextView) bindings[28];
        this.micButton = (TextView) bindings[29];
        this.giftImage = (ImageView) bindings[30];
        this.bottomButton = (TextView) bindings[31];
        this.countAndUserView = (GiftCountAndUserView) bindings[32];
        this.sendComboView = (GiftNoteView) bindings[33];
        this.comboHitView = (ComboHitLayout) bindings[34];
        this.sendButton = (TextView) bindings[35];
        this.sendAltButton = (TextView) bindings[36];
        this.clipboardButton = (TextView) bindings[37];
        this.closeButton = (TextView) bindings[38];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the fresh binding dirty and requests a rebind, so a first executeBindings follows
        // construction and clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A long write is not guaranteed to be atomic in Java, so all three methods that touch
        // mDirtyFlags take this lock first.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // requestRebind asks the base class to schedule executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings has run, and again after each
        // invalidateAll.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as accepted and keeps nothing, since this class has no variable
        // fields to set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag and pushes no values to views, so a rebind leaves the views as the
        // calling code set them.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
