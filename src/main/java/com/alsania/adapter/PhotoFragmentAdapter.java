/*
 * Creates an ImageDetailFragment for each photo, passing the photo and its index in a Bundle. As a
 * FragmentStatePagerAdapter, it may destroy off-screen fragments and keep only their saved state.
 */
package com.alsania.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.fragments.ImageDetailFragment;

import java.util.List;

public class PhotoFragmentAdapter extends FragmentStatePagerAdapter {
    public List<PhotoInfo> photos;
    public Bundle args;

    public PhotoFragmentAdapter(FragmentManager fragmentManager, List<PhotoInfo> photos, Bundle args) {
        super(fragmentManager);
        this.photos = photos;
        this.args = args;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Any other keys already in args are carried into every page along with photo and index.
        args.putSerializable("photo", this.photos.get(position));
        args.putInt("index", position);
        return ImageDetailFragment.newInstance(args);
    }
}
