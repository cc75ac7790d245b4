/*
 * Non-cancelable dialog that downloads the current mod's file through ModLoadService and shows its
 * progress. The URL and a ResultReceiver travel in the service intent. The receiver reports back
 * here: progress codes update the percentage text and the bar, and a final code calls the
 * registered OnLoadDialogState and dismisses.
 */
package com.ixvoro.parkour.newforminecraft.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.ModLoadService;
import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.ModActivity;

public class LoadDialog extends DialogFragment {

    private ModActivity mActivity;

    private TextView tvProgress;
    private ProgressBar pb;

    /**
     * The instance is retained, so its download and receiver go on across a configuration change.
     */
    private boolean isLoadStarted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = (ModActivity) getActivity();


        View v = inflater.inflate(R.layout.dialog_load, container);

        tvProgress = v.findViewById(R.id.tvProgress);
        pb = v.findViewById(R.id.pb);


        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isLoadStarted guard stops a retained instance from starting a second download when
        // onActivityCreated runs again after recreation.
        if (!isLoadStarted) startLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    private void startLoad(){
        isLoadStarted = true;
        Intent intent = new Intent(getActivity(), ModLoadService.class);
        intent.putExtra(ModLoadService.URL, mActivity.getThisMod().file.url);
        // new Handler() binds to the looper of the calling thread, here the main thread from
        // onActivityCreated, so the view updates below run on the UI thread.
        intent.putExtra(ModLoadService.RECEIVER, new ResultReceiver(new Handler()){
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == ModLoadService.STATUS_PROCESS){
                    int progress = resultData.getInt(ModLoadService.PROGRESS);
                    // The value is shown as received, e.g. 42 gives "42%"; the bar measures it
                    // against its own max.
                    tvProgress.setText(progress + "%");
                    pb.setProgress(progress);
                }else if(resultCode == ModLoadService.STATUS_OK){
                    if(mOnLoadDialogState != null){
                        mOnLoadDialogState.onLoadSuccess();
                    }
                    // Uses dismissAllowingStateLoss because the result may arrive after the
                    // activity has saved its state, when dismiss() would throw.
                    dismissAllowingStateLoss();
                }else{
                    // Any code other than STATUS_PROCESS and STATUS_OK is treated as an error.
                    if(mOnLoadDialogState != null){
                        mOnLoadDialogState.onLoadError();
                    }
                    dismissAllowingStateLoss();
                }
            }
        });
        mActivity.startService(intent);
    }

    public interface OnLoadDialogState{
        void onLoadSuccess();
        void onLoadError();
    }

    private OnLoadDialogState mOnLoadDialogState;

    public void setOnLoadDialogState(OnLoadDialogState onLoadDialogState){
        mOnLoadDialogState = onLoadDialogState;
    }
}
