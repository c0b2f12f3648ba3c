/*
 * Lists question-matrix rows built from test configurations, each with a level-2 subject name, a
 * class name and the four counts nhanbiet, thonghieu, vandung and vandungcao. When detailQuestion
 * is non-null and non-zero, the breakdown layout is shown and the total is the sum of the four
 * counts. Otherwise the breakdown is hidden and the total comes from numberQuestion. setConfigs
 * replaces the data and redraws all rows.
 */
package com.valsadex.itest24.adapter.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;

import java.util.List;

public class SubjectMatrixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Itest24UserCreateTestConfig> configs;

    public SubjectMatrixAdapter(Context context, List<Itest24UserCreateTestConfig> configs) {
        this.configs = configs;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return (configs == null) ? 0 : configs.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MatrixHolder matrixHolder = (MatrixHolder) holder;
        final Itest24UserCreateTestConfig config = configs.get(position);
        // Both null and zero detailQuestion take the second branch, showing only numberQuestion.
        if (config.getDetailQuestion() != null && config.getDetailQuestion() != 0) {
            matrixHolder.layout.setVisibility(View.VISIBLE);
            // The inner parentheses make the four counts add as numbers before the empty string
            // turns the result into text: counts 5, 3, 2 and 1 show "11", whereas without them the
            // text would read "5321".
            matrixHolder.numberQuestion.setText((config.getNhanbietQuestion() + config.getThonghieuQuestion() + config.getVandungQuestion() + config.getVandungcaoQuestion()) + "");
        } else {
            matrixHolder.layout.setVisibility(View.GONE);
            matrixHolder.numberQuestion.setText(config.getNumberQuestion() + "");
        }

        matrixHolder.subjectName.setText(config.getSubjectnameLevel2());
        matrixHolder.className.setText(config.getClassName());
        // The four counts are written in both branches, so the breakdown is up to date whenever
        // its layout is visible.
        matrixHolder.nhanbietCount.setText("" + config.getNhanbietQuestion());
        matrixHolder.thonghieuCount.setText("" + config.getThonghieuQuestion());
        matrixHolder.vandungCount.setText("" + config.getVandungQuestion());
        matrixHolder.vandungcaoCount.setText("" + config.getVandungcaoQuestion());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_matrix_question, parent, false);
        return new MatrixHolder(view);
    }

    /**
     * Replaces the rows and redraws every one through notifyDataSetChanged.
     */
    public void setConfigs(List<Itest24UserCreateTestConfig> configs) {
        this.configs = configs;
        notifyDataSetChanged();
    }

    public class MatrixHolder extends RecyclerView.ViewHolder {
        /**
         * The container of the four-count breakdown, whose visibility is decided by detailQuestion
         * on each bind.
         */
        LinearLayout layout;
        TextView subjectName;
        TextView className;
        TextView nhanbietCount;
        TextView thonghieuCount;
        TextView vandungCount;
        TextView vandungcaoCount;
        TextView numberQuestion;

        public MatrixHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.linear_matrix_mucdo_cauhoi);

            subjectName = itemView.findViewById(R.id.tv_matrix_subject_name);
            className = itemView.findViewById(R.id.tv_matrix_class);
            nhanbietCount = itemView.findViewById(R.id.tv_matrix_nhanbiet);
            thonghieuCount = itemView.findViewById(R.id.tv_matrix_thonghieu);
            vandungCount = itemView.findViewById(R.id.tv_matrix_vandung);
            vandungcaoCount = itemView.findViewById(R.id.tv_matrix_vandungcao);
            numberQuestion = itemView.findViewById(R.id.tv_matrix_numberquestion);
        }
    }
}
