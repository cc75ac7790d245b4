/*
 * Untitled confirmation dialog for leaving the app, hosted by MainActivity. Showing it and tapping
 * either button each send an event tag through the activity's config.metrica. Yes calls the
 * registered OnExitListener, if there is one, before dismissing; No only dismisses.
 */
package com.ixvoro.parkour.newforminecraft.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;

public class ExitDialog extends DialogFragment implements View.OnClickListener {

    private MainActivity mActivity;

    private TextView tvBtnYes, tvBtnNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = (MainActivity) getActivity();

        View v = inflater.inflate(R.layout.dialog_exit, container);

        tvBtnYes = v.findViewById(R.id.tvBtnYes);
        tvBtnYes.setOnClickListener(this);

        tvBtnNo = v.findViewById(R.id.tvBtnNo);
        tvBtnNo.setOnClickListener(this);

        // Removes the title bar; this works here because the dialog's content view is not yet set
        // when onCreateView runs.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mActivity.getData().config.metrica.send(mActivity, "ExitDialog");
        return v;
    }

    public interface OnExitListener{
        void onExit();
    }

    private OnExitListener mOnExitListener;

    /**
     * Only one listener is kept, and a new call replaces it; with null, Yes only dismisses.
     */
    public void setOnExitListener(OnExitListener onExitListener){
        mOnExitListener = onExitListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvBtnYes){
            mActivity.getData().config.metrica.send(mActivity, "ExitDialog:Yes");
            if(mOnExitListener != null){
                mOnExitListener.onExit();
            }
            dismiss();
        }else{
            // Any clicked id other than tvBtnYes ends up here, so tvBtnNo counts as No.
            mActivity.getData().config.metrica.send(mActivity, "ExitDialog:No");
            dismiss();
        }
    }
}
