/*
 * Shows the guide as pages in a ViewPager driven by GuidePagerAdapter, with a TabLayout kept in
 * step in both directions. The back label goes back, and opening the screen sets up ads, shows an
 * interstitial and sends a "GuideActivity" analytics event.
 */
package com.ixvoro.parkour.newforminecraft.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.adapter.GuidePagerAdapter;
import com.ixvoro.parkour.newforminecraft.model.Ads;
import com.google.android.material.tabs.TabLayout;

public class GuideActivity extends BaseDataActivity {


    private TabLayout tabLayout;
    private TextView tvBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        tabLayout = findViewById(R.id.tabLayout);
        tvBack=findViewById(R.id.tvBack);
        tvBack.setOnClickListener(v -> onBackPressed());
        GuidePagerAdapter mSectionsPagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping moves the selected tab, and the next line makes tab taps move the pager; each
        // listener covers one direction.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Does nothing if ads were already initialized earlier in the process.
        initAds();
        Ads.showInterstitial(this);
        getData().config.metrica.send(this, "GuideActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed on every return to this screen.
        Ads.resumeBanner(this);
    }

}
