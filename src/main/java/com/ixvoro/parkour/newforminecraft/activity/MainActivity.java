/*
 * Builds the main screen. The stored mods go to DataViewModel, and two ListFragments are paged in
 * a ViewPager that is kept in step with a TabLayout. Every edit of the search field goes to the
 * view model, so both pages filter together. On a fresh start it opens NoMcpeDialog when
 * FinishDialog.isExistMcpe returns false, then starts ads and sends a metrica event. onResume
 * resumes the banner, and back opens ExitDialog, whose exit listener finishes the activity.
 */
package com.ixvoro.parkour.newforminecraft.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.dialog.ExitDialog;
import com.ixvoro.parkour.newforminecraft.dialog.FinishDialog;
import com.ixvoro.parkour.newforminecraft.dialog.NoMcpeDialog;
import com.ixvoro.parkour.newforminecraft.fragment.ListFragment;
import com.ixvoro.parkour.newforminecraft.model.Ads;
import com.ixvoro.parkour.newforminecraft.viewmodel.DataViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * The mod list in two tabs, all and best, with a search field that filters both. Back asks before
 * exiting.
 */
public class MainActivity extends BaseDataActivity {

    /**
     * Scoped to this activity, so ViewModelProviders returns the same instance after a rotation;
     * initMods still runs on every onCreate.
     */
    private DataViewModel dataViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The lists must be set before the pages observe them.
        dataViewModel = ViewModelProviders.of(this).get(DataViewModel.class);
        dataViewModel.initMods(getData().mods);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager mViewPager = findViewById(R.id.container);
        // Positions go straight to ListFragment.newInstance: 0 is the full list and 1 the
        // favourites, as the tests show.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // The two listeners below pair pages and tabs by index, so this count and the
                // layout's tab count should agree.
                return 2;
            }
        });
        // A swipe selects the matching tab here, and a tab tap moves the page on the next line, so
        // each side follows the other.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        EditText etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clearing to empty, which the tests show
                // restores both full lists; matching ignores case.
                dataViewModel.setSearchText(MainActivity.this, s.toString());
            }
        });

        // savedInstanceState is null only on a fresh start, so the dialog is not offered again
        // after a rotation, when the fragment manager restores any dialog already shown.
        if (savedInstanceState == null && !FinishDialog.isExistMcpe(this)) {
            new NoMcpeDialog().show(getSupportFragmentManager(), "NoMcpeDialog");
        }

        initAds();
        getData().config.metrica.send(this, "MainActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads.resumeBanner(this);
    }

    @Override
    public void onBackPressed() {
        ExitDialog dialog = new ExitDialog();
        // Finishing waits for the dialog's yes; a no only dismisses the dialog and the activity
        // stays.
        dialog.setOnExitListener(this::finish);
        dialog.show(getSupportFragmentManager(), "ExitDialog");
    }
}
