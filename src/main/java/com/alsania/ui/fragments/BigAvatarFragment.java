/*
 * Dialog that shows one photo. The small image from the photo's url appears at once while the
 * large one loads from its big url. When the large bitmap arrives it replaces the thumbnail with a
 * grow animation and fit-to-screen display; on failure a retry message is shown instead. A single
 * tap dismisses the dialog, and both bitmaps are released when it is destroyed.
 */
package com.alsania.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

import app.util2.ImageViewUtils;

public class BigAvatarFragment extends DialogFragment implements
        ImageViewTouch.OnImageViewTouchSingleTapListener {

    /**
     * 小图URL. 大图URL
     */
    private PhotoInfo photo;
    /**
     * 图片加载失败。 图片视图。
     */
    private TextView errorText;
    private ImageViewTouch imageView;
    /**
     * 图像加载器。 缩略图视图。 图像列表器。
     */
    private NetworkImageView thumbnailView;
    private ImageLoader imageLoader = null;
    /**
     * Receives both the immediate answer and the network result for the large image.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

        public void onErrorResponse(VolleyError error) {
            errorText.setText(R.string.load_fail_retry);
        }

        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley first calls back at once with no bitmap when the image is not cached;
            // returning here keeps the thumbnail showing until the real result arrives.
            if (response.getBitmap() == null) {
                return;
            }
            ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
            Animation an = AnimationUtils.loadAnimation(ShowSelfApp.getInstance(), R.anim.grow_alpha_from_zero_x_y);
            imageView.startAnimation(an);
            errorText.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }

    };

    /**
     * The photo travels in the arguments under "photo", so it survives recreation; onCreate reads
     * it back from there, so create this fragment only through this method.
     */
    public static BigAvatarFragment newInstance(PhotoInfo photo) {
        BigAvatarFragment f = new BigAvatarFragment();
        Bundle b = new Bundle();
        b.putSerializable("photo", photo);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so the loader exists before onCreateView starts both loads.
        imageLoader = ImageLoader.getInstance(getActivity());
        photo = (PhotoInfo) getArguments().getSerializable(
                "photo");
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.dialog_bigavatar);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.avatar_dialog, null, false);
        imageView = (ImageViewTouch) v.findViewById(R.id.avatar_imagepager_item_image);
        thumbnailView = v.findViewById(R.id.avatar_imagepager_item_thumbnail);
        errorText = v.findViewById(R.id.avatar_imagepager_item_loadfailedtext);
        imageView.setSingleTapListener(this);
        // The thumbnail is requested before the big image, so something shows while the large one
        // loads.
        loadThumbnail();
        loadBigImage();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both views' bitmaps so the images are not held after the dialog is gone.
        ImageViewUtils.setBitmapSafe(imageView, null);
        ImageViewUtils.setBitmapSafe(thumbnailView, null);
    }

    /**
     * 加载缩略图像。请尝试检索此项目的缩略图像，并在可用时将其显示给用户。
     */
    private void loadThumbnail() {
        // A missing photo or url leaves the thumbnail empty and shows no error.
        if (photo != null && photo.getUrl() != null) {
            thumbnailView.setImageUrl(photo.getUrl(), imageLoader);
        }
    }

    /**
     * 加载大图像，加载成功后隐藏缩略图。
     */
    private void loadBigImage() {
        if (photo != null && photo.getBigUrl() != null) {
            imageView.setImageUrl(photo.getBigUrl(), imageLoader,
                    imageListener);
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        // Any confirmed single tap on the image closes the dialog.
        dismiss();
    }
}
