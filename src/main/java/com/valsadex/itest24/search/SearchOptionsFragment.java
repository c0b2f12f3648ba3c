/*
 * Lets the user choose what to search for, lessons, documents or tests, with a radio group, and
 * exposes the choice through getCurrentParam. The starting choice comes from the "CURRENT_PARAM"
 * argument set by newInstance; later taps update currentParam through the listener.
 */
package com.valsadex.itest24.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valsadex.itest24.R;

public class SearchOptionsFragment extends Fragment {
    private RadioGroup optionGroup;
    private RadioButton lessonsButton;
    private RadioButton testButton;
    /**
     * Holds "LESSONS", "DOCUMENT" or "TEST" once the user changes the selection; the initial value
     * is replaced by the argument in onCreateView.
     */
    private String currentParam = "LESSONS";
    private RadioButton documentButton;

    public static SearchOptionsFragment newInstance(String param) {
        SearchOptionsFragment fragment = new SearchOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("CURRENT_PARAM", param);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchOptionsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_options, container, false);
        optionGroup = view.findViewById(R.id.radio_group_option_search);
        lessonsButton = view.findViewById(R.id.radio_lessons_search);
        testButton = view.findViewById(R.id.radio_test_search);
        documentButton = view.findViewById(R.id.radio_document_search);
        // If the argument is missing, getString returns null, the test button is checked below,
        // and currentParam stays null until the user picks an option.
        currentParam = getArguments().getString("CURRENT_PARAM");
        // Any value other than "LESSONS" or "DOCUMENT" checks the test button.
        if ("LESSONS".equals(currentParam)) {
            lessonsButton.setChecked(true);
            testButton.setChecked(false);
            documentButton.setChecked(false);
        } else if ("DOCUMENT".equals(currentParam)) {
            lessonsButton.setChecked(false);
            testButton.setChecked(false);
            documentButton.setChecked(true);
        } else {
            lessonsButton.setChecked(false);
            testButton.setChecked(true);
            documentButton.setChecked(false);
        }

        // The listener is attached after the initial setChecked calls, so setting up the buttons
        // does not trigger it and currentParam keeps the argument value until the user taps.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                if (id == R.id.radio_lessons_search) {
                    currentParam = "LESSONS";
                } else if (id == R.id.radio_document_search) {
                    currentParam = "DOCUMENT";
                } else {
                    currentParam = "TEST";
                }
            }
        });
        return view;
    }

    public String getCurrentParam() {
        return currentParam;
    }
}
