/*
 * Full-screen dialog for one photo passed in the arguments. A thumbnail is requested into a
 * NetworkImageView, and the large image is requested into a zoomable view in the same step. When
 * the large image arrives, it is shown with an animation and the thumbnail and hint are hidden; if
 * the request fails, the hint text is changed and the thumbnail stays visible. A single tap closes
 * the dialog.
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

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.zoom.ImageViewTouch;
import com.alsania.utils.zoom.ImageViewTouchBase;

public class PhotoViewDialog extends DialogFragment implements ImageViewTouch.OnImageViewTouchSingleTapListener{
	private PhotoInfo photo;
	private ImageViewTouch imageView;
	private NetworkImageView thumbView;
	private TextView hintView;
	private ImageLoader imageLoader;

	
	/**
	 * Listener for the large image only; the thumbnail request is made without one.
	 */
	private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
			hintView.setText(2131820828);
		}
		
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			imageView.setImageBitmap(response.getBitmap());

			 Animation animation = AnimationUtils.loadAnimation(ShowSelfApp.getInstance(), 2130772078);
			 imageView.startAnimation(animation);
			hintView.setVisibility(View.GONE);
			thumbView.setVisibility(View.GONE);
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	};
	
	public static PhotoViewDialog newInstance(PhotoInfo photo){
		
		PhotoViewDialog dialog = new PhotoViewDialog();
		Bundle bundle = new  Bundle();
		bundle.putSerializable("photo", photo);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	/**
	 * Skipped without any message when photo or its large-image URL is null.
	 */
	private void loadBigImage(){
		if(photo != null && photo.getBigUrl() != null){
			imageView.setImageUrl(photo.getBigUrl(), imageLoader, imageListener);
		}
	}
	
	private void loadThumbnail(){
		if(photo != null && photo.getUrl() != null){
			thumbView.setImageUrl(photo.getUrl(), imageLoader);
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView, which uses it to start both requests.
		imageLoader = ImageLoader.getInstance(getActivity());
		Bundle args = getArguments();
		photo = (PhotoInfo)args.getSerializable("photo");
		setStyle(2131887228, android.R.style.Theme_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(2131492977, null, false);
		imageView = (ImageViewTouch)rootView.findViewById(2131297338);
		thumbView = (NetworkImageView)rootView.findViewById(2131297768);
		hintView = (TextView)rootView.findViewById(2131300136);
		imageView.setSingleTapListener(this);
		// The thumbnail is requested first so something is shown while the large image loads.
		loadThumbnail();
		loadBigImage();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops both bitmaps when the dialog is destroyed.
		imageView.setImageBitmap(null);
		thumbView.setImageBitmap(null);
	}

	@Override
	public void onSingleTapConfirmed() {
		dismiss();
	}

}
