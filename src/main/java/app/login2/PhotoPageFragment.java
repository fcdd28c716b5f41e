/*
 * Displays one photo of a ViewPager gallery hosted by PhotoScrollActivity, showing a thumbnail
 * first and then the full-size image through Volley's ImageLoader. Before loading the page that is
 * current when its view is built, it asks AppConfig whether the logged-in user has photo
 * permission and whether this owner's photo is unlocked, and shows a VIP or payment dialog instead
 * when not. Each instance sets itself as the pager's page-change listener; on selection it writes
 * the shared static currentPosition and the activity's photoView, asks the activity to refresh its
 * panels, and repeats the permission dialogs.
 */
package app.login2;

import com.alsania.ui.R;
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
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

import app.common.AppPreferences;
import app.common.AppLog;
import app.common.LoginStore;

import app.db.AppConfig;

public class PhotoPageFragment extends Fragment implements ViewPager.OnPageChangeListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

    private NetworkImageView thumbView;
    private ImageViewTouch imageView;
    /**
     * Despite its name, this holds the user id passed to loadBigImage, which onResponse passes on
     * to recordPhotoView.
     */
    private int position = 0;
    private PhotoInfo photo;
    /**
     * True only when the full image was loaded for the current page with permission; then a
     * successful load records a photo view.
     */
    private boolean isCurrent;
    private LoginStore config;
    private LoginResultInfo loginInfo;
    private PhotoScrollActivity photoActivity;
    private int photoType;
    private int fuid;
    private int gender;
    private int index;
    private TextView errorText;
    private ImageLoader imageLoader;
    private AppConfig photoService;

    public static PhotoPageFragment newInstance(Bundle args) {
        Bundle mArgs = new Bundle(args);
        PhotoPageFragment mFragment = new PhotoPageFragment();
        mFragment.setArguments(mArgs);
        return mFragment;
    }

    /**
     * Error replies only set the failure text; the thumbnail stays visible.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            errorText.setText(R.string.netImgLoadFailed);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
            imageView.setImageBitmap(response.getBitmap());
            Animation anim = AnimationUtils.loadAnimation(ShowSelfApp.getInstance(), R.anim.photo_up_from_bottom);
            imageView.startAnimation(anim);
            errorText.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Pages loaded in the background, or photo types 1 and 4, never record a view.
            if (isCurrent) {
                photoService.recordPhotoView(position, photo.getUid(), "2");
            }
        }

    };

    /**
     * Must run after onCreateView has created imageView; a null photo or null big URL loads
     * nothing.
     */
    private void loadBigImage(int uid, boolean isCurrent) {
        this.position = uid;
        this.isCurrent = isCurrent;
        if (photo != null && photo.getBigUrl() != null) {
            imageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
        }
    }

    private void loadSmallImage() {
        if (photo != null && photo.getUrl() != null) {
            thumbView.setImageUrl(photo.getUrl(), imageLoader);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, photo stays null and the type and ids stay 0, so no image is loaded
        // and the type checks see 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            photo = (PhotoInfo) arguments.getSerializable("photo");
            photoType = arguments.getInt("photoType");
            fuid = arguments.getInt("fuid");
            gender = arguments.getInt("gender");
            index = arguments.getInt("index");
        }

        // The host must be a PhotoScrollActivity; the casts here and on the container tie this
        // fragment to that activity and a ViewPager parent.
        photoActivity = (PhotoScrollActivity) getActivity();

        imageLoader = ImageLoader.getInstance(photoActivity);
        photoService = AppConfig.getInstance();
        loginInfo = AppPreferences.loadLoginInfo(getActivity());
        config = LoginStore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int currentItem;
        int photoDataType = 0;
        boolean hasPermissionAll, hasPermission;
        View rootView = inflater.inflate(R.layout.photo_scroll_item, null);

        imageView = (ImageViewTouch) rootView.findViewById(R.id.image_view);
        thumbView = (NetworkImageView) rootView.findViewById(R.id.thumb_view);
        errorText = (TextView) rootView.findViewById(R.id.error_img);

        imageView.setSingleTapListener(this);

        ((ViewPager) container).setOnPageChangeListener(this);
        // Setting the listener replaces any earlier one, so the fragment whose view was built last
        // receives onPageSelected.
        currentItem = ((ViewPager) container).getCurrentItem();
        // Only the page that is current when its view is built goes through the permission check;
        // other pages load in the background without recording a view.
        if(index == currentItem){
            // photo types 1 and 4 are shown without a permission check
            if (photoType == 1 || photoType == 4) {
                photoDataType = 1;
            } else {
                photoDataType = 0;
            }

            hasPermissionAll = photoService.hasPhotoPermission(loginInfo.getUserId());
            hasPermission = photoService.isPhotoUnlocked("2", loginInfo.getUserId(), fuid);
            // When the user has photo permission and the photo is unlocked, the image loads and
            // the view is recorded. For types 2 and 5 the dialog uses the gender from the
            // arguments, and for type 3 the photo's own gender. A type outside these gets neither
            // an image nor a dialog.
            if (photoDataType == 0) {
                if (hasPermissionAll) {
                    if (hasPermission) {
                        loadSmallImage();
                        loadBigImage(loginInfo.getUserId(), true);
                    } else if (photoType == 2 || photoType == 5) {
                        Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(114, gender, loginInfo.getGender(), "0"), getString(R.string.service_payment), null);
                    } else if (photoType == 3) {
                        Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(114, photo.getGender(), loginInfo.getGender(), "0"), getString(R.string.service_payment), null);
                    }
                } else {
                    Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(110, 0, loginInfo.getGender(), "" + config.getVip()), getString(R.string.service_openvip), null);
                }
            } else {
                loadSmallImage();
                loadBigImage(loginInfo.getUserId(), false);
            }
        }else {
            loadSmallImage();
            loadBigImage(loginInfo.getUserId(), false);
        }
        // Compares the photo's index in the activity's list with the shared current position, so
        // the activity's photoView points at the visible page.
        boolean isCurrent = photoActivity.photoList.indexOf(photo) == PhotoScrollActivity.currentPosition;
        if (isCurrent) {
            photoActivity.photoView = imageView;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logError("Fragment", "onDestroy");
        // Clears both views' bitmaps when the fragment is destroyed.
        imageView.setImageBitmap(null);
        thumbView.setImageBitmap(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        AppLog.logError("Fragment", "onLowMemory");
        System.gc();
    }

    @Override
    public void onSingleTapConfirmed() {

        // A single tap on the photo shows or hides the activity's controls.
        photoActivity.toggleControls();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentItem) {
        // Only the fragment holding the selected photo hands its imageView to the activity.
        if (photoActivity.photoList.indexOf(photo) == currentItem) {
            photoActivity.photoView = imageView;
        }
        // The static position is shared by all pages and read back in onCreateView.
        PhotoScrollActivity.currentPosition = currentItem;
        photoActivity.updateAudioPanel();
        photoActivity.refreshPageState();
        photoActivity.updateCounters();
        boolean hasPermissionAll, hasPermission;
        int photoDataType = 0;

        // The same checks as in onCreateView, but this path only shows dialogs; it never loads an
        // image or records a view.
        if (photoType == 1 || photoType == 4) {
            photoDataType = 1;
        } else {
            photoDataType = 0;
        }

        hasPermissionAll = photoService.hasPhotoPermission(loginInfo.getUserId());
        hasPermission = photoService.isPhotoUnlocked("2", loginInfo.getUserId(), fuid);
        if (photoDataType == 0) {
            if (hasPermissionAll) {
                if (!hasPermission) {
                    if (photoType == 2 || photoType == 5) {
                        Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(114, gender, loginInfo.getGender(), "0"), getString(R.string.service_payment), null);
                    } else if (photoType == 3) {
                        Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(114, photo.getGender(), loginInfo.getGender(), "0"), getString(R.string.service_payment), null);
                    }
                }
            } else {
                Utils.showVipDialog(getActivity(), photoService.buildPermissionMessage(110, 0, loginInfo.getGender(), "" + config.getVip()), getString(R.string.service_openvip), null);
            }
        }
    }
}
