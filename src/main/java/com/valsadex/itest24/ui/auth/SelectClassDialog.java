/*
 * Shows a list of subjects in a dialog and reports the one the user taps. newInstance puts the
 * list into the arguments and sets the callback directly on the instance. onCreate reads the list
 * back, onCreateView binds it to the inner SubjectAdapter, and every tap inside a row goes through
 * onClassSelected, which notifies the callback and closes the dialog. onResume sizes the window
 * each time the dialog becomes visible.
 */
package com.valsadex.itest24.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Subject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectClassDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private SubjectAdapter adapter;
    /**
     * Set only through setListener, not through the arguments bundle; onClassSelected calls it
     * directly.
     */
    private ActionCallback listener;

    /**
     * Stays the empty list if no arguments are present, so the adapter then shows no rows.
     */
    List<Itest24Subject> subjects = new ArrayList<>();

    public static SelectClassDialog newInstance(List<Itest24Subject> subjects, ActionCallback callBack) {
        SelectClassDialog frag = new SelectClassDialog();
        frag.setListener(callBack);

        Bundle bundle = new Bundle();
        // The cast needs the list to be Serializable, as ArrayList is; the list is read back under
        // the same "DATA" key in onCreate.
        bundle.putSerializable("DATA", (Serializable) subjects);
        frag.setArguments(bundle);
        return frag;
    }

    public void onClassSelected(Itest24Subject subject, int position) {

        // Sends the action name "SELECT_CLASS" with the subject id and the row position, then
        // closes the dialog, so one tap selects exactly once.
        listener.onItemAction("SELECT_CLASS",subject.getSubjectid(),position);
        dismiss();
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked; the content is whatever newInstance stored under "DATA".
            subjects = (List<Itest24Subject>) getArguments().getSerializable("DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_select_class, container, false);
        TextView buttonClose = view.findViewById(R.id.button_close);

        recyclerView = view.findViewById(R.id.recycler_items_class);
        // Declares that row changes do not resize the RecyclerView.
        recyclerView.setHasFixedSize(true);
        adapter = new SubjectAdapter(getContext(),subjects);
        recyclerView.setAdapter(adapter);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying before dividing keeps integer precision: a 2340-pixel-tall screen gives 2340
        // * 65 / 100 = 1521.
        int height = metrics.heightPixels * 65 / 100;
        int width = metrics.widthPixels;

        // Width is the full screen width capped at 1000 pixels, e.g. 1080 becomes 1000 while 720
        // stays 720.
        if(width>1000){
            width = 1000;
        }

        Window window = getDialog().getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Inner, not static, so its click handlers can call the dialog's onClassSelected.
     */
    public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {

        private Context context;
        private List<Itest24Subject> subjects = null;

        public SubjectAdapter(Context context, List<Itest24Subject> subjects) {
            this.context = context;
            this.subjects = subjects;
        }

        /**
         * The four click handlers are identical, so a tap on the background, image, name or
         * container all select the row.
         */
        private void onBackgroundClick(Itest24Subject subject,int position,View view) {
            onClassSelected(subject,position);
        }

        private void onImageClick(Itest24Subject subject,int position,View view) {
            onClassSelected(subject,position);
        }

        private void onNameClick(Itest24Subject subject,int position,View view) {
            onClassSelected(subject,position);
        }

        private void onItemContainerClick(Itest24Subject subject,int position,View view) {
            onClassSelected(subject,position);
        }

        @Override
        public void onBindViewHolder(final SubjectViewHolder holder, final int position) {

            // The position captured here is the one passed to onClassSelected when any part of the
            // row is tapped.
            final Itest24Subject subject = subjects.get(position);

            // The icon is looked up from the subject's name, not from its id.
            holder.image.setImageDrawable(ConstantKey.getDrawableClassIconMenu(subject.getSubjectName(),context));
            holder.name.setText(subject.getSubjectName());

            holder.itemContainer.setOnClickListener(v -> onItemContainerClick(subject, position, v));
            holder.background.setOnClickListener(v -> onBackgroundClick(subject, position, v));
            holder.image.setOnClickListener(v -> onImageClick(subject, position, v));
            holder.name.setOnClickListener(v -> onNameClick(subject, position, v));
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_layout, parent, false);
            return new SubjectViewHolder(view);

        }

        @Override
        public int getItemCount() {
            return subjects.size();
        }

        class SubjectViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView name;
            LinearLayout background;
            LinearLayout itemContainer;

            public SubjectViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.img_subject_image);
                name = itemView.findViewById(R.id.tv_subject_name);
                background = itemView.findViewById(R.id.linear_bg_subject);
                itemContainer = itemView.findViewById(R.id.linear_item_subject);
            }
        }
    }
}
