/*
 * Lists subjects as rows that can expand into their child subjects. Each expanded list is shown by
 * a new adapter of this same class with layout type 2, so the tree nests to any depth. Binding a
 * parent row runs sumTestCount over its subtree. Besides the total it returns, this stores on each
 * node the ids under it and a sum that decides whether tapping the row opens
 * ListCategoryTestActivity or shows a toast. The name filter searches the list set by updateData,
 * and an empty query restores the unfiltered list, so updateData must run before any non-empty
 * search.
 */
package com.valsadex.itest24.adapter.subject;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.view.activity.test.ListCategoryTestActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter cho danh sách môn học hỗ trợ phân cấp lồng và lọc dữ liệu.
 *
 * <p>Adapter này cho phép hiển thị danh sách môn học cùng các môn học con,
 * tính toán tổng số bài thi của mỗi môn học (bao gồm con), và cung cấp chức năng tìm kiếm.
 * Nếu mục không có bài thi nào, hệ thống sẽ hiển thị thông báo cho người dùng.</p>
 */
public class SubjectAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private DecimalFormat countDf = new DecimalFormat("##");

    private Context context;

    /**
     * Danh sách môn học được phép hiển thị sau khi lọc.
     */
    private List<Itest24Subject> visibleSubjects;

    /**
     * Danh sách gốc chứa toàn bộ môn học.
     */
    private List<Itest24Subject> sourceSubjects;

    /**
     * Kiểu layout hiển thị môn học (ví dụ: dạng cha hoặc con).
     */
    private int layoutType;

    /**
     * Danh sách không bị lọc, dùng để khôi phục dữ liệu gốc khi reset tìm kiếm.
     */
    private List<Itest24Subject> unfilteredSubjects;

    /**
     * Hàm khởi tạo chính của adapter.
     *
     * @param context     Ngữ cảnh của ứng dụng.
     * @param subjects    Danh sách môn học.
     * @param layoutType  Kiểu layout áp dụng (phân biệt hiển thị cha và con).
     */
    public SubjectAdapter2(Context context, List<Itest24Subject> subjects, int layoutType) {
        // The visible and unfiltered lists start as the same list, and sourceSubjects stays null
        // until updateData.
        this.visibleSubjects = subjects;
        this.unfilteredSubjects = subjects;
        this.context = context;
        this.layoutType = layoutType;
    }

    /**
     * Tính tổng số lượng bài thi theo môn học theo cấp lồng.
     *
     * @param itest24Subject Môn học cần tính tổng.
     * @return Tổng số bài thi của môn học.
     */
    public long sumTestCount(Itest24Subject itest24Subject) {
        // Returns this node's own count plus, for each child, that child's recursive total when it
        // has a child list, or only its own count when it does not; a null count counts as 0. A
        // subject with count 2 and two leaf children counting 3 and null returns 5.
        long sumTest = itest24Subject.getCountTestFollow() != null
                ? itest24Subject.getCountTestFollow()
                : 0L;

        // Starts at this node's own count and grows by each child's stored numSumAllChild. For a
        // recursed child that is its fresh subtree total; for a leaf it is the value last stored
        // on it, which is set when it is bound as a row.
        itest24Subject.setNumSumAllChild(itest24Subject.getCountTestFollow() != null
                ? itest24Subject.getCountTestFollow()
                : 0L);
        // Rebuilt on every call so repeated binds don't pile up ids; it starts with this subject's
        // own id.
        itest24Subject.setLstSubjectIdSelected(new ArrayList<>());
        itest24Subject.getLstSubjectIdSelected().add(itest24Subject.getSubjectid());

        // The subject passed in must have a non-null child list; recursion only goes into children
        // whose list is non-null.
        for (int i = 0; i < itest24Subject.getLstDataChild().size(); i++) {
            if (itest24Subject.getLstDataChild().get(i).getLstDataChild() != null) {
                sumTest += sumTestCount(itest24Subject.getLstDataChild().get(i));
            } else {
                sumTest += (itest24Subject.getLstDataChild().get(i).getCountTestFollow() != null
                        ? itest24Subject.getLstDataChild().get(i).getCountTestFollow()
                        : 0L);
            }
            // For a recursed child this list was just rebuilt, so the parent ends up with every id
            // in its subtree.
            itest24Subject.getLstSubjectIdSelected()
                    .addAll(itest24Subject.getLstDataChild().get(i).getLstSubjectIdSelected());
            itest24Subject.setNumSumAllChild(itest24Subject.getNumSumAllChild()
                    + itest24Subject.getLstDataChild().get(i).getNumSumAllChild());
        }
        return sumTest;
    }

    /**
     * Cập nhật dữ liệu mới cho adapter, bao gồm dữ liệu gốc và dữ liệu được hiển thị.
     *
     * @param listSubject Danh sách môn học hiển thị.
     * @param subjects    Danh sách môn học gốc.
     */
    public void updateData(List<Itest24Subject> listSubject, List<Itest24Subject> subjects) {
        // Rows come from listSubject, which also becomes the list restored by an empty query,
        // while search results come from subjects, so the two lists may differ.
        this.visibleSubjects = listSubject;
        this.unfilteredSubjects = listSubject;
        this.sourceSubjects = subjects;
        this.notifyDataSetChanged();
    }

    /**
     * Trả về số lượng mục hiển thị trong RecyclerView.
     *
     * @return Số lượng môn học đang hiển thị.
     */
    @Override
    public int getItemCount() {
        return (visibleSubjects == null ? 0 : visibleSubjects.size());
    }

    /**
     * Trả về loại view tương ứng với một mục dữ liệu.
     *
     * @param position Vị trí trong danh sách.
     * @return Kiểu view (nếu layoutType là 2 thì kiểu 2, ngược lại 1).
     */
    @Override
    public int getItemViewType(int position) {
        // All rows share one view type taken from the adapter-wide layoutType; any value other
        // than 2 maps to 1.
        return (layoutType == 2 ? 2 : 1);
    }

    /**
     * Trả về bộ lọc cho danh sách môn học, theo tên môn.
     *
     * @return Bộ lọc hiển thị theo tên.
     */
    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Per Android's Filter this runs on a worker thread. An empty query returns the
                // unfiltered list itself rather than a copy.
                String charString = constraint.toString();
                List<Itest24Subject> result;
                if (charString.isEmpty()) {
                    result = unfilteredSubjects;
                } else {
                    List<Itest24Subject> filteredList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the name over
                    // sourceSubjects only, so "hoc" matches "Sinh Hoc". A child is found only if
                    // it is itself in sourceSubjects.
                    for (Itest24Subject row : sourceSubjects) {
                        if (row.getSubjectName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, swaps the visible list and redraws every row.
                visibleSubjects = (ArrayList<Itest24Subject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Ràng dữ liệu môn học vào từng mục trong RecyclerView.
     * Bao gồm hiển thị tiêu đề môn học, số bài thi, số lượng môn con, và xử lý mở rộng/thu gọn.
     *
     * @param holder   ViewHolder tương ứng.
     * @param position Vị trí phần tử.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubjectViewHolder subjectHolder = (SubjectViewHolder) holder;
        int viewType = getItemViewType(position);
        final Itest24Subject itest24Subject = visibleSubjects.get(position);
        // Reset on every bind because holders are recycled and may still show another row's icon.
        subjectHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
        subjectHolder.subjectName.setText(itest24Subject.getSubjectName());
        if (itest24Subject.getLstDataChild() != null && !itest24Subject.getLstDataChild().isEmpty()) {
            long numberTestSum = 0;
            // Recomputes the subtree totals and id lists every time this row is bound.
            numberTestSum += sumTestCount(itest24Subject);
            // A total of 0 is greyed; any positive total uses the accent colour.
            if (numberTestSum == 0) {
                subjectHolder.testCountText.setText("0 bài thi");
                subjectHolder.testCountText.setTextColor(ContextCompat.getColor(context, R.color.grey_500));

            } else {
                subjectHolder.testCountText.setText(numberTestSum + " bài thi");
                subjectHolder.testCountText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            }


            // Shows the number of direct children, not the size of the whole subtree.
            subjectHolder.childCountText.setText("" + itest24Subject.getLstDataChild().size());
            subjectHolder.expandIcon.setVisibility(View.VISIBLE);
            // A new nested adapter with layout type 2 is built on each bind, so child rows use the
            // child layout and grandchildren nest the same way.
            SubjectAdapter2 adapterSubject = new SubjectAdapter2(context, itest24Subject.getLstDataChild(), 2);
            subjectHolder.childRecycler.setAdapter(adapterSubject);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            subjectHolder.childRecycler.setLayoutManager(manager);
            subjectHolder.childRecycler.setAdapter(adapterSubject);
        } else {
            // For a leaf, the sum is just its own count; the click handler and a parent's
            // sumTestCount later read this value.
            itest24Subject.setNumSumAllChild(itest24Subject.getCountTestFollow() != null
                    ? itest24Subject.getCountTestFollow()
                    : 0);
            subjectHolder.expandIcon.setVisibility(View.GONE);
            if (itest24Subject.getCountTestFollow() != null) {
                subjectHolder.testCountText.setText(itest24Subject.getCountTestFollow() + " bài thi");
                subjectHolder.testCountText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                subjectHolder.testCountText.setText("0 bài thi");
                subjectHolder.testCountText.setTextColor(ContextCompat.getColor(context, R.color.grey_500));
            }
            // Clears any child count left over from a recycled parent row.
            subjectHolder.childCountText.setText("");
        }

        // The child list always starts hidden after a bind, and the open or closed state is
        // tracked only in the icon's tag.
        subjectHolder.childRecycler.setVisibility(View.GONE);
        subjectHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag of "collapse" means the list is open, so clicking closes it; any other tag
                // opens it. The icon needs a non-null tag before its first click, since this code
                // sets one only inside this handler.
                if ("collapse".equalsIgnoreCase(subjectHolder.expandIcon.getTag().toString())) {
                    subjectHolder.expandIcon.setTag("expand");
                    subjectHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                    subjectHolder.childRecycler.setVisibility(View.GONE);
                } else {
                    subjectHolder.expandIcon.setTag("collapse");
                    subjectHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse));
                    subjectHolder.childRecycler.setVisibility(View.VISIBLE);
                }
            }
        });

        subjectHolder.testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Itest24TestsForm itest24TestsForm = new Itest24TestsForm();
                // An empty but non-null id list gets this subject's own id, so the form targets at
                // least this subject; a null list is passed on as null.
                if (itest24Subject.getLstSubjectIdSelected() != null && itest24Subject.getLstSubjectIdSelected().isEmpty()) {
                    itest24Subject.getLstSubjectIdSelected().add(itest24Subject.getSubjectid());
                }
                itest24TestsForm.setLstSubjectIdSelected(itest24Subject.getLstSubjectIdSelected());
                // The stored subtree sum decides: a parent with count 0 whose children sum to 4
                // opens the test list, while a sum of 0 shows the toast.
                if (itest24Subject.getNumSumAllChild() > 0) {
                    Intent listTestCategoryIntent = new Intent(context, ListCategoryTestActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(context, R.anim.act_animation,
                                    R.anim.act_animation2).toBundle();
                    // The test form travels as an Intent extra, and the subject name becomes the
                    // next screen's title.
                    listTestCategoryIntent.putExtra("subject_test", itest24TestsForm);
                    listTestCategoryIntent.putExtra("category_test_title", itest24Subject.getSubjectName());
                    context.startActivity(listTestCategoryIntent, bndlanimation);
                } else {
                    Toast.makeText(context, "Hiện chưa có bài thi trong mục này. Chúng tôi sẽ cố gắng cập nhật sớm nhất", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Khởi tạo ViewHolder tương ứng với layout môn học.
     *
     * @param viewGroup ViewGroup cha.
     * @param i         Loại view.
     * @return SubjectViewHolder mới.
     */
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int i) {

        // A layoutType of 1 inflates the top-level layout; any other value inflates the child item
        // layout.
        int layoutRes = layoutType == 1 ? R.layout.item_subject_detail : R.layout.item_subject_detail_item;
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutRes, viewGroup, false);
        return new SubjectViewHolder(view, layoutType);
    }

    /**
     * One holder serves both layouts, so each layout must provide all six view ids that
     * onBindViewHolder uses.
     */
    public class SubjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout testLayout;

        ImageView expandIcon;
        TextView subjectName;
        TextView testCountText;
        RecyclerView childRecycler;
        TextView childCountText;


        public SubjectViewHolder(View itemView, int type) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.imageView_expand_collapse);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            testCountText = itemView.findViewById(R.id.tv_number_test);
            childCountText = itemView.findViewById(R.id.tv_number_child_subject);
            childRecycler = itemView.findViewById(R.id.recycler_data);
            testLayout = itemView.findViewById(R.id.linear_subject_test);
        }
    }
}
