/*
 * Holds the views of one row inflated from R.layout.item, each looked up once by id so that
 * binding does not search the layout again.
 */
package com.ixvoro.parkour.newforminecraft.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.parkour.newforminecraft.R;

public class ModViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout cl;
    public TextView tv;
    public ImageView iv;
    public ImageView ivHeart;
    public LinearLayout ll;
    /**
     * An id that is missing from the layout leaves the matching field null.
     */
    public ModViewHolder(View view)
    {
        super(view);
        cl = view.findViewById(R.id.cl);
        tv = view.findViewById(R.id.tv);
        iv = view.findViewById(R.id.iv);
        ivHeart = view.findViewById(R.id.ivHeart);
        ll = view.findViewById(R.id.ll);
    }
}
