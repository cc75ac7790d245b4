/*
 * Creates a guide page from a section number and, when its view is built, shows the entry of
 * R.array.guide_steps at that number in a layout whose root is a TextView.
 */
package com.ixvoro.parkour.newforminecraft.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvoro.parkour.newforminecraft.R;

/**
 * One step of the guide: the text of R.array.guide_steps at its section number.
 */
public class GuideFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The number is kept in the arguments, not a field, so the fragment manager can recreate the
     * page with it after a rotation.
     */
    public static GuideFragment newInstance(int sectionNumber) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = (TextView) inflater.inflate(R.layout.fragment_guide, container, false);
        // An index past the end of the array throws here; GuidePagerAdapter only passes 0 to 2.
        tv.setText(getResources().getStringArray(R.array.guide_steps)[getArguments().getInt(ARG_SECTION_NUMBER)]);
        return tv;
    }
}
