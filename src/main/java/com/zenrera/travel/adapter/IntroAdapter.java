/*
 * Supplies a ViewPager2 with three BannerFragment pages, each built from nothing but its page
 * index.
 */
package com.zenrera.travel.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zenrera.travel.fragment.BannerFragment;

public class IntroAdapter extends FragmentStateAdapter {

    public IntroAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return BannerFragment.newInstance(position);
    }
    @Override
    public int getItemCount() {
        // Because the count is hard-coded, createFragment is only ever asked for positions 0, 1
        // and 2.
        return 3; // 固定三页
    }
}
