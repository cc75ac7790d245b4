/*
 * Feeds the guide's ViewPager one GuideFragment per position, built from that position.
 */
package com.ixvoro.parkour.newforminecraft.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvoro.parkour.newforminecraft.fragment.GuideFragment;

/**
 * One guide page for each tab of activity_guide.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    /**
     * GuideFragment uses the position as an index into R.array.guide_steps, so this must not
     * exceed that array's length.
     */
    private static final int PAGES = 3;

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
