package com.valsadex.itest24.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.valsadex.itest24.R;
import com.valsadex.itest24.util.PreferenceHelper;
import com.valsadex.itest24.view.activity.main.AffiliateAppActivity;

public class AffiliateDialog extends DialogFragment {
    public static AffiliateDialog newInstance() {
        return new AffiliateDialog();
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_dialog_notify_affilate_app, container, false);
        s2().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        CheckBox checkBox = fragmentView.findViewById(R.id.checkbox_notshow_again);
        Button createAction = fragmentView.findViewById(R.id.button_action);
        Button closeDialog = fragmentView.findViewById(R.id.button_close);
        createAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    PreferenceHelper.setShowAffiliateApp(v(), "false");
                }
                Intent intent = new Intent(v(), AffiliateAppActivity.class);
                v().startActivity(intent);
                q2();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    PreferenceHelper.setShowAffiliateApp(v(), "false");
                }
                q2();
            }
        });

        return fragmentView;
    }
}
