// Stand-in for material-intro-screen (io.github.dreierf.materialintroscreen.SlideFragment), not
// served in a usable version: one slide, its image, title and description laid out in code (the
// stand-in has no resources of its own).
package io.github.dreierf.materialintroscreen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    private static final String BACKGROUND_COLOR = "background_color";
    private static final String BUTTONS_COLOR = "buttons_color";
    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    /**
     * Only the colours, the image and the texts go into the arguments. The library's builder also
     * takes needed and possible permissions, and its slide asks for them; this stub has neither.
     */
    public static SlideFragment createInstance(SlideFragmentBuilder builder) {
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_COLOR, builder.backgroundColor);
        args.putInt(BUTTONS_COLOR, builder.buttonsColor);
        args.putInt(IMAGE, builder.image);
        args.putString(TITLE, builder.title);
        args.putString(DESCRIPTION, builder.description);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A colour resource. */
    public int backgroundColor() {
        return requireArguments().getInt(BACKGROUND_COLOR);
    }

    /** A colour resource. */
    public int buttonsColor() {
        return requireArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        int pad = (int) (24 * dp);
        page.setPadding(pad, pad, pad, pad);
        if (args.getInt(IMAGE) != 0) {
            ImageView image = new ImageView(requireContext());
            image.setImageResource(args.getInt(IMAGE));
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        page.addView(text(args.getString(TITLE), 22, Typeface.BOLD, (int) (24 * dp)));
        page.addView(text(args.getString(DESCRIPTION), 16, Typeface.NORMAL, (int) (12 * dp)));
        return page;
    }

    private TextView text(String value, int sizeSp, int style, int topMargin) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTypeface(null, style);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        view.setLayoutParams(params);
        return view;
    }
}
