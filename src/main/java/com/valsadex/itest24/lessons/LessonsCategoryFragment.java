/*
 * Shows the lesson categories for a selected class, each as a row with its own nested list of
 * lessons, and opens a category's full lesson list when the row is tapped. onCreateView reads the
 * category request from the arguments, builds the presenter and asks it to load categories, with
 * this fragment as the callback. The result arrives in onCategoriesLoaded, which refills the same
 * list object the CategoryAdapter reads and then refreshes the adapter. The title suffix is worked
 * out once in onCreateView and reused both in the activity title and in the title passed to
 * ListCategoryLessonsActivity.
 */
package com.valsadex.itest24.lessons;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.LessonRequestCallback;
import com.valsadex.itest24.callback.ListResultCallback;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24LessonsDetail;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.presenter.LessonsPresenterImpl;
import com.valsadex.itest24.lessons.adapter.LessonsAdapter;
import com.valsadex.itest24.view.activity.lessons.ListCategoryLessonsActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.ui.widget.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class LessonsCategoryFragment extends Fragment implements ListResultCallback, View.OnClickListener {
    /**
     * Created in initPresenter with this fragment as its result callback, so loads started through
     * it report back to onCategoriesLoaded.
     */
    private LessonRequestCallback presenter;
    private RecyclerView categoriesRecycler;
    private CategoryAdapter adapter;
    /**
     * This exact list instance is handed to CategoryAdapter, so it must be changed in place (clear
     * and add), never reassigned, or the adapter would keep showing the old list.
     */
    private List<Itest24Category> categories = new ArrayList<>();

    /**
     * Replaced in onCreateView by the "CLASS_SELECTED" argument, which may be null.
     */
    Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
    /**
     * Either empty or " - " followed by the first subject's name; for a subject named Math it is "
     * - Math", appended to the activity title and to each category title sent onward.
     */
    String titleSuffix = "";
    CircularProgressView progressView;

    /**
     * Of the ListResultCallback methods, only onCategoriesLoaded does anything in this fragment;
     * the lessons, tests and detail callbacks are left empty.
     */
    @Override
    public void onLessonsRefreshed(List<Itest24Lessons> list) {

    }

    /**
     * The spinner is stopped in both outcomes; null means the load failed, so a toast is shown and
     * the list already on screen is kept, while an empty list clears the rows.
     */
    @Override
    public void onCategoriesLoaded(List<Itest24Category> categories) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        if (categories == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
            return;
        }
        this.categories.clear();
        // Copies element by element into the shared list so the adapter, which holds the same
        // reference, sees the new rows.
        for (int i = 0; i < categories.size(); i++) {
            this.categories.add(categories.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTestsLoaded(List<Itest24Tests> list) {

    }

    @Override
    public void onLessonsDetailLoaded(List<Itest24LessonsDetail> itest24LessonsDetailBOS) {

    }

    @Override
    public void onLessonsLoaded(List<Itest24Lessons> list) {

    }

    /**
     * Builds the presenter from app-wide singletons fetched with this fragment's context; it is
     * called from onCreateView, where the fragment is attached and getContext() has a value.
     */
    private void initPresenter() {
        ApiClient serviceApi = ApiClient.getInstance(getContext());
        ContextComponent contextComponent = ContextComponent.getInstance(getContext());
        ServiceLocator serviceLocator = ServiceLocator.getInstance(serviceApi, contextComponent);
        presenter = new LessonsPresenterImpl(serviceLocator, this);
    }

    public LessonsCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_lessons, container, false);
        categoriesRecycler = view.findViewById(R.id.recycler_lessons_categories);
        categoriesRecycler.setHasFixedSize(true);
        int spacingMicro = getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        categoriesRecycler.addItemDecoration(new SpacingItemDecoration(0, spacingMicro, 0, spacingMicro));
        // The adapter receives the shared categories list, which starts empty and is filled when
        // the load callback arrives.
        adapter = new CategoryAdapter(getContext(), categories);
        categoriesRecycler.setAdapter(adapter);
        progressView = view.findViewById(R.id.load_main_lessons_progress);

        // The request may be null; it is passed to the presenter as it is, and the title logic
        // below handles the null case.
        categoryRequest = (Itest24CategoryRequest) getArguments().getSerializable("CLASS_SELECTED");

        initPresenter();
        presenter.loadLessonCategories(categoryRequest);

        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        // Without a request or subjects the title is the plain lessons string and the suffix is
        // empty; otherwise only the first subject in the list shapes the suffix.
        if (categoryRequest == null || categoryRequest.getLstSubject() == null || categoryRequest.getLstSubject().isEmpty()) {
            titleSuffix = "";
            getActivity().setTitle(getResources().getString(R.string.itest24Lessons));
        } else {
            // When the first subject has no name, titleSuffix keeps the value it already holds,
            // which is empty the first time the view is created.
            if (categoryRequest.getLstSubject().get(0).getSubjectName() != null) {
                titleSuffix = " - " + categoryRequest.getLstSubject().get(0).getSubjectName();
            }
            getActivity().setTitle(getResources().getString(R.string.itest24Lessons) + titleSuffix);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records in a static field of the host activity that the lessons tab is the screen now
        // showing.
        Itest24IOActivity.currentScreen = MainTab.LESSONS;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * An inner class rather than a static one, so its click handlers can use the fragment's
     * getContext(), startActivity and titleSuffix.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;
        /**
         * The same list object the fragment refills, so the item count and bound rows follow each
         * refill once notifyDataSetChanged is called.
         */
        private List<Itest24Category> categories = null;

        public CategoryAdapter(final Context context, final List<Itest24Category> categories) {
            this.context = context;
            this.categories = categories;
        }

        /**
         * The icon and display name are both looked up from the category name through ConstantKey;
         * a new LessonsAdapter is built on every bind, so a recycled row never shows the lessons
         * of the category it held before.
         */
        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int i) {
            Itest24Category category = categories.get(i);
            holder.iconView.setImageDrawable(ConstantKey.getDrawablesubjectsIconMenu(category.getCategoryName(), context));
            holder.nameView.setText(ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context));
            holder.noteView.setText(context.getText(R.string.note_lessons_category));

            List<Object> items = new ArrayList<>();
            // The shown lessons are copied into a new Object list, so the nested adapter does not
            // share the category's own list.
            items.addAll(category.getLstLessonsShow());
            LessonsAdapter adapter = new LessonsAdapter(context, null, items, 2);
            holder.lessonsRecycler.setAdapter(adapter);
            // The see-all area, the header, the more text and the more icon each start the same
            // activity with the same extras.
            holder.seeAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the category lesson list with a custom enter animation and two
                    // extras: the category's first shown lesson, and a title built from its
                    // display name plus titleSuffix, so a suffix of " - Math" yields the name
                    // followed by " - Math".
                    Intent intent = new Intent(getContext(), ListCategoryLessonsActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2);
                    Bundle bundle = options.toBundle();
                    intent.putExtra("category_lessons", category.getLstLessonsShow().get(0));
                    intent.putExtra("category_lessons_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    startActivity(intent, bundle);
                }
            });

            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ListCategoryLessonsActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2);
                    Bundle bundle = options.toBundle();
                    intent.putExtra("category_lessons", category.getLstLessonsShow().get(0));
                    intent.putExtra("category_lessons_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    startActivity(intent, bundle);
                }
            });

            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ListCategoryLessonsActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2);
                    Bundle bundle = options.toBundle();
                    intent.putExtra("category_lessons", category.getLstLessonsShow().get(0));
                    intent.putExtra("category_lessons_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    startActivity(intent, bundle);
                }
            });
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ListCategoryLessonsActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.act_animation, R.anim.act_animation2);
                    Bundle bundle = options.toBundle();
                    intent.putExtra("category_lessons", category.getLstLessonsShow().get(0));
                    intent.putExtra("category_lessons_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    startActivity(intent, bundle);
                }
            });
        }

        @NonNull
        @Override
        public CategoryAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflates one category row into the parent without attaching it, as RecyclerView
            // requires.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_category, viewGroup, false);
            return new CategoryAdapter.CategoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Caches the row's views once, so binding never has to look them up again.
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            ImageView moreIcon;
            TextView nameView;
            TextView moreText;
            TextView noteView;
            RecyclerView lessonsRecycler;
            LinearLayout seeAllLayout;
            RelativeLayout headerLayout;

            public CategoryViewHolder(@NonNull View view) {
                super(view);
                iconView = view.findViewById(R.id.img_icon_category);
                moreIcon = view.findViewById(R.id.img_more_cate);
                nameView = view.findViewById(R.id.category_name);
                moreText = view.findViewById(R.id.text_more_cate);
                noteView = view.findViewById(R.id.note_cate);
                lessonsRecycler = view.findViewById(R.id.listDataCategory);
                seeAllLayout = view.findViewById(R.id.see_all_action);
                headerLayout = view.findViewById(R.id.relative_cate_header);
            }
        }
    }
}
