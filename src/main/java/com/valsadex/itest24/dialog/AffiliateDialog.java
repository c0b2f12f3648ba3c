/*
 * Shows a title-less dialog inviting the user to the affiliate app. If the checkbox is ticked,
 * both buttons first write "false" to the affiliate-app preference. The action button then opens
 * AffiliateAppActivity and dismisses, while the close button only dismisses.
 */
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
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.main.AffiliateAppActivity;

public class AffiliateDialog extends DialogFragment {
    public static AffiliateDialog newInstance() {
        return new AffiliateDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_dialog_notify_affilate_app, container, false);
        // Must run here, before the dialog window receives its content view, because
        // requestFeature is rejected once content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        CheckBox checkBox = fragmentView.findViewById(R.id.checkbox_notshow_again);
        Button createAction = fragmentView.findViewById(R.id.button_action);
        Button closeDialog = fragmentView.findViewById(R.id.button_close);
        createAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticked checkbox takes effect only through one of the two buttons; dismissing
                // the dialog any other way stores nothing.
                if (checkBox.isChecked()) {
                    AppPreferences.setAffiliateApp(getContext(), "false");
                }
                Intent intent = new Intent(getContext(), AffiliateAppActivity.class);
                // Started before dismiss, while the fragment is still attached and getContext
                // still returns its host.
                getContext().startActivity(intent);
                dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    AppPreferences.setAffiliateApp(getContext(), "false");
                }
                dismiss();
            }
        });

        return fragmentView;
    }
}
