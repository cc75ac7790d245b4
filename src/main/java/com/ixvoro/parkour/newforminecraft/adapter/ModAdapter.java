/*
 * Shows a list of Mod records as RecyclerView rows, each with an image loaded by Glide, a name and
 * a heart icon for favourite state. Tapping a row stores that mod's id on MainActivity through
 * setThisModId and then starts ModActivity. Tapping the heart calls Mod.changeBest and then
 * DataViewModel.changeData; the ViewModel comes from ViewModelProviders and is scoped to the host
 * activity.
 */
package com.ixvoro.parkour.newforminecraft.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.activity.ModActivity;
import com.ixvoro.parkour.newforminecraft.adapter.viewholder.ModViewHolder;
import com.ixvoro.parkour.newforminecraft.model.Mod;
import com.ixvoro.parkour.newforminecraft.viewmodel.DataViewModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ModAdapter extends RecyclerView.Adapter<ModViewHolder> implements View.OnClickListener{

    private MainActivity mContext;
    private RecyclerView mRecyclerView;
    private List<Mod> mMods;
    private DataViewModel dataViewModel;

    public ModAdapter(MainActivity context, RecyclerView recyclerView)
    {
        mContext = context;
        mRecyclerView = recyclerView;
        mMods = new ArrayList<>();
        dataViewModel = ViewModelProviders.of(mContext).get(DataViewModel.class);

    }

    /**
     * Keeps the caller's list reference itself, not a copy, and redraws every row.
     */
    public void setMods(List<Mod> mods) {
        mMods = mods;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ModViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item, viewGroup, false);
        ModViewHolder holder = new ModViewHolder(view);
        // This adapter is the single listener for every row; onClick maps the tapped view back to
        // its position, so no per-row state is stored.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ModViewHolder viewHolder, int i) {
        final Mod thisMod = mMods.get(i);

        Glide.with(mContext).load(thisMod.img.url).into(viewHolder.iv);
        viewHolder.tv.setText(thisMod.name);

        // Only row 0 gets a 16 dp top margin converted to pixels, e.g. 32 px at density 2.0. Every
        // other row is set back to 0 because a recycled holder may still carry row 0's margin.
        int topMargin = 0;
        if(i == 0){
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            topMargin = (int) (16 * displayMetrics.density);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.ll.getLayoutParams();
        layoutParams.topMargin = topMargin;

        // A fresh listener is set on each bind and captures this row's Mod, so a recycled holder
        // never toggles the mod it showed before.
        viewHolder.ivHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisMod.changeBest(mContext);
                dataViewModel.changeData(mContext);
            }
        });

        changeIvBest(viewHolder.ivHeart, thisMod);
    }

    @Override
    public int getItemCount() {
        return mMods.size();
    }

    @Override
    public void onClick(View view) {
        int itemPosition = mRecyclerView.getChildLayoutPosition(view);
        Mod mod = mMods.get(itemPosition);
        mContext.setThisModId(mod.id);
        mContext.startActivity(new Intent(mContext, ModActivity.class));
    }

    /**
     * Shows the filled heart when isBest is true and the outline otherwise; this runs on every
     * bind, so recycled rows show the current state.
     */
    private void changeIvBest(ImageView ivHeart, Mod mod){
        if (mod.isBest(mContext)){
            ivHeart.setImageResource(R.mipmap.ic_heart_fill);
        }else
            ivHeart.setImageResource(R.mipmap.ic_heart);
    }
}
