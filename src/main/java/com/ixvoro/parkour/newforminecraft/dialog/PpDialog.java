/*
 * Non-cancelable privacy-policy dialog that shows the policy text with a tappable link. When OK is
 * tapped it calls PreferencesUtil.setGdprShow, then starts LoadActivity and finishes the host
 * activity.
 */
package com.ixvoro.parkour.newforminecraft.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.LoadActivity;
import com.ixvoro.parkour.newforminecraft.util.PreferencesUtil;

public class PpDialog extends DialogFragment implements View.OnClickListener {

    private Activity mActivity;

    private CardView btnOk;

    private TextView tvPp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = getActivity();

        View v = inflater.inflate(R.layout.dialog_pp, container);

        btnOk = v.findViewById(R.id.cvOk);
        btnOk.setOnClickListener(this);

        tvPp = v.findViewById(R.id.tvPp);

        // The policy URL string is inserted as a format argument into the dialog text, which is
        // parsed as HTML; LinkMovementMethod makes its links tappable, and they are drawn in
        // white.
        String text = getString(R.string.dialog_pp_text, getString(R.string.privacy_policy_url));
        tvPp.setText(Html.fromHtml(text));
        tvPp.setMovementMethod(LinkMovementMethod.getInstance());
        tvPp.setLinkTextColor(Color.WHITE);

        // With back and outside taps disabled, the OK button is the way out, so next() runs before
        // the user moves on.
        setCancelable(false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return v;
    }

    @Override
    public void onClick(View v) {
        next();
    }

    private void next(){
        PreferencesUtil.setGdprShow(mActivity);
        mActivity.startActivity(new Intent(mActivity, LoadActivity.class));
        mActivity.finish();
    }
}
