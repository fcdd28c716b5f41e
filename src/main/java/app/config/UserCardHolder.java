/*
 * Fills a user profile card from server data and routes taps on its rows to other screens. The
 * constructor looks up every view at once, then the caller sets the feature flags through the
 * status setters, which read "1" as on. After that come applyLayoutMode and the bind methods,
 * which read those flags, so the flags must be set before them. isSelf splits the whole card into
 * an own-card layout and a visitor layout. onClick does nothing until bindPage has stored the page
 * data.
 */
package app.config;

import org.greenrobot.eventbus.EventBus;
import com.alsania.ui.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adstats.AdEventReporter;

import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.PrettyNumberInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserManager;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.LuckNumMoreActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.UserCardAchievementSubItem;

import event.RoomUiEvent;

import stat.report.MeTracker;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the guard, luck-number, privilege, army and management rows
 * that applyLayoutMode wires up; other rows go to a listener the caller supplies.
 */
public class UserCardHolder implements View.OnClickListener
{
    private BaseActivity activity;
    private View rootView;
    /**
     * Each flag is true only when its setter got exactly "1"; null or any other text gives false.
     * bindPage reads the wealth, anchor, flower and check-in flags, and applyLayoutMode reads the
     * banner, rank, daily and famous ones.
     */
    private boolean
            wealthEnabled,
            anchorEnabled,
            flowerEnabled,
            checkInEnabled,
            dailyEnabled,
            bannerEnabled,
            rankEnabled,
            famousEnabled;
    /**
     * Fixed in the constructor; updateUser changes the user and login info but never this, so the
     * own-card layout stays chosen.
     */
    private boolean isSelf;
    /**
     * onClick compares its user id with userId to decide whether a tapped row opens for the
     * viewer's own card, which also picks the request code.
     */
    private LoginResultInfo mLoginResultInfo;
    private int userId;
    /**
     * Stays null until a bindPage call with non-null arguments, and onClick ignores every tap
     * while it is null.
     */
    private UserPageInfo pageInfo;
    private ArrayList<UserManager> anchorList;
    /**
     * Kept only so the luck-number row can hand the list on to LuckNumMoreActivity; it may be
     * null.
     */
    private ArrayList<PrettyNumberInfo> prettyNumbers;

    private LinearLayout topLayout, infoLayout, bottomLayout, footerLayout, extraLayout;
    private ShapeableImageView bannerImage, coverImage;
    private UserCardAchievementSubItem wealthItem, anchorItem, flowerItem, gardenItem;
    private RelativeLayout
            manageLayout,
            giftLayout,
            guardLayout,
            privilegeLayout,
            armyLayout,
            rankLayout,
            dailyLayout,
            famousLayout,
            luckNumLayout,
            summaryLayout,
            anchorLayout,
            anchorBadgeLayout,
            levelLayout;
    private TextView moneyText, certText, accountText, anchorLevelText;
    private ImageView
            anchorAvatar1, anchorAvatar2, anchorAvatar3, guardAvatar1, guardAvatar2, guardAvatar3,
            guardLevel1, guardLevel2, guardLevel3, prettyNumberImage, medalImage, vehicleImage,
            clothesImage, vipImage, armyEmptyImage;

    /**
     * Three slots per row; the bind methods below index these arrays and never fill more than
     * their length.
     */
    private ImageView[] anchorAvatars, guardAvatars, guardLevelIcons;

    private ArmyBadgeView armyBadge;

    /**
     * The views are found right away, so rootView must already contain the profile layout when
     * this runs.
     */
    public UserCardHolder(BaseActivity activity, View rootView, boolean self, LoginResultInfo loginResultInfo, int userId)
    {
        this.activity = activity;
        this.rootView = rootView;
        this.isSelf = self;
        this.mLoginResultInfo = loginResultInfo;
        this.userId = userId;

        initViews();
    }

