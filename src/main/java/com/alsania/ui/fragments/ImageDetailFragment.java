/*
 * Shows one photo as a page of a ViewPager. onCreate reads the photo, its type, friend uid, gender
 * and page index from the arguments, and takes the hosting PhotoScrollActivity, the image loader,
 * the rights checker and the login info. onCreateView registers the fragment as a page-change
 * listener on its pager. For the page already on screen it runs the access check: types 1 and 4
 * load at once, other types load only for a VIP holding free right "2", and any other case gets a
 * tip dialog. Pages off screen load the thumbnail and full image straight away. imageListener
 * receives the full image and reports free-right use when loadBigImage asked for it.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

import app.config2.ConfigManager;

import app.util2.AppPrefs;
import app.util2.ImageViewUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;

public class ImageDetailFragment extends Fragment implements
        ViewPager.OnPageChangeListener,
        ImageViewTouch.OnImageViewTouchSingleTapListener {

    /**
     * Zoomable full-size view, filled by imageListener and handed to the activity as photoView
     * while its photo is the current one.
     */
    public ImageViewTouch bigImageView;
    public ImageLoader imageLoader;
    public PhotoScrollActivity scrollActivity;
    /**
     * userId and needReport are stored by loadBigImage and read back by imageListener when the
     * response arrives.
     */
    public int userId;
    public PhotoInfo photoInfo;
    public int photoType;
    public int friendUid, gender;
    /**
     * Position of this page, compared with the pager's current item and with every onPageSelected
     * position.
     */
    public int index;
    public NetworkImageView thumbImageView;
    public boolean needReport;
    public ConfigManager rightsChecker;
    public TextView loadErrorText;
    /**
     * Kept only so onDestroyView can unregister the listener from the same pager.
     */
    private ViewPager pager;

    public LoginResultInfo loginInfo;
    public LoginPrefs accountHelper;

    /**
     * Creates a new fragment whose arguments are a copy of the given bundle.
     */
    public static ImageDetailFragment newInstance(Bundle bundle) {
        Bundle mBundle = new Bundle(bundle);
        final ImageDetailFragment f = new ImageDetailFragment();
        f.setArguments(mBundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments photoInfo stays null, so loadThumbImage and loadBigImage do nothing
        // and the view stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            photoInfo = (PhotoInfo) bundle.getSerializable("photo");
            photoType = bundle.getInt("photoType");
            friendUid = bundle.getInt("fuid");
            gender = bundle.getInt("gender");
            index = bundle.getInt("index");
        }
         // scrollActivity is assigned inline here, and the cast requires the host activity to be a
         // PhotoScrollActivity.
         imageLoader = ImageLoader.getInstance(scrollActivity=(PhotoScrollActivity)getActivity());
         rightsChecker=ConfigManager.getInstance();
        loginInfo = AppPrefs.loadLoginInfo(getActivity());
        accountHelper = LoginPrefs.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, null);
        bigImageView = (ImageViewTouch) v.findViewById(R.id.image);
        thumbImageView = (NetworkImageView) v.findViewById(R.id.thumb_image);

        loadErrorText = (TextView) v.findViewById(R.id.load_error);

        bigImageView.setSingleTapListener(this);
        // The container is cast, so this fragment must sit directly in a ViewPager.
        // Every page registers its own listener and removes it when its view is destroyed.
        ViewPager viewPager=(ViewPager)container;
        pager = viewPager;
        viewPager.addOnPageChangeListener(this);

        if(index == viewPager.getCurrentItem()){
            // the first visible page gets no onPageSelected call, so check access here
            boolean needVip = photoType == 1 || photoType == 4;
            boolean isVip = rightsChecker.isVip(loginInfo.getUserId());
            boolean needShow=rightsChecker.hasFreeRight("2", loginInfo.getUserId(),friendUid);
            // Types 1 and 4 load without a VIP test and without reporting; for example photoType 4
            // from a non-VIP still shows the thumbnail and full image with needReport false.
            if (needVip) {
                loadThumbImage();
                loadBigImage(loginInfo.getUserId(), false);
            } else if (isVip) {
                // A VIP holding free right "2" for this friend sees the photo, and passing true
                // makes imageListener report the use once the image arrives.
                if(needShow){
                    loadThumbImage();
                    loadBigImage(loginInfo.getUserId(), true);
                }else{
                    // Without the right, types 2 and 5 build tip 114 from the gender argument and
                    // type 3 from the photo's own gender; any other type shows nothing, and no
                    // image loads.
                    if(photoType == 2 || photoType == 5) {
                        String message = rightsChecker.getTipMessage(114, gender, loginInfo.getGender(), "0");
                        Utils.showTipDialog(getActivity(), message, getString(R.string.know), null);
                    } else if(photoType == 3) {
                        String message = rightsChecker.getTipMessage(114, photoInfo.getGender(), loginInfo.getGender(), "0");
                        Utils.showTipDialog(getActivity(), message, getString(R.string.know), null);
                    }
                }

            } else {
                // Non-VIP viewers of types other than 1 and 4 get tip 110 with the stored VIP
                // level and an upgrade button, and no image is requested.
                String message = rightsChecker.getTipMessage(110, 0, loginInfo.getGender(), "" + accountHelper.getVip());
                Utils.showTipDialog(getActivity(), message, getString(R.string.vip_rise), null);
            }
        }else {
            // Off-screen pages load with no check and no report; onPageSelected later only shows
            // dialogs and never loads, so these pages stay loaded whatever it decides.
            loadThumbImage();
            loadBigImage(loginInfo.getUserId(), false);
        }

        // indexOf gives -1 for a photo not in the list, so only a photo found at the static
        // currentPosition becomes the activity's photoView.
        if(scrollActivity.photoList.indexOf(photoInfo) == PhotoScrollActivity.currentPosition ){
            scrollActivity.photoView = bigImageView;
        }

        return v;
    }

    public final void loadBigImage(int userid, boolean needReport) {
        this.userId = userid;
        this.needReport = needReport;
        // With no big URL nothing is requested, so the thumbnail and no error text remain.
        if (photoInfo != null && photoInfo.getBigUrl() != null) {
            bigImageView.setImageUrl(photoInfo.getBigUrl(), imageLoader, imageListener);
        }
    }

    public final void loadThumbImage() {
        if (photoInfo != null && photoInfo.getUrl() != null) {
            thumbImageView.setImageUrl(photoInfo.getUrl(), imageLoader);
        }
    }

    public ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Only the text changes; the thumbnail stays visible under it.
            loadErrorText.setText(R.string.load_image_error);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            ImageViewUtils.setBitmapSafe(bigImageView, response.getBitmap());
            Animation animation = AnimationUtils.loadAnimation(ShowSelfApp.getInstance(), R.anim.image_detail_load_success);
            bigImageView.startAnimation(animation);
            loadErrorText.setVisibility(View.GONE);
            thumbImageView.setVisibility(View.GONE);
            bigImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // needReport is true only on the VIP-with-free-right path, and the use is reported on
            // each successful response for that page.
            if (needReport) {
                rightsChecker.reportFreeRightUse(userId,photoInfo.getUid(), "2");
            }
        }
    };

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page listens on the same pager, so each one ignores positions other than its own
        // index.
        if (position != index) {
            return;
        }
        if(scrollActivity.photoList.indexOf(photoInfo) == position ){
            scrollActivity.photoView = bigImageView;
        }
        // The static position is set before the activity's audio panel, page state and counters
        // are refreshed.
        PhotoScrollActivity.currentPosition= position;
        scrollActivity.updateAudioPanel();
        scrollActivity.refreshPageState();
        scrollActivity.updateCounters();

        // Same decision as in onCreateView, but only the dialogs remain here; for types 1 and 4,
        // or a VIP holding the right, nothing further happens.
        boolean needVip = photoType == 1 || photoType == 4;
        boolean isVip = rightsChecker.isVip(loginInfo.getUserId());
        boolean needShow=rightsChecker.hasFreeRight("2", loginInfo.getUserId(),friendUid);
        if (needVip) {
        } else if (isVip) {
            if(needShow){
            }else{
                if(photoType == 2 || photoType == 5) {
                    String message = rightsChecker.getTipMessage(114, gender, loginInfo.getGender(), "0");
                    Utils.showTipDialog(getActivity(), message, getString(R.string.know), null);
                } else if(photoType == 3) {
                    String message = rightsChecker.getTipMessage(114, photoInfo.getGender(), loginInfo.getGender(), "0");
                    Utils.showTipDialog(getActivity(), message, getString(R.string.know), null);
                }
            }

        } else {
            String message = rightsChecker.getTipMessage(110, 0, loginInfo.getGender(), "" + accountHelper.getVip());
            Utils.showTipDialog(getActivity(), message, getString(R.string.vip_rise), null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onDestroyView() {
        // Stops a page whose view is gone from reacting to selections; nulling pager makes a
        // repeated call do nothing.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
            pager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("Fragment", "onDestroy");
        // Clears the bitmaps of both views when the fragment itself is destroyed.
        ImageViewUtils.setBitmapSafe(bigImageView, null);
        ImageViewUtils.setBitmapSafe(thumbImageView, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.error("Fragment", "onLowMemory");
        System.gc();
    }

    @Override
    public void onSingleTapConfirmed() {
        scrollActivity.toggleControls();
    }
}
