/*
 * Shows one of two mod lists in a vertical RecyclerView, chosen by the section number given to
 * newInstance. Section 0 follows the view model's search results; any other number follows its
 * best-marked results. The DataViewModel is taken from the host activity, so every ListFragment in
 * that activity shares one instance and sees the same filtered lists. Each LiveData change hands
 * the new list to ModAdapter, and each resume asks the view model to publish both lists again.
 */
package com.ixvoro.parkour.newforminecraft.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.adapter.ModAdapter;
import com.ixvoro.parkour.newforminecraft.model.Mod;
import com.ixvoro.parkour.newforminecraft.viewmodel.DataViewModel;

import java.util.List;

public class ListFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private DataViewModel dataViewModel;
    private MainActivity mainActivity;
    private ModAdapter modAdapter;
    private RecyclerView rv;

    public ListFragment() {
    }

    /**
     * Create the fragment with this method rather than the bare constructor, because onCreateView
     * reads the section number from the arguments set here.
     */
    public static ListFragment newInstance(int sectionNumber) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataViewModel = ViewModelProviders.of(getActivity()).get(DataViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv.setHasFixedSize(true);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        modAdapter = new ModAdapter(mainActivity, rv);
        rv.setAdapter(modAdapter);
        // Section 0 observes the search list; every other value observes the best list.
        if (getArguments().getInt(ARG_SECTION_NUMBER) == 0)
            dataViewModel.getModsSearch().observe(this, new Observer<List<Mod>>() {
                @Override
                public void onChanged(List<Mod> mods) {
                    modAdapter.setMods(mods);
                }
            });
        else
            dataViewModel.getModsBestSearch().observe(this, new Observer<List<Mod>>() {
                @Override
                public void onChanged(List<Mod> mods) {
                    modAdapter.setMods(mods);
                }
            });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes both lists again, so changes to best marks made since the last publish appear
        // when this page returns.
        dataViewModel.changeData(mainActivity);
    }
}
