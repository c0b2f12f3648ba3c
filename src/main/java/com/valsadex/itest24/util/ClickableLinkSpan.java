/*
 * Makes the first occurrence of a substring in a TextView's text clickable and calls a no-argument
 * listener when it is tapped, drawing the link with or without an underline. applyLink sets the
 * span either on the existing Spannable text or on a SpannableString copy that is then set on the
 * view. It then installs LinkMovementMethod so taps reach the span.
 */
package com.valsadex.itest24.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableLinkSpan extends ClickableSpan {

    private boolean underlined;
    private OnLinkClickListener listener;

    public ClickableLinkSpan(boolean isUnderlined, OnLinkClickListener listener) {
        this.underlined = isUnderlined;
        this.listener = listener;
    }

    public static void linkify(TextView textView, String link, OnLinkClickListener listener) {
        applyLink(textView, link, true, listener);
    }

    public static void applyLink(TextView textView, String linkText, boolean underlined, OnLinkClickListener listener) {
        CharSequence text = textView.getText();
        String string = text.toString();
        ClickableLinkSpan span = new ClickableLinkSpan(underlined, listener);

        // Only the first match is linked. If the text does not contain linkText, the method
        // returns before changing either the text or the movement method.
        int start = string.indexOf(linkText);
        int end = start + linkText.length();
        if (start == -1) {
            return;
        }

        // Text that is already spannable is changed in place. Plain text has to be copied into a
        // SpannableString and set back on the view.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(s);
        }

        MovementMethod m = textView.getMovementMethod();
        // Without LinkMovementMethod, a ClickableSpan's onClick is never called; an existing
        // LinkMovementMethod, including a subclass, is kept.
        if (!(m instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClicked();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link colour and turns the underline on, and the flag then overrides
        // only the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(underlined);
    }


    public interface OnLinkClickListener {
        void onLinkClicked();
    }
}
