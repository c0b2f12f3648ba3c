/*
 * Shows one answer row per Itest24AnswersMethodFile: four letter buttons when answerType is "1",
 * otherwise a text field. The same adapter either collects answers or shows results, depending on
 * testStatus. While testStatus is not "END_TEST", button clicks and typing write the choice into
 * the row's answer object with setAnswerSelect and report it through ActionCallback as
 * "CLICK_ACTION". Button clicks also rebind the row so the highlight moves. Once testStatus is
 * "END_TEST", binding paints the chosen and correct letters, colors typed answers by correctness,
 * locks the field and shows an icon that opens answerText in a dialog.
 */
package com.valsadex.itest24.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;

import java.util.List;

/**
 * Listeners write straight into the elements of the list passed to the constructor, so changes
 * land in the objects the caller supplied.
 */
public class AnswerInputAdapter extends RecyclerView.Adapter<AnswerInputAdapter.AnswerInputViewHolder> {
    private Context context;
    private List<Itest24AnswersMethodFile> answers = null;
    private ActionCallback clickListener;
    /**
     * Compared case-insensitively with "END_TEST" during binding and in every listener. It has no
     * setter, so one adapter stays in answer mode or in result mode for its whole life.
     */
    private String testStatus;

    public AnswerInputAdapter(Context context, String testStatus, List<Itest24AnswersMethodFile> answers, ActionCallback clickListener) {
        this.context = context;
        this.testStatus = testStatus;
        this.answers = answers;
        this.clickListener = clickListener;
    }

