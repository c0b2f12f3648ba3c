/*
 * Shows a list of test categories for the selection passed in the fragment arguments, each row
 * previewing its tests and opening the full category screen on tap. onCreateView reads the
 * request, builds the presenter, asks it to load categories, starts a spinner and sets the
 * activity title. The loaded list arrives in onCategoryListLoaded, which hides the spinner,
 * refills the list the adapter already holds and may show one promotional dialog. The other
 * ViewCallback methods are empty. The title suffix worked out at creation is reused by every row's
 * tap handlers to build the title of the next screen.
 */
package com.valsadex.itest24.question.fragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.TestRequestCallback;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.adapter.TestListAdapter;
import com.valsadex.itest24.dialog.AffiliateDialog;
import com.valsadex.itest24.dialog.RemoveAdsDialog;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.test.ListCategoryTestActivity;
import com.valsadex.itest24.view.ui.widget.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainTestFragment extends Fragment implements ViewCallback, View.OnClickListener {

    private String TAG = MainTestFragment.class.getSimpleName();

    private RecyclerView categoryRecycler;
    private CategoryAdapter adapter;
    /**
     * Backing list shared by reference with the adapter. It is refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<Itest24Category> categories = new ArrayList<>();
    CircularProgressView progressView;
    /**
     * The default instance is overwritten in onCreateView by the "CLASS_SELECTED" argument, which
     * may be null.
     */
    Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
    private TestRequestCallback presenter;

    /**
     * Either empty, " - " plus the class label, or " - " plus the first category name. It is also
     * appended to the titles passed to the category screen.
     */
    String titleSuffix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_test, container, false);

        categoryRecycler = view.findViewById(R.id.recycler_categories);
        categoryRecycler.setHasFixedSize(true);


        int spacingMicro = getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        categoryRecycler.addItemDecoration(new SpacingItemDecoration(0, spacingMicro, 0, spacingMicro));

        // The adapter gets the same list object as the categories field, so later in-place edits
        // show up after notifyDataSetChanged.
        adapter = new CategoryAdapter(getContext(), categories);
        categoryRecycler.setAdapter(adapter);

        progressView = view.findViewById(R.id.load_main_test_progress);

        // Requires the arguments bundle to be set. A missing "CLASS_SELECTED" entry casts to null,
        // which the title logic below handles.
        categoryRequest = (Itest24CategoryRequest) getArguments().getSerializable("CLASS_SELECTED");
        // The presenter must exist before the load call on the next line. It is built with this
        // fragment as its callback target.
        initPresenter();
        presenter.loadMainTestCategories(categoryRequest);

        // The spinner starts after the load request and is stopped only in onCategoryListLoaded,
        // on both its failure and success paths.
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();

        // Title choice: if the request has categories, the first category's name is the suffix.
        // Otherwise a non-empty parent id list gives the class label suffix. With neither, or with
        // no request at all, there is no suffix.
        if (categoryRequest == null || categoryRequest.getLstCategory() == null || categoryRequest.getLstCategory().isEmpty()) {
            if (categoryRequest == null || categoryRequest.getLstParrentId() == null || categoryRequest.getLstParrentId().isEmpty()) {
                titleSuffix = "";
                getActivity().setTitle(getResources().getString(R.string.itest24Tests));
            } else {
                titleSuffix = " - " + getResources().getString(R.string.other_menu_class);
                getActivity().setTitle(getResources().getString(R.string.itest24Tests) + titleSuffix);
            }
        } else {
            titleSuffix = " - " + categoryRequest.getLstCategory().get(0).getCategoryName();
            getActivity().setTitle(getResources().getString(R.string.itest24Tests) + titleSuffix);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records in a static field that the test tab is on screen. It is set on every resume, so
        // it is correct again after returning from other screens.
        Itest24IOActivity.currentScreen = MainTab.TEST;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Gets the client, context component and locator through their getInstance calls and wires
     * them into a new presenter each time the view is created.
     */
    private void initPresenter() {
        ApiClient client = ApiClient.getInstance(getContext());
        ContextComponent contextComponent = ContextComponent.getInstance(getContext());
        ServiceLocator locator = ServiceLocator.getInstance(client, contextComponent);

        presenter = new TestPresenterImpl(locator, this);
    }

    @Override
    public void onTestListLoaded(List<Itest24Tests> data) {

    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> data) {

    }

    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> data) {

    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> data) {

    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> lst) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);

        // A null list means the load failed: the user gets a toast and the current rows stay as
        // they were.
        if (lst == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.load_data_failed_msg), Toast.LENGTH_LONG).show();
            return;
        }

        // Clearing and re-adding keeps the adapter's list reference valid. Assigning a new list
        // here would leave the adapter showing the old rows.
        categories.clear();

        for(int i=0;i<lst.size();i++) {
            categories.add(lst.get(i));
        }
        adapter.notifyDataSetChanged();

        Random rand = new Random();

        // n is uniform over 1..9, and values 1 to 6 (six chances in nine) may show a dialog. Of
        // those, 5 or 6 pick the affiliate dialog when it is enabled. The values 1 to 4, or 5 and
        // 6 with affiliate disabled, pick the remove-ads dialog.
        int n = rand.nextInt(9) + 1;

        if (n < 7 && ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP) {
            // The flag is cleared before showing, so this path offers no further dialog until the
            // static flag is set true again. This holds even if the dialog then fails to show.
            ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP = false;

            if (n > 4 && AppPreferences.isAffiliateEnabled(getContext())) {
                showAffiliateDialog(getContext());
            } else {
                showRemoveAdsDialog(getContext());
            }
        }
    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> result) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * Lists the categories, each with a preview of its tests.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;
        /**
         * Holds the list passed in, not a copy, so it mirrors the fragment's categories field.
         */
        private List<Itest24Category> categories = null;

        public CategoryAdapter(final Context context, final List<Itest24Category> categories) {
            this.context = context;
            this.categories = categories;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_category, viewGroup, false);

            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
            final Itest24Category category = categories.get(position);

            holder.categoryIcon.setImageDrawable(ConstantKey.getDrawablesubjectsIconMenu(category.getCategoryName(), context));
            holder.categoryName.setText(ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context));

            holder.noteText.setText(context.getText(R.string.note_test_category));

            // Copies the category's preview tests into an Object list, the element type the nested
            // test adapter takes.
            List<Object> lst = new ArrayList<>();
            lst.addAll(category.getLstTestShow());

            // A fresh nested adapter is built on every bind, so recycled rows never keep the
            // previous category's tests.
            TestListAdapter adapter = new TestListAdapter(context, null, lst, 2);
            holder.testList.setAdapter(adapter);

            // All four tap targets open the same screen with the same extras: the first preview
            // test, and the menu name plus the fragment's title suffix. The preview list must hold
            // at least one test, since get(0) is read when the tap happens.
            holder.seeAllAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent categoryIntent = new Intent(MainTestFragment.this.getContext(), ListCategoryTestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(MainTestFragment.this.getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();
                    categoryIntent.putExtra("category_test", category.getLstTestShow().get(0));
                    categoryIntent.putExtra("category_test_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    MainTestFragment.this.startActivity(categoryIntent, bundle);
                }
            });

            // Same navigation as the see-all action, bound to the whole header row.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent categoryIntent = new Intent(MainTestFragment.this.getContext(), ListCategoryTestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(MainTestFragment.this.getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();
                    categoryIntent.putExtra("category_test", category.getLstTestShow().get(0));
                    categoryIntent.putExtra("category_test_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    MainTestFragment.this.startActivity(categoryIntent, bundle);
                }
            });

            // Same navigation, bound to the "more" text.
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent categoryIntent = new Intent(MainTestFragment.this.getContext(), ListCategoryTestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(MainTestFragment.this.getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();
                    categoryIntent.putExtra("category_test", category.getLstTestShow().get(0));
                    categoryIntent.putExtra("category_test_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    MainTestFragment.this.startActivity(categoryIntent, bundle);
                }
            });

            // Same navigation, bound to the "more" icon.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent categoryIntent = new Intent(MainTestFragment.this.getContext(), ListCategoryTestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(MainTestFragment.this.getContext(), R.anim.act_animation, R.anim.act_animation2).toBundle();
                    categoryIntent.putExtra("category_test", category.getLstTestShow().get(0));
                    categoryIntent.putExtra("category_test_title", ConstantKey.getsubjectsNameMenu(category.getCategoryName(), context) + titleSuffix);
                    MainTestFragment.this.startActivity(categoryIntent, bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows the fragment's refills.
            return categories.size();
        }

        /**
         * CategoryViewHolder
         */
        class CategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView categoryIcon;
            TextView categoryName;
            ImageView moreIcon;
            TextView moreText;
            TextView noteText;
            RecyclerView testList;
            LinearLayout seeAllAction;
            RelativeLayout headerLayout;

            public CategoryViewHolder(final View view) {
                super(view);
                categoryIcon = view.findViewById(R.id.img_icon_category);
                moreIcon = view.findViewById(R.id.img_more_cate);
                categoryName = view.findViewById(R.id.category_name);
                moreText = view.findViewById(R.id.text_more_cate);
                noteText = view.findViewById(R.id.note_cate);
                testList = view.findViewById(R.id.listDataCategory);
                seeAllAction = view.findViewById(R.id.see_all_action);
                headerLayout = view.findViewById(R.id.relative_cate_header);
            }
        }
    }

    /**
     * Needs the context to be an AppCompatActivity to reach its support fragment manager. Any
     * other context makes the cast throw, which is logged, and no dialog appears.
     */
    private void showAffiliateDialog(Context context) {
        try {
            FragmentActivity activity = (AppCompatActivity) context;

            AffiliateDialog affiliateDialog = AffiliateDialog.newInstance();
            affiliateDialog.show(activity.getSupportFragmentManager(), "DialogAffiliateApp");
        } catch (ClassCastException ex) {
            Log.d(TAG, "Can't get the fragment manager with this");
        }
    }

    /**
     * Same cast and fallback as showAffiliateDialog, showing the remove-ads dialog under its own
     * tag.
     */
    private void showRemoveAdsDialog(Context context) {
        try {
            FragmentActivity activity = (AppCompatActivity) context;

            RemoveAdsDialog removeAdsDialog = RemoveAdsDialog.newInstance();
            removeAdsDialog.show(activity.getSupportFragmentManager(), "DialogRemoveAds");
        } catch (ClassCastException ex) {
            Log.d(TAG, "Can't get the fragment manager with this");
        }
    }
}
