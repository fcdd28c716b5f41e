/*
 * Supplies one PhotoPageFragment per photo to a view pager.
 */
package app.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.login2.PhotoPageFragment;
import com.alsania.domain.PhotoInfo;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private List<PhotoInfo> photos;
    private Bundle arguments;
    
	public PhotoPagerAdapter(FragmentManager fm, List<PhotoInfo> photos, Bundle arguments) {
		super(fm);
		this.photos = photos;
		this.arguments = arguments;
	}

	@Override
	public int getCount() {
		
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Fragment getItem(int position) {
	    // The same Bundle instance is written on every call, receiving the photo and its index
	    // before newInstance.
	    arguments.putSerializable("photo", photos.get(position));
	    arguments.putInt("index", position);
		return PhotoPageFragment.newInstance(arguments);
	}
	
}
