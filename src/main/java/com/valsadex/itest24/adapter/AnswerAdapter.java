/*
 * Shows the answer options of one question as rows, each pairing a labelled Button with a WebView
 * that renders the answer text as HTML, with MathJax loaded from the app's assets. Each button's
 * style comes from the adapter-wide mode string and from each answer's selected and correct flags,
 * so a change is only seen once rows are rebound. A button click and a short tap on the WebView
 * both report the same CLICK_ACTION to the ActionCallback, passing the answer and its position,
 * and the caller decides what selection means.
 */
package com.valsadex.itest24.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24Answers;

import java.util.List;

/**
 * Adapter cho danh sách các câu trả lời trong phần thi.
 * <p>
 * Class này chịu trách nhiệm hiển thị các câu trả lời dưới dạng {@link Button} và {@link WebView},
 * đồng thời xử lý màu sắc hiển thị dựa trên chế độ thi hoặc trạng thái chọn của người dùng.
 * <p>
 * Nội dung câu trả lời có thể chứa MathJax hoặc HTML được hiển thị bằng {@link WebView}.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    /**
     * Thời điểm chạm xuống gần nhất trên nội dung đáp án.
     */
    private long lastTouchTime;
    private Context context;
    /**
     * Only END_TEST (compared ignoring case) switches to review colouring; any other value,
     * including null, shows only the user's selection.
     */
    private String mode = null;
    /**
     * Kept by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private List<Itest24Answers> answers = null;
    private ActionCallback listener = null;

    /**
     * Constructor khởi tạo AnswerAdapter.
     *
     * @param context  ngữ cảnh ứng dụng
     * @param mode     chế độ hiển thị (ví dụ: "END_TEST")
     * @param answers  danh sách câu trả lời
     * @param listener callback khi có tương tác với đáp án
     */
    public AnswerAdapter(Context context, String mode, List<Itest24Answers> answers, ActionCallback listener) {
        this.context = context;
        this.mode = mode;
        this.answers = answers;
        this.listener = listener;
    }

    /**
     * Tạo ViewHolder cho mỗi item đáp án.
     *
     * @param parent   RecyclerView cha
     * @param viewType kiểu view (không dùng ở đây)
     * @return ViewHolder chứa layout item answer
     */
    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_answer, parent, false);
        return new AnswerViewHolder(view);
    }

    /**
     * Ràng dữ liệu vào giao diện cho mỗi câu trả lời.
     * <p>
     * Gồm: nội dung, màu nền, màu chữ, và xử lý click.
     *
     * @param holder   ViewHolder chứa view
     * @param position vị trí của câu trả lời
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(final AnswerViewHolder holder, final int position) {
        final Itest24Answers answer = answers.get(position);
        // JavaScript must be on for the MathJax script below to typeset the answer's TeX.
        holder.answerWebView.getSettings().setJavaScriptEnabled(true);
        holder.answerWebView.getSettings().setLoadWithOverviewMode(true);
        // The answer text goes into the body unescaped, so it may carry HTML tags; MathJax
        // typesets inline math written between $ signs or between \( and \).
        holder.answerWebView.loadDataWithBaseURL("http://bar",
                "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />" +
                        "<style>img {\n" +
                        "    border: 0;\n" +
                        "    vertical-align: middle;\n" +
                        "}</style>" +
                        "</head>" +
                        "<body><span style=\"float:left\">" + answer.getAnswerText() + "</span> " +
                        "</br> <script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                        "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                        "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                        "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script>" +
                        "<script type=\"text/javascript\" async src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\">" +
                        "</script></body></html>", "text/html", "utf-8", "");
        holder.answerButton.setText(answer.getAnswerNo());
        if ("END_TEST".equalsIgnoreCase(mode)) {
            // kiểm tra đáp án trả lời đúng không
            if (answer.getAnswerCorrect() != null && answer.getAnswerCorrect() == 1) {
                holder.answerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                holder.answerButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else if (!answer.isSelected()) {
                holder.answerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.answerButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                // Reached only for a selected answer that is not correct, which marks the user's
                // wrong pick.
                holder.answerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                holder.answerButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        } else if (!answer.isSelected()) {
            holder.answerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
            holder.answerButton.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.answerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_selected));
            holder.answerButton.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Chạm ngắn (không quá 500 ms) vào nội dung đáp án được xem như chọn đáp án
        holder.answerWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The timestamp is stored in an adapter field, so all rows share it, and
                        // each ACTION_UP is measured against the latest ACTION_DOWN.
                        lastTouchTime = event.getEventTime();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (event.getEventTime() - lastTouchTime <= 500) {
                            // The position is the value captured when this row was bound.
                            listener.onItemAction("CLICK_ACTION", answer, position);
                        }
                        break;
                    }
                }
                return false;
            }
        });

        // click lắng nghe
        holder.answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction("CLICK_ACTION", answer, position);
            }
        });
    }

    /**
     * Đặt lại chế độ hiển thị cho adapter.
     *
     * @param mode chế độ mới (VD: "END_TEST")
     */
    public void setMode(String mode) {
        // Does not notify the adapter, so the new colouring appears only after the rows are
        // rebound.
        this.mode = mode;
    }

    /**
     * Trả về số lượng câu trả lời hiện tại.
     *
     * @return kích thước danh sách đáp án
     */
    @Override
    public int getItemCount() {
        // Assumes the constructor was given a non-null list.
        return answers.size();
    }

    /**
     * ViewHolder chứa view hiển thị một câu trả lời gồm:
     * <ul>
     *     <li>{@link WebView}: nội dung câu trả lời</li>
     *     <li>{@link Button}: nút lựa chọn (A, B, C, D, ...)</li>
     * </ul>
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {

        Button answerButton;
        WebView answerWebView;

        /**
         * The views are looked up once and reused as rows are recycled, which is why
         * onBindViewHolder resets backgrounds, colours and listeners on every bind.
         */
        public AnswerViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = itemView.findViewById(R.id.liear_answer);
            answerButton = itemView.findViewById(R.id.button_answer);
            answerWebView = itemView.findViewById(R.id.content_answer);


        }
    }
}