    private void initViews()
    {
        topLayout = rootView.findViewById(R.id.ll_profile_top);
        infoLayout = rootView.findViewById(R.id.ll_profile_info);
        bottomLayout = rootView.findViewById(R.id.ll_profile_bottom);
        footerLayout = rootView.findViewById(R.id.ll_profile_footer);
        extraLayout = rootView.findViewById(R.id.ll_profile_extra);

        bannerImage = rootView.findViewById(R.id.ivProfileBanner);
        // Corner family 0 is Material's rounded family, giving 8dp rounded corners; the image
        // stays hidden until a valid bitmap arrives.
        bannerImage.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, DensityUtils.dp2px(8.0F)).build());
        bannerImage.setVisibility(View.GONE);

        coverImage = rootView.findViewById(R.id.ivProfileCover);
        coverImage.setShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(0, DensityUtils.dp2px(8.0F)).build());
        coverImage.setVisibility(View.GONE);

        wealthItem = rootView.findViewById(R.id.ll_user_wealth);
        anchorItem = rootView.findViewById(R.id.ll_user_anchor);
        flowerItem = rootView.findViewById(R.id.ll_user_flower);
        gardenItem = rootView.findViewById(R.id.ll_user_garden);

        giftLayout = rootView.findViewById(R.id.rl_user_mine_gift);
        moneyText = rootView.findViewById(R.id.tv_user_mine_gift_num);
        anchorLayout=rootView.findViewById(R.id.rl_anchor_level);

        anchorBadgeLayout=rootView.findViewById(R.id.rl_anchor_level_badge);

        anchorLevelText=rootView.findViewById(R.id.tv_anchor_level);
        summaryLayout=rootView.findViewById(R.id.rl_user_summary);

        anchorAvatar1 = rootView.findViewById(R.id.iv_gauserFragmentrden_1);
        anchorAvatar2 = rootView.findViewById(R.id.iv_gauserFragmentrden_2);
        anchorAvatar3 = rootView.findViewById(R.id.iv_gauserFragmentrden_3);
        guardAvatar1 = rootView.findViewById(R.id.iv_guard_1);
        guardAvatar2 = rootView.findViewById(R.id.iv_guard_2);
        guardAvatar3 = rootView.findViewById(R.id.iv_guard_3);
        guardLevel1 = rootView.findViewById(R.id.iv_guard_level_1);
        guardLevel2 = rootView.findViewById(R.id.iv_guard_level_2);
        guardLevel3 = rootView.findViewById(R.id.iv_guard_level_3);
        manageLayout = rootView.findViewById(R.id.rl_user_management);
        guardLayout = rootView.findViewById(R.id.rl_user_mine_guard);
        privilegeLayout = rootView.findViewById(R.id.rl_user_mine_privilege);
        rankLayout = rootView.findViewById(R.id.rl_user_mine_rank);
        dailyLayout = rootView.findViewById(R.id.rl_user_mine_daily);
        famousLayout = rootView.findViewById(R.id.rl_user_mine_famous);
        luckNumLayout = rootView.findViewById(R.id.rl_luck_num);
        armyLayout = rootView.findViewById(R.id.rl_army_member);

        armyBadge = rootView.findViewById(R.id.armyBadge);
        armyEmptyImage = rootView.findViewById(R.id.iv_army_member_num);
        medalImage = rootView.findViewById(R.id.user_avater_iv);
        vehicleImage = rootView.findViewById(R.id.iv_user_vehicle);
        prettyNumberImage = rootView.findViewById(R.id.iv_pretty_num);
        clothesImage = rootView.findViewById(R.id.iv_user_clothes);
        vipImage = rootView.findViewById(R.id.iv_user_vip);
        accountText = rootView.findViewById(R.id.tv_user_account);
        levelLayout = rootView.findViewById(R.id.rl_user_mine_level);
        certText = rootView.findViewById(R.id.tv_user_cert);
        // Built after the lookups so the bind loops can reach the three avatar and level views by
        // index.
        anchorAvatars = new ImageView[]
                {
                        anchorAvatar1, anchorAvatar2, anchorAvatar3
                };
        guardAvatars = new ImageView[]
                {
                        guardAvatar1, guardAvatar2, guardAvatar3
                };
        guardLevelIcons = new ImageView[]
                {
                        guardLevel1, guardLevel2, guardLevel3
                };
    }

    /**
     * Only swaps the stored identity; nothing is redrawn, but later taps, banner clicks and
     * own-card checks use the new values.
     */
    public void updateUser(LoginResultInfo loginResultInfo, int userId)
    {
        mLoginResultInfo = loginResultInfo;
        this.userId = userId;
    }

    public void setCheckInEnabled(String status)
    {
        // Besides storing the flag, this shows or hides the level row at once, while the flag
        // itself is checked again in bindPage.
        checkInEnabled = "1".equals(status);

        if(checkInEnabled) levelLayout.setVisibility(View.VISIBLE);
        else levelLayout.setVisibility(View.GONE);
    }

    public void setAnchorEnabled(String status)
    {
        anchorEnabled = "1".equals(status);
    }

    public void setDailyEnabled(String status)
    {
        dailyEnabled = "1".equals(status);
    }

    public void setRankEnabled(String status)
    {
        rankEnabled = "1".equals(status);

    }

    /**
     * Unlike the flag setters, this and the other *Visible setters store nothing and only toggle
     * the row's visibility.
     */
    public void setArmyVisible(String status)
    {
        if("1".equals(status)) armyLayout.setVisibility(View.VISIBLE);
        else armyLayout.setVisibility(View.GONE);
    }

    public void setManageVisible(String status)
    {
        if("1".equals(status)) manageLayout.setVisibility(View.VISIBLE);
        else manageLayout.setVisibility(View.GONE);
    }

    public void setWealthEnabled(String status)
    {
        wealthEnabled = "1".equals(status);
    }

    public void setFlowerEnabled(String status)
    {
        flowerEnabled = "1".equals(status);
    }
    public void setFamousEnabled(String status)
    {
        famousEnabled = "1".equals(status);
    }

    public void setBannerEnabled(String status)
    {
        bannerEnabled = "1".equals(status);
    }

    public void setGuardVisible(String status)
    {
        if("1".equals(status)) guardLayout.setVisibility(View.VISIBLE);
        else guardLayout.setVisibility(View.GONE);
    }

    public void setPrivilegeVisible(String status)
    {
        if("1".equals(status)) privilegeLayout.setVisibility(View.VISIBLE);
        else privilegeLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing for a visitor's card, so the cover keeps whatever state it had; on the own card
     * an empty URL hides it.
     */
    public void bindCoverImage(String coverUrl, View.OnClickListener clickListener)
    {
        if(isSelf)
        {
            if(TextUtils.isEmpty(coverUrl))
            {
                coverImage.setVisibility(View.GONE);
                return;
            }
            // The listener may run after this method has returned, so the visibility and height
            // are decided there.
            ImageLoader.getInstance(activity).displayImage(coverUrl, coverImage, new ImageLoader.ImageListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    coverImage.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                {
                    Bitmap bitmap = response.getBitmap();
                    if(ImageViewUtils.isBitmapValid(bitmap))
                    {
                        coverImage.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
                        // Scales the height to the image's aspect ratio across the width left
                        // after the margins, multiplying before dividing so integer division loses
                        // little. Example: width 1080, margins 30 and 30, bitmap 600x200 gives
                        // 1020 * 200 / 600 = 340 px.
                        layoutParams.height =
                                (Utils.getScreenWidth() - layoutParams.leftMargin - layoutParams.rightMargin) * bitmap.getHeight() / bitmap
                                        .getWidth();
                        ImageViewUtils.setImageBitmap(coverImage, bitmap);

                        coverImage.setVisibility(View.VISIBLE);
                        // The show is reported only when a valid bitmap was actually placed.
                        AdEventReporter.reportShow();
                    }
                    else
                    {
                        coverImage.setVisibility(View.GONE);
                    }
                }
            });

            // Attached right away, before the image finishes loading; a hidden cover cannot be
            // tapped anyway.
            coverImage.setOnClickListener(clickListener);
        }
    }

    /**
     * The list is stored even when null or empty, because the luck-number row passes it on later.
     */
    public void bindPrettyNumbers(ArrayList<PrettyNumberInfo> list)
    {
        prettyNumbers = list;
        if(list != null && !list.isEmpty())
        {
            // prefer the number that is in use, else the first one
            PrettyNumberInfo numberInfo = CollectionsKt.firstOrNull(CollectionsKt.filter(list,
                    (Function1<PrettyNumberInfo, Boolean>) item -> item.getStatus() == 1));
            // With no entry of status 1, the first entry is used. Example: statuses [0, 1, 0]
            // picks the second; [0, 0] picks the first.
            if(numberInfo == null)
            {
                numberInfo = list.get(0);
            }
            // The tag marks which number the pending bitmap belongs to, so a later call that sets
            // a new tag makes an older callback drop its stale bitmap.
            String tag = "tag_" + numberInfo.getName() + "_" + numberInfo.getBannerUrl();
            prettyNumberImage.setTag(tag);
            Utils.loadPrettyNumBitmap(numberInfo.getName(), numberInfo.getBannerUrl(), numberInfo.getFontColor(), 15, 10, new Function1<Bitmap, Void>()
            {
                @Override
                public Void invoke(Bitmap bitmap)
                {
                    // If the tag has changed since the request, another bind has taken over the
                    // view and this bitmap is ignored.
                    if(tag.equals(prettyNumberImage.getTag())) ImageViewUtils.setImageBitmap(prettyNumberImage, bitmap);
                    return null;
                }
            });
        }
        else
        {
            prettyNumberImage.setImageResource(R.drawable.pretty_number_default);
        }
    }

    /**
     * A null argument leaves every view as it was.
     */
    public void bindAchievements(UserCardAchievementInfo achievementInfo)
    {
        if(achievementInfo == null) return;
        // Each guard slot is reset to the default avatar with its level icon hidden before
        // loading, so slots beyond the list keep the default. Example: two credits fill slots 0
        // and 1, and slot 2 stays default with no icon.
        if(ResourceConfig.isProfileGuardH5Enabled())
        {
            for(int m = 0; m < guardAvatars.length; m++)
            {
                guardAvatars[m].setImageResource(R.drawable.guard_avater);
                guardLevelIcons[m].setVisibility(View.GONE);
            }
            if(achievementInfo.getUserWandCredits() != null && achievementInfo.getUserWandCredits().size() > 0)
            {
                // Capped at three to match the guard arrays; a longer list only shows its first
                // three.
                int n = 3;
                if(achievementInfo.getUserWandCredits().size() < 3)
                {
                    n = achievementInfo.getUserWandCredits().size();
                }
                for(int j = 0; j < n; j++)
                {
                    ImageLoaders.loadCircleImageWithSize(activity, achievementInfo.getUserWandCredits().get(j).getAvatar(), R.drawable.guard_avater, R.drawable.guard_avater, guardAvatars[j]);
                    guardLevelIcons[j].setVisibility(View.VISIBLE);
                    ImageLoaders.loadImage(activity, achievementInfo.getUserWandCredits().get(j).getIcon(), guardLevelIcons[j]);
                }
            }
        }
        // The first VIP entry takes the account text's place; with no VIP entries, the own card
        // shows the account text and a visitor's card shows the gray placeholder.
        if(achievementInfo.getVipList() != null && achievementInfo.getVipList().size() > 0)
        {
            accountText.setVisibility(View.GONE);
            vipImage.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(activity, achievementInfo.getVipList().get(0), vipImage);
        }
        else
        {
            if(isSelf)
            {
                accountText.setVisibility(View.VISIBLE);
                vipImage.setVisibility(View.GONE);
            }
            else
            {
                accountText.setVisibility(View.GONE);
                vipImage.setVisibility(View.VISIBLE);
                vipImage.setImageResource(R.drawable.pretty_number_gray);
            }
        }
        // Clothes and vehicle images are set only on a visitor's card; on the own card they are
        // left alone.
        if(!isSelf)
        {
            if(achievementInfo.getClothesList() != null && achievementInfo.getClothesList().size() > 0)
            {
                ImageLoaders.loadImage(activity, achievementInfo.getClothesList().get(0), clothesImage);
            }
            else
            {
                clothesImage.setImageResource(R.drawable.user_clothes);
            }
            if(ResourceConfig.isProfileVehicleH5Enabled())
            {
                if(achievementInfo.getVehicles() != null && achievementInfo.getVehicles().size() > 0)
                {
                    String url = achievementInfo.getVehicles().get(0);
                    ImageLoaders.loadImage(activity, url, vehicleImage);
                }
                else
                {
                    vehicleImage.setImageResource(R.drawable.vehicle_default);
                }
            }
        }
    }

    /**
     * Resets all three anchor slots to the default before loading, so a shorter or null list
     * clears slots left from an earlier call.
     */
    public void bindAnchors(ArrayList<UserManager> list)
    {
        anchorList = list;
        for(int i = 0; i < anchorAvatars.length; i++)
        {
            anchorAvatars[i].setImageResource(R.drawable.anchor_avatar);
        }
        if(anchorList != null && !anchorList.isEmpty())
        {
            // Loads at most three avatars. Example: five managers fill all three slots; one
            // manager fills slot 0 and leaves the other two default.
            int anchorCount = 3;
            if(anchorList.size() < 3) anchorCount = anchorList.size();
            for(int i = 0; i < anchorCount; i++)
            {
                ImageLoaders.loadCircleImage(activity, anchorList.get(i).getAnchorAvatar(), anchorAvatars[i]);
            }
        }
    }

    /**
     * The prop lists of the card's shall data: rooms the user manages fill the anchor slots,
     * warded anchors the guard slots, and the first luck number replaces the pretty-number image.
     */
    public void bindPropLists(ArrayList<PropShallBean> manageRooms, ArrayList<WarpAnchorInfo> wards, ArrayList<PropShallBean> luckNumbers)
    {
        // Each slot is reset and then loaded only if the list has an entry at that index, so a
        // null list leaves all three at the default.
        for(int i = 0; i < anchorAvatars.length; i++)
        {
            anchorAvatars[i].setImageResource(R.drawable.anchor_avatar);
            if(manageRooms != null && i < manageRooms.size()) ImageLoaders.loadCircleImage(activity, manageRooms.get(i).getAnchor_avatar(), anchorAvatars[i]);
        }
        for(int i = 0; i < guardAvatars.length; i++)
        {
            guardAvatars[i].setImageResource(R.drawable.guard_avater);
            if(wards != null && i < wards.size()) ImageLoaders.loadCircleImage(activity, wards.get(i).getAnchorAvatar(), guardAvatars[i]);
        }
        // This writes the same image view as bindPrettyNumbers, so whichever of the two writes
        // last decides the picture.
        if(luckNumbers == null || luckNumbers.isEmpty()) prettyNumberImage.setImageResource(R.drawable.pretty_number_default);
        else ImageLoaders.loadImage(activity, luckNumbers.get(0).getPic_url(), prettyNumberImage);
    }

    /**
     * When myMedalList is non-empty, only it is searched, even if none of its entries has status
     * 1; allMedalList is a fallback only for an empty or null own list.
     */
    public void bindMedal(ArrayList<MedalListBean> allMedalList, ArrayList<MedalListBean> myMedalList)
    {
        MedalListBean medalBean = null;
        if(myMedalList != null && myMedalList.size() > 0)
        {
            medalBean = CollectionsKt.firstOrNull(myMedalList,
                    (Function1<MedalListBean, Boolean>) item -> item.getStatus() == 1);
        }
        else if(allMedalList != null && allMedalList.size() > 0)
        {
            medalBean = CollectionsKt.firstOrNull(allMedalList,
                    (Function1<MedalListBean, Boolean>) item -> item.getStatus() == 1);
        }
        // Example: myMedalList holds two entries, both with status 0, so medalBean stays null and
        // the default background is shown.
        if(medalBean != null)
        {
            ImageLoaders.loadImage(activity, medalBean.getMedal_url(), medalImage);
        }
        else
        {
            medalImage.setImageResource(R.drawable.medal_default_bg);
        }
    }

    public void bindBanner(JSONObject data)
    {
        // Banners exist only on the own card; a visitor's card or missing data hides the view.
        if(!isSelf || data == null)
        {
            bannerImage.setVisibility(View.GONE);
            return;
        }
        // optString returns an empty string for a missing key, so a missing bannerUrl hides the
        // banner too.
        final String bannerUrl = data.optString("bannerUrl");
        if(TextUtils.isEmpty(bannerUrl))
        {
            bannerImage.setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance(activity).displayImage(bannerUrl, bannerImage, new ImageLoader.ImageListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                bannerImage.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                Bitmap bitmap = response.getBitmap();
                if(ImageViewUtils.isBitmapValid(bitmap))
                {
                    bannerImage.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerImage.getLayoutParams();
                    // Uses the same aspect-ratio height as the cover: the width left after the
                    // margins times height over width of the bitmap.
                    layoutParams.height =
                            (Utils.getScreenWidth() - layoutParams.leftMargin - layoutParams.rightMargin) *
                                    bitmap.getHeight() / bitmap.getWidth();
                    ImageViewUtils.setImageBitmap(bannerImage, bitmap);
                }
                else
                {
                    bannerImage.setVisibility(View.GONE);
                }
            }
        });
        final String redirect = data.optString("redirect");
        final String title = data.optString("title");
        // Wired even before the image loads; a tap reports the click with the card's userId and
        // redirect, then opens the redirect in HtmlDisplayActivity. Missing keys come through as
        // empty strings.
        bannerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MeTracker.reportPosterBannerClick(userId, redirect);
                Intent intent = new Intent();
                intent.setClass(activity, HtmlDisplayActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", redirect);
                activity.startActivity(intent);
            }
        });
    }

    public void bindPage(UserPageInfo info, JSONObject data, int id)
    {
        // Returns with pageInfo unchanged when either argument is null, so taps stay disabled
        // until real data arrives.
        if(info == null || data == null) return;
        // Must run before the checks below, because it copies the JSON sections into info as
        // strings that those checks test.
        applyExtraInfo(info, data);
        pageInfo = info;
        try
        {
            // Each achievement row needs both a non-empty section string and its feature flag;
            // without either, the row is hidden.
            if(!TextUtils.isEmpty(pageInfo.getWealth_info()) && wealthEnabled)
            {
                wealthItem.setVisibility(View.VISIBLE);
                wealthItem.bindData(activity.getString(R.string.userCardGold), R.drawable.mine_gold_icon,
                        new JSONObject(pageInfo.getWealth_info()), 2, isSelf);
            }
            else
            {
                wealthItem.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(pageInfo.getAnchor_info()) && anchorEnabled)
            {
                anchorItem.setVisibility(View.VISIBLE);
                anchorItem.bindData(activity.getString(R.string.txt_anchor),
                        R.drawable.mine_anchor_icon,
                        new JSONObject(pageInfo.getAnchor_info()), 1, isSelf);
            }
            else
            {
                anchorItem.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(pageInfo.getFlower_info()) && flowerEnabled)
            {
                flowerItem.setVisibility(View.VISIBLE);
                flowerItem.bindData(activity.getString(
                        R.string.present_flower), R.drawable.mine_flower_icon,
                        new JSONObject(pageInfo.getFlower_info()), 4, isSelf);
            }
            else
            {
                flowerItem.setVisibility(View.GONE);
            }
            // The garden row reuses the flower flag and also requires anchor_status to be 1.
            if(!TextUtils.isEmpty(pageInfo.getGarden_info())
                    && flowerEnabled
                    && 1 == pageInfo.getAnchor_status())
            {
                gardenItem.setVisibility(View.VISIBLE);
                gardenItem.bindData(activity.getString(
                        R.string.flower_garden_text), R.drawable.mine_garden_flower_icon,
                        new JSONObject(pageInfo.getGarden_info()), 3, isSelf);
            }
            else
            {
                gardenItem.setVisibility(View.GONE);
            }
            // On a visitor's card, the line under the garden row is hidden when there is garden
            // data; the flower row's line is hidden only when there is no garden data.
            if(!isSelf && !TextUtils.isEmpty(pageInfo.getGarden_info()))
            {
                gardenItem.setLineVisibility(View.GONE);
            }
            else if(!isSelf && !TextUtils.isEmpty(pageInfo.getFlower_info()))
            {
                flowerItem.setLineVisibility(View.GONE);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        if(isSelf)
        {
            // Concatenating with an empty string turns the money value into text.
            moneyText.setText(pageInfo.getMoney() + "");
        }

        // The check-in request goes out with the id passed in, not the stored userId.
        if(checkInEnabled && isSelf)
        {
            infoLayout.setVisibility(View.VISIBLE);
            loadCheckInStatus(id);
        }
        // The anchor level rows need the own card, anchor status 1 and check-in on; otherwise the
        // level text is cleared so no old text stays behind.
        if(isSelf && info.getIs_anchor() == 1 && checkInEnabled) {
            anchorLayout.setVisibility(View.VISIBLE);
            anchorBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            anchorLevelText.setText("");
            anchorLayout.setVisibility(View.GONE);
            anchorBadgeLayout.setVisibility(View.GONE);
        }
        // A non-zero army id shows the badge at an 18dp size; zero shows the empty placeholder.
        if(info.getArmy_id() != 0)
        {
            armyEmptyImage.setVisibility(View.GONE);
            armyBadge.setVisibility(View.VISIBLE);
            armyBadge.setBgParams(DensityUtils.dp2px(18.0F));
            armyBadge.setBadgeNumber(info.getArmy_level(), info.getArmy_name(), info.getBadge_url());
        }
        else
        {
            armyEmptyImage.setVisibility(View.VISIBLE);
            armyBadge.setVisibility(View.GONE);
        }
        if(isSelf)
        {
            // The cert title comes from the login info, not from the page data.
            certText.setText(mLoginResultInfo.getCertTitle());
        }
    }

    /**
     * Fetches check-in progress with a GET and fills the anchor level text from the reply; nothing
     * changes unless the reply is a JSON object with statuscode 0 and a data object.
     */
    private void loadCheckInStatus(int id)
    {
        RequestParams rqParams = new RequestParams();
        String url = ApiUrls.getInstance().buildUrl(String.format("v2/users/checkinfo/%d", id));
        RequestConfig rqConfig = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, rqParams, rqConfig, activity);
        request.get(new RequestListener()
        {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object result)
            {
                if(result instanceof JSONObject)
                {
                    JSONObject data = (JSONObject) result;
                    if(data != null && data.optInt("statuscode") == 0)
                    {
                        JSONObject jsonObject = data.optJSONObject("data");
                        if(jsonObject != null)
                        {
                            int checkStep = jsonObject.optInt("checkStep");
                            // The check step goes out through the default EventBus before the text
                            // is set, so subscribers get it even if the colour later fails.
                            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.MSTATUS, new RoomUiEvent.UserInfo2(0, checkStep)));
                            String checkStepText = jsonObject.optString("checkStepText");
                            String checkTextColor = jsonObject.optString("textColor");
                            try
                            {
                                // The text is set before the colour, so bad colour text still
                                // leaves the new label in place. Example: textColor "FF8800" is
                                // parsed as "#FF8800".
                                anchorLevelText.setText(checkStepText);
                                anchorLevelText.setTextColor(Color.parseColor("#" + checkTextColor));
                            }
                            catch(Exception ex)
                            {
                                // an invalid colour from the server is ignored
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies optional sections of the raw page JSON into pageInfo; a missing or wrongly typed key
     * leaves that field as it was.
     */
    private void applyExtraInfo(UserPageInfo pageInfo, JSONObject jsonObject)
    {
        // isNull is true both for a missing key and for a JSON null. A value that is not an array
        // makes getJSONArray throw, which is caught and keeps the old medals.
        if(!jsonObject.isNull("rcv_medals"))
        {
            try
            {
                JSONArray jsonarray = jsonObject.getJSONArray("rcv_medals");
                if(jsonarray != null)
                {
                    List<MedalInfo> mMedalInfo = new ArrayList<MedalInfo>();
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject json = jsonarray.getJSONObject(i);
                        MedalInfo mi = MedalInfo.jsonToMedalInfo(json.toString());
                        // Entries that MedalInfo cannot convert are skipped, so the stored list
                        // can be shorter than the array.
                        if(mi != null)
                        {
                            mMedalInfo.add(mi);
                        }
                    }
                    pageInfo.setMedals(mMedalInfo);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        // optJSONArray and optJSONObject return null when a key is absent or of another type, so
        // only real arrays and objects overwrite the stored strings.
        JSONArray gifts = jsonObject.optJSONArray("gifts");
        if(gifts != null) {
            pageInfo.setGifts_list(gifts.toString());
        }

        JSONObject beautyInfo = jsonObject.optJSONObject("beauty_info");
        if(beautyInfo != null)
        {
            pageInfo.setBeauty_info(beautyInfo.toString());
        }
        JSONObject affinityInfo = jsonObject.optJSONObject("affinity_info");
        if(affinityInfo != null)
        {
            pageInfo.setAffinity_info(affinityInfo.toString());
        }
        JSONObject wealthInfo = jsonObject.optJSONObject("wealth_info");
        if(wealthInfo != null)
        {
            pageInfo.setWealth_info(wealthInfo.toString());
        }
        JSONObject flowerInfo = jsonObject.optJSONObject("flower_info");
        if(flowerInfo != null)
        {
            pageInfo.setFlower_info(flowerInfo.toString());
        }
        JSONObject anchorInfo = jsonObject.optJSONObject("anchor_info");
        if(anchorInfo != null)
        {
            pageInfo.setAnchor_info(anchorInfo.toString());
        }
        JSONObject gardenInfo = jsonObject.optJSONObject("garden_info");
        if(gardenInfo != null)
        {
            pageInfo.setGarden_info(gardenInfo.toString());
        }
        if(!TextUtils.isEmpty(jsonObject.optString("army_name")))
        {
            pageInfo.setArmy_name(jsonObject.optString("army_name"));
        }
        // optString turns a JSON number into text, so both 5 and "5" pass and become 5; text such
        // as "abc" or an empty value leaves the field unchanged.
        if(isIntText(jsonObject.optString("army_level")))
        {
            pageInfo.setArmy_level(Integer.parseInt(jsonObject.optString("army_level")));
        }
        if(isIntText(jsonObject.optString("army_role")))
        {
            pageInfo.setArmy_role(Integer.parseInt(jsonObject.optString("army_role")));
        }
        if(isIntText(jsonObject.optString("army_id")))
        {
            pageInfo.setArmy_id(Integer.parseInt(jsonObject.optString("army_id")));
        }
        if(!TextUtils.isEmpty(jsonObject.optString("badge_url")))
        {
            pageInfo.setBadge_url(jsonObject.optString("badge_url"));
        }
    }


    /**
     * True only when parseInt succeeds, so empty text, signs with no digits and values outside the
     * int range, such as "99999999999", give false.
     */
    private static boolean isIntText(String text)
    {
        if(TextUtils.isEmpty(text)) return false;
        try
        {
            Integer.parseInt(text);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Reads the banner, rank, daily and famous flags, so the setters must run first. The margin
     * changes go into the existing params objects and only take effect when they are assigned back
     * at the end.
     */
    public void applyLayoutMode(View.OnClickListener listener)
    {
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        LinearLayout.LayoutParams infoLayoutParams = (LinearLayout.LayoutParams) infoLayout.getLayoutParams();
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();

        if(isSelf)
        {
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.uesr_margin_value);

            topLayoutParams.leftMargin = margin;
            topLayoutParams.rightMargin = margin;

            infoLayoutParams.leftMargin = margin;
            infoLayoutParams.rightMargin = margin;

            bottomLayoutParams.leftMargin = margin;
            bottomLayoutParams.rightMargin = margin;

            footerLayoutParams.leftMargin = margin;
            footerLayoutParams.rightMargin = margin;

            // The gift row is only ever shown here; with the banner flag off it keeps whatever
            // visibility the layout gave it.
            if(bannerEnabled) giftLayout.setVisibility(View.VISIBLE);
            if(ResourceConfig.isIdCardValidEnabled())
            {
                extraLayout.setVisibility(View.VISIBLE);
                levelLayout.setOnClickListener(listener);
            }
            // The rank, daily and famous rows belong only to visitors' cards, so the own card
            // always hides them.
            rankLayout.setVisibility(View.GONE);
            dailyLayout.setVisibility(View.GONE);
            famousLayout.setVisibility(View.GONE);

            giftLayout.setOnClickListener(listener);
            anchorLayout.setOnClickListener(listener);
            anchorBadgeLayout.setOnClickListener(listener);
            summaryLayout.setOnClickListener(listener);
        }
        else
        {
            // A visitor's card runs edge to edge with no section backgrounds and hides the gift,
            // info and extra sections.
            topLayoutParams.leftMargin = 0;
            topLayoutParams.rightMargin = 0;
            infoLayoutParams.leftMargin = 0;
            infoLayoutParams.rightMargin = 0;
            bottomLayoutParams.leftMargin = 0;
            bottomLayoutParams.rightMargin = 0;
            footerLayoutParams.leftMargin = 0;
            footerLayoutParams.rightMargin = 0;

            giftLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            if(rankEnabled) rankLayout.setVisibility(View.VISIBLE);
            if(dailyEnabled) dailyLayout.setVisibility(View.VISIBLE);
            if(famousEnabled) famousLayout.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(0);
            infoLayout.setBackgroundResource(0);
            bottomLayout.setBackgroundResource(0);
            footerLayout.setBackgroundResource(0);
            extraLayout.setVisibility(View.GONE);

            rankLayout.setOnClickListener(listener);
            dailyLayout.setOnClickListener(listener);
            famousLayout.setOnClickListener(listener);
        }

        // The privilege row follows only the server config, on both layouts, and overrides any
        // earlier setPrivilegeVisible call.
        if(ResourceConfig.isProfileVipH5Enabled())
        {
            privilegeLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            privilegeLayout.setVisibility(View.GONE);
        }

        // Assigning the params back makes the views lay out again with the new margins.
        topLayout.setLayoutParams(topLayoutParams);
        infoLayout.setLayoutParams(infoLayoutParams);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        footerLayout.setLayoutParams(footerLayoutParams);

        // These five rows go to this class's onClick rather than to the caller's listener.
        guardLayout.setOnClickListener(this);
        luckNumLayout.setOnClickListener(this);
        privilegeLayout.setOnClickListener(this);
        armyLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Taps before bindPage are ignored. Each branch also checks Utils.isFastClick, so a burst
        // of taps opens at most one screen.
        if(pageInfo == null) return;
        switch(view.getId())
        {
            case R.id.rl_user_mine_guard:
                if(Utils.isFastClick()) return;
                // The guard row opens nothing when the guard page is switched off or its URL is
                // empty.
                if(ResourceConfig.isProfileGuardH5Enabled())
                {
                    String url = ResourceConfig.getProfileGuardH5Url();
                    if(!TextUtils.isEmpty(url))
                    {
                        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                        intent.putExtra("title", "守护");
                        // Picks the separator for the uid parameter. Example: "page" becomes
                        // "page?uid=42", while "page?a=1" becomes "page?a=1&uid=42".
                        if(url.contains("?"))
                        {
                            url += "&";
                        }
                        else
                        {
                            url += "?";
                        }

                        // The own card sends uid=0 and every other card sends its user id.
                        if(userId == mLoginResultInfo.getUserId())
                        {
                            url += "uid=0";
                        }
                        else
                        {
                            url += "uid=" + userId;
                        }
                        url = Utils.appendBaseParams(url);

                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        intent.putExtra("type", 2);
                        // Only the own card opens for a result (code 777), so the hosting activity
                        // hears back when the page closes.
                        if(userId != mLoginResultInfo.getUserId())
                        {
                            activity.startActivity(intent);
                        }
                        else
                        {
                            activity.startActivityForResult(intent, 777);
                        }
                    }
                }
                return;
            case R.id.rl_user_mine_privilege:
            {
                if(Utils.isFastClick()) return;
                // Builds the URL the same way as the guard branch: a separator, then uid=0 for the
                // own card or the user's id, then the base parameters.
                String privilegeUrl = ResourceConfig.getProfileVipH5Url();
                if(!TextUtils.isEmpty(privilegeUrl))
                {
                    if(privilegeUrl.contains("?"))
                    {
                        privilegeUrl += "&";
                    }
                    else
                    {
                        privilegeUrl += "?";
                    }
                    if(userId == mLoginResultInfo.getUserId())
                    {
                        privilegeUrl += "uid=0";
                    }
                    else
                    {
                        privilegeUrl += "uid=" + userId;
                    }
                    privilegeUrl = Utils.appendBaseParams(privilegeUrl);
                    Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", "会员特权");
                    intent.putExtra("url", privilegeUrl);
                    intent.putExtra("displayTitle", false);
                    intent.putExtra("currentType", 2);
                    if(userId != mLoginResultInfo.getUserId())
                    {
                        activity.startActivity(intent);
                    }
                    else
                    {
                        activity.startActivityForResult(intent, 777);
                    }
                }
                break;
            }
            case R.id.rl_army_member:
                if(Utils.isFastClick()) return;
                // A visitor's card always opens the team page with its army id, even when that id
                // is 0, using request code 555.
                if(userId != mLoginResultInfo.getUserId())
                {
                    Intent intent = new Intent(activity, TeamPersonActivity.class);
                    intent.putExtra("jid", pageInfo.getArmy_id());
                    activity.startActivityForResult(intent, 555);
                }
                else
                {
                    // On the own card, an existing army opens its team page and no army opens the
                    // join screen; both use request code 666.
                    if(pageInfo.getArmy_id() != 0)
                    {
                        Intent intent = new Intent(activity, TeamPersonActivity.class);
                        intent.putExtra("jid", pageInfo.getArmy_id());
                        activity.startActivityForResult(intent, 666);
                    }
                    else
                    {
                        Intent intent = new Intent(activity, JoinTeamGroupActivity.class);
                        activity.startActivityForResult(intent, 666);
                    }
                }
                return;
            case R.id.rl_luck_num:
            {
                if(Utils.isFastClick()) return;
                Intent intent = new Intent(activity, LuckNumMoreActivity.class);
                Bundle args = new Bundle();
                // The stored pretty-number list goes as the "list" argument and may be null if
                // bindPrettyNumbers never got one.
                args.putParcelableArrayList("list", prettyNumbers);
                args.putInt("id", userId);
                intent.putExtras(args);
                if(userId != mLoginResultInfo.getUserId())
                {
                    activity.startActivity(intent);
                }
                else
                {
                    activity.startActivityForResult(intent, 777);
                }
            }
            return;
            case R.id.rl_user_management:
            {
                if(Utils.isFastClick()) return;
                // Passes only the card's user id; like the other rows, it opens for a result (code
                // 777) only on the own card.
                Intent intent = new Intent(activity, ManageMoreActivity.class);
                Bundle args = new Bundle();
                args.putInt("id", userId);
                intent.putExtras(args);
                if(userId != mLoginResultInfo.getUserId())
                {
                    activity.startActivity(intent);
                }
                else
                {
                    activity.startActivityForResult(intent, 777);
                }
            }
        }
    }
}