    @Override
    public AnswerInputAdapter.AnswerInputViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // still passed so the layout parameters from the XML are applied. viewType is ignored, so
        // every row uses this one layout.
        View itemView = inflater.inflate(R.layout.list_item_answer_v2, parent, false);
        return new AnswerInputAdapter.AnswerInputViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AnswerInputAdapter.AnswerInputViewHolder holder, int position) {
        // Captured as final so the listeners created below act on this row's object. The position
        // they use is likewise fixed at this bind.
        final Itest24AnswersMethodFile answer = answers.get(position);

        // Only answerType "1" gives a multiple-choice row. Any other value, null included, falls
        // through to the text-input layout.
        if ("1".equalsIgnoreCase(answer.getAnswerType())) {
            holder.typeInputLayout.setVisibility(View.GONE);
            holder.typeSelectLayout.setVisibility(View.VISIBLE);
            // Appending an empty string hands setText a String, so the number is shown as text.
            holder.answerSelectNumber.setText(answer.getAnswerNo() + "");

            // Chưa thực hiện bài thi
            if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                // All four buttons are reset before the selected one is painted. The same holder
                // is rebound after every click through notifyItemChanged, and without the reset an
                // earlier choice would stay highlighted.
                holder.buttonA.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonB.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonC.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonD.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonA.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonB.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonC.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonD.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                // At most one button is highlighted: the first letter equal to the stored
                // selection, ignoring case, so "b" lights B. A null or any other value leaves all
                // four plain.
                if ("A".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonA.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_selected));
                    holder.buttonA.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("B".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonB.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_selected));
                    holder.buttonB.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("C".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonC.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_selected));
                    holder.buttonC.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("D".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonD.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_selected));
                    holder.buttonD.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                // A GONE icon cannot be tapped, so the answer dialog is unreachable while
                // answering.
                holder.tooltipIcon.setVisibility(View.GONE);
                // Hiển thị kết quả bài làm
            } else {
                // Result mode resets the buttons the same way, then paints in two passes: the
                // chosen letter as incorrect, then the letter held in answerText as correct.
                holder.buttonA.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonB.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonC.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonD.setBackground(ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.buttonA.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonB.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonC.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.buttonD.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

                if ("A".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonA.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.buttonA.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("B".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonB.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.buttonB.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("C".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonC.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.buttonC.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("D".equalsIgnoreCase(answer.getAnswerSelect())) {
                    holder.buttonD.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.buttonD.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                // Because this pass runs second, it overwrites the first. With chosen "A" and
                // answerText "C", A is shown incorrect and C correct. With chosen "B" and
                // answerText "B", only B changes and it ends up correct.
                if ("A".equalsIgnoreCase(answer.getAnswerText())) {
                    holder.buttonA.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.buttonA.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("B".equalsIgnoreCase(answer.getAnswerText())) {
                    holder.buttonB.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.buttonB.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("C".equalsIgnoreCase(answer.getAnswerText())) {
                    holder.buttonC.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.buttonC.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else if ("D".equalsIgnoreCase(answer.getAnswerText())) {
                    holder.buttonD.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.buttonD.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                holder.tooltipIcon.setVisibility(View.VISIBLE);
                // This runs only when the test has ended. The watcher attached by the previous bind
                // checks the same status, so it does not report this text.
                holder.inputAnswer.setText(answer.getAnswerSelect());
                // The field is locked on a choice row too, even though its layout is hidden there.
                // No branch of this method enables it again.
                disableEditText(holder.inputAnswer);
            }
        } else {
            holder.typeInputLayout.setVisibility(View.VISIBLE);
            holder.typeSelectLayout.setVisibility(View.GONE);
            holder.answerInputNumber.setText(answer.getAnswerNo() + "");

            // Chưa thực hiện bài thi
            if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                // Answer mode sets only the container background and hides the icon. The field's
                // text is left as the user typed it.
                holder.inputAnswerLayout.setBackground(ContextCompat.getDrawable(context, R.color.answer_default));
                holder.tooltipIcon.setVisibility(View.GONE);
                // Hiển thị kết quả bài làm
            } else {
                // answerCorrect is nullable. Only a value of 1 gives the correct color; null, 0 or
                // any other value gives the incorrect color.
                if (answer.getAnswerCorrect() != null && answer.getAnswerCorrect() == 1) {
                    holder.inputAnswer.setTextColor(ContextCompat.getColor(context, R.color.answer_correct));
                } else {
                    holder.inputAnswer.setTextColor(ContextCompat.getColor(context, R.color.answer_incorrect));
                }

                holder.tooltipIcon.setVisibility(View.VISIBLE);
                // The stored selection is written into the field before it is locked, so the
                // result shows what was saved rather than leftover typing.
                holder.inputAnswer.setText(answer.getAnswerSelect());
                disableEditText(holder.inputAnswer);
            }
        }

        // Each bind replaces the click listeners, so they always hold the latest bind's answer and
        // position. After END_TEST a click does nothing.
        holder.buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                    answer.setAnswerSelect("A");
                    clickListener.onItemAction("CLICK_ACTION", answer, position);
                    // The object is updated before the callback so the receiver sees the new
                    // letter. notifyItemChanged then reruns onBindViewHolder for this row to move
                    // the highlight.
                    notifyItemChanged(position);
                }
            }
        });
        // Same as button A except for the letter stored. The four button listeners differ only in
        // that letter.
        holder.buttonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                    answer.setAnswerSelect("B");
                    clickListener.onItemAction("CLICK_ACTION", answer, position);
                    notifyItemChanged(position);
                }
            }
        });
        holder.buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                    answer.setAnswerSelect("C");
                    clickListener.onItemAction("CLICK_ACTION", answer, position);
                    notifyItemChanged(position);
                }
            }
        });
        holder.buttonD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                    answer.setAnswerSelect("D");
                    clickListener.onItemAction("CLICK_ACTION", answer, position);
                    notifyItemChanged(position);
                }
            }
        });

        // One watcher per row: the previous bind's watcher is taken off first
        holder.inputAnswer.removeTextChangedListener(holder.answerWatcher);
        // The watcher is kept in the holder so the next bind can find and remove it. Without that,
        // every rebind (one per button click) would add another watcher, and one keystroke would
        // report through several of them.
        holder.inputAnswer.addTextChangedListener(holder.answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change reports the field's full current text. Clearing the field clears
                // the answer.
                if (!"END_TEST".equalsIgnoreCase(testStatus)) {
                    answer.setAnswerSelect(s.length() != 0 ? s.toString() : null);
                    // Unlike the buttons, typing does not call notifyItemChanged, so the row is
                    // not rebound while the user types.
                    clickListener.onItemAction("CLICK_ACTION", answer, position);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The icon is visible only in result mode, so this dialog opens only after END_TEST. It
        // shows answerText and can be dismissed without pressing the close button.
        holder.tooltipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
                dialog.icon(ContextCompat.getDrawable(context, R.drawable.ic_idea));
                dialog.title(R.string.answer_title);
                dialog.content(answer.getAnswerText());
                dialog.positiveText(R.string.close_button);
                dialog.cancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so rows change only after a
     * notify call. Listeners already bound keep the old objects.
     */
    public void setAnswers(List<Itest24AnswersMethodFile> answers) {
        this.answers = answers;
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own recycling pool. A holder
        // bound to row N is therefore only rebound to row N, which keeps its typed text and
        // watcher tied to one answer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions. RecyclerView uses them only when stable ids are turned on.
        return position;
    }

    /**
     * Makes the field read-only: no focus, no input, no cursor. A null KeyListener stops key
     * events from editing the text, and the empty hint and transparent background leave only the
     * answer text visible.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setHint("");
        editText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Looks up the row's child views once per holder; every bind reuses these references.
     */
    class AnswerInputViewHolder extends RecyclerView.ViewHolder {
        Button buttonA;
        Button buttonB;
        Button buttonC;
        Button buttonD;
        EditText inputAnswer;
        TextView answerInputNumber;
        TextView answerSelectNumber;
        LinearLayout inputAnswerLayout;
        LinearLayout typeInputLayout;
        LinearLayout typeSelectLayout;
        ImageView tooltipIcon;
        /**
         * Holds the watcher attached by the latest bind. It stays null until the first bind so
         * that bind's removal has nothing to detach.
         */
        TextWatcher answerWatcher;

        public AnswerInputViewHolder(View itemView) {
            super(itemView);
            buttonA = itemView.findViewById(R.id.button_answer_a);
            buttonB = itemView.findViewById(R.id.button_answer_b);
            buttonC = itemView.findViewById(R.id.button_answer_c);
            buttonD = itemView.findViewById(R.id.button_answer_d);
            inputAnswer = itemView.findViewById(R.id.input_answer);
            answerSelectNumber = itemView.findViewById(R.id.answer_select_number);
            answerInputNumber = itemView.findViewById(R.id.answer_input_number);
            typeSelectLayout = itemView.findViewById(R.id.linear_type_select);
            typeInputLayout = itemView.findViewById(R.id.linear_type_input);
            inputAnswerLayout = itemView.findViewById(R.id.linearInputAnswer);
            tooltipIcon = itemView.findViewById(R.id.tooltipAnswer);
        }
    }
}
