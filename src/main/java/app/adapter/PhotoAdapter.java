/*
 * Shows the photos of one user's album as cells whose height is fixed at three sevenths of the
 * screen height, loading each image through the Volley ImageLoader. Photos come from the
 * ActivityUser passed to the constructor, or from update, which also sets the photo type and the
 * minimum-photo value. Tapping a cell starts PhotoScrollActivity with the tapped position and the
 * user's details in a bundle.
 */
package app.adapter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.luck.picture.lib.R;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {
	private ArrayList<PhotoInfo> photos;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private int phototype = 0;
	private int minPhoto;
	private ActivityUser user;
	private int fuid;
	public PhotoAdapter(Context context,ActivityUser users,int fuid,int phototype) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null user or null album leaves photos null, which getCount and getItem treat as an
		// empty list.
		if(users != null && users.getAlbum() != null)
			this.photos =users.getAlbum();
		else
			photos=null;
		this.user=users;
		this.fuid=fuid;
		this.phototype=phototype;
		imageLoader = ImageLoader.getInstance(context);
		WindowManager wm = (WindowManager)context
                .getSystemService(Service.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        // Multiplying before dividing keeps integer precision; for example, a 1920-pixel-high
        // display gives 3*1920/7 = 822.
        itemHeight = 3*display.getHeight()/7;
	}

	@Override
	public PhotoInfo getItem(int position) {
		if(photos != null)
			return photos.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces all the bound data at once and redraws. minPhoto is only set here, so it stays 0
	 * until the first update.
	 */
	public void update(ArrayList<PhotoInfo> photos,ActivityUser user,int photoType,int min_photo) {
		this.minPhoto = min_photo;
		this.phototype=photoType;
		this.photos = photos;
		this.user=user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(photos != null)
			return photos.size();
		else
			return 0;
	}
	private int itemHeight;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoInfo info = getItem(position);
		
    	PhotoHolder holder;
    	// The height is applied only when a cell is inflated, since itemHeight is the same for
    	// every cell and recycled cells keep it.
    	if(convertView == null){
    		holder = new PhotoHolder();
    		convertView = inflater.inflate(2131492893, null,false);
    		holder.image = (ImageView)convertView.findViewById(2131297873);
    		LayoutParams param = convertView.findViewById(R.id.layout).getLayoutParams();
    		param.height = itemHeight;
    		convertView.findViewById(2131297337).setVisibility(View.GONE);
    		convertView.setTag(holder);
    	}else{
    		holder = (PhotoHolder)convertView.getTag();
    	}
    	if(info != null) {
	    	imageLoader.displayImage(info.getUrl(), holder.image,2131232621);
	    	// A new listener on each bind captures this cell's photo and position, so the click
	    	// follows the photo now bound to a recycled view.
	    	convertView.setOnClickListener(new PhotoClickListener(info,position));
    	}
		return convertView;
	}
	private class PhotoClickListener implements OnClickListener{
		private PhotoInfo photo;
		private int position;
		public PhotoClickListener(PhotoInfo photo,int position){
			this.photo=photo;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// index tells the scroll screen which photo to start on. The name, gender, aname and
			// avatar come from the user set last, so user must not be null when a cell is tapped.
			Intent intent = new Intent(context,PhotoScrollActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", position);
			bundle.putInt("phototype", phototype);
			bundle.putInt("min_photo", minPhoto);
			bundle.putString("fnickname", user.getNickname());
			bundle.putInt("gender",user.getGender());
			bundle.putString("aname",user.getAname());
			bundle.putString("favatar", user.getAvatar());
			bundle.putInt("fuid", fuid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		
	}
	private class PhotoHolder{
		ImageView image;
	}

}
