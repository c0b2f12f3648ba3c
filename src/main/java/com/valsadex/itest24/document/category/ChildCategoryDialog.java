/*
 * Shows a centered dialog that lists the documents of one category, one row per child category,
 * and hands the tapped document back through an ActionCallback. newInstance puts the list into the
 * arguments Bundle and keeps the callback in a field. onCreate reads the list back and, if no
 * callback was set, uses the parent fragment instead. onCreateView builds a ChildCategoryAdapter
 * over that list. Every clickable view of a row leads to onChildCategorySelected, which reports
 * the document under the key SELECT_DOCUMENT_CHILD_CATEGORY and then closes the dialog, while
 * onResume sizes the window each time it runs.
 */
package com.valsadex.itest24.document.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.valsadex.itest24.model.Itest24Document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChildCategoryDialog extends DialogFragment {
    private ChildCategoryAdapter adapter;
    /**
     * Holds the list read from the arguments in onCreate; the adapter built in onCreateView keeps
     * a reference to this same list object.
     */
    List<Itest24Document> documents = new ArrayList<>();
    /**
     * Kept only as a field and not in the Bundle, so after the system recreates the dialog it
     * stays null until onCreate takes the parent fragment.
     */
    private ActionCallback listener;
    private RecyclerView itemsRecycler;
    private TextView titleText;

    public static ChildCategoryDialog newInstance(List<Itest24Document> documents,
                                                  ActionCallback listener) {
        ChildCategoryDialog fragment = new ChildCategoryDialog();
        fragment.setListener(listener);
        Bundle bundle = new Bundle();
        // The cast needs the passed list to implement Serializable, as the ArrayList groups built
        // by DocumentHomeFragment do; passing it through the arguments lets onCreate read it again
        // after a recreation.
        bundle.putSerializable("DATA", (Serializable) documents);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: it yields whatever newInstance stored under DATA, or null if nothing
            // was stored under that key.
            documents = (List<Itest24Document>) getArguments().getSerializable("DATA");
        }
        // Rebuilt by the system (rotation, process restore), the dialog reports to the fragment
        // that shows it.
        if (listener == null && getParentFragment() instanceof ActionCallback) {
            listener = (ActionCallback) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_select_class, container,
                false);
        TextView closeText = rootView.findViewById(R.id.button_close);
        titleText = rootView.findViewById(R.id.tv_header);
        itemsRecycler = rootView.findViewById(R.id.recycler_items_class);
        itemsRecycler.setHasFixedSize(true);

        // Runs after onCreate has filled documents; the adapter is an inner class, so its row
        // clicks call straight back into this dialog.
        adapter = new ChildCategoryAdapter(getContext(), documents);
        itemsRecycler.setAdapter(adapter);

        titleText.setText(getString(R.string.title_dialog_select_child_category_document));

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Dialog takes 65% of the screen height and at most 1000px of its width
        int screenHeight = displaymetrics.heightPixels;
        // Example: a 1080x1920 display gives a height of 1920 * 65 / 100 = 1248 and a width
        // clamped to 1000, while a 720px-wide display keeps a width of 720.
        int fragmentHeight = screenHeight * 65 / 100;
        int screenWidth = displaymetrics.widthPixels > 1000 ? 1000 : displaymetrics.widthPixels;

        // Because this runs in onResume, the size is recomputed from the current display whenever
        // the dialog comes back, for example after a rotation.
        Window window = getDialog().getWindow();
        window.setLayout(screenWidth, fragmentHeight);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Called by newInstance; a listener set here takes precedence over the parent-fragment
     * fallback in onCreate.
     */
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * The listener is told first and dismiss() runs after it. The listener must be set before any row is
     * tapped.
     */
    public void onChildCategorySelected(Itest24Document object, int position) {
        // The key is the one DocumentHomeFragment.onItemAction matches to open the document list
        // for the chosen child category.
        listener.onItemAction("SELECT_DOCUMENT_CHILD_CATEGORY", object, position);
        dismiss();
    }

    /**
     * Declared as a non-static inner class so that its click handlers can reach the enclosing
     * dialog's onChildCategorySelected.
     */
    public class ChildCategoryAdapter
            extends RecyclerView.Adapter<ChildCategoryAdapter.ChildCategoryViewHolder> {
        /**
         * Shadows the dialog's field and is set by the constructor to the same list object the
         * dialog passes in.
         */
        private List<Itest24Document> documents = null;
        private Context context;

        public ChildCategoryAdapter(Context context, List<Itest24Document> documents) {
            this.context = context;
            this.documents = documents;
        }

        /**
         * All four handlers do the same thing, so a tap on the row, its background, its icon or
         * its name selects the document.
         */
        private void onItemLayoutClicked(Itest24Document object, int position, View v) {
            onChildCategorySelected(object, position);
        }
        private void onBackgroundClicked(Itest24Document object, int position, View v) {
            onChildCategorySelected(object, position);
        }
        private void onImageClicked(Itest24Document object, int position, View v) {
            onChildCategorySelected(object, position);
        }
        private void onNameClicked(Itest24Document object, int position, View v) {
            onChildCategorySelected(object, position);
        }

        @Override
        public void onBindViewHolder(ChildCategoryViewHolder holder, int position) {
            // The position is the one given at bind time, and the click lambdas below capture it
            // together with the document.
            final Itest24Document object = documents.get(position);
            // The icon, the label and the background all come from the child category id, so rows
            // that share an id look the same.
            Drawable classImg = ConstantKey.getDrawableSubjectIconMenu(object.getChildCategoryId(), context);
            holder.imageView.setImageDrawable(classImg);
            holder.nameText.setText(object.getChildCategoryId());
            Drawable background = ConstantKey.getDrawableSubjectBackground(object.getChildCategoryId(), context);
            holder.backgroundLayout.setBackground(background);
            // Listeners are set on every bind, which replaces those a recycled holder still
            // carries from its previous row.
            holder.itemLayout.setOnClickListener((v) -> {onItemLayoutClicked(object, position, v);});
            holder.backgroundLayout.setOnClickListener((v) -> {onBackgroundClicked(object, position, v);});
            holder.imageView.setOnClickListener((v) -> {onImageClicked(object, position, v);});
            holder.nameText.setOnClickListener((v) -> {onNameClicked(object, position, v);});
        }

        @Override
        public ChildCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_class_layout, parent, false);
            return new ChildCategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        /**
         * Looks up the four views once per holder, so onBindViewHolder only has to fill and wire
         * them.
         */
        class ChildCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView nameText;
            LinearLayout backgroundLayout;
            LinearLayout itemLayout;

            public ChildCategoryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_subject_image);
                nameText = itemView.findViewById(R.id.tv_subject_name);
                backgroundLayout = itemView.findViewById(R.id.linear_bg_subject);
                itemLayout = itemView.findViewById(R.id.linear_item_subject);
            }
        }
    }
}
