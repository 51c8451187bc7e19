/*
 * Feeds a ViewPager2 with one ViewFragment page per entry in the image list, so the page count
 * always follows the list size.
 */
package com.zenrera.travel.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zenrera.travel.fragment.ViewFragment;

import java.util.List;

public class ImageAdapter extends FragmentStateAdapter {

    private List<String> imgsList;

    public ImageAdapter(@NonNull FragmentActivity fragmentActivity, List<String> imgsList) {
        super(fragmentActivity);
        this.imgsList = imgsList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each page gets its own index together with the whole list rather than a single string.
        return ViewFragment.newInstance(position, imgsList);
    }
    @Override
    public int getItemCount() {
        return imgsList.size();
    }
}
