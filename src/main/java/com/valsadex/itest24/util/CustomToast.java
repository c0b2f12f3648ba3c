/*
 * Builds toasts with a custom layout whose icon and background follow a numeric type, optionally
 * centred on the screen. makeCustomToast inflates custom_toast_container, fills in its icon and
 * text, and keeps the inflated view. The overridden setText methods use that kept view to update
 * the text later. The show helpers only pick the type, duration and centring, then show the toast
 * at once.
 */
package com.valsadex.itest24.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valsadex.itest24.R;

public final class CustomToast extends Toast {

    /**
     * setText(int) uses this context to resolve string resources.
     */
    private Context context;
    /**
     * Set by makeCustomToast to the inflated layout. It stays null on a toast made with the
     * constructor alone, and setText then throws.
     */
    private View view;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
    }

    // type: 1 success, 2 warning, 3 error, anything else info
    public static CustomToast makeCustomToast(Context context, String text, int duration, int type, boolean isCentered) {
        // View.setBackground only exists from API 16, so older versions get plain colours and
        // newer ones get the shaped background drawables.
        int sdk = Build.VERSION.SDK_INT;
        CustomToast result = new CustomToast(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_container, null);

        // The layout must contain views with the ids icon and text, and setText later looks up the
        // text view again.
        ImageView image = layout.findViewById(R.id.icon);
        TextView textView = layout.findViewById(R.id.text);

        switch (type) {
            case 1:
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_white_24dp));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSuccess));
                } else {
                    layout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_success_background));
                }
                break;
            case 2:
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_warning_white_24dp));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWarning));
                } else {
                    layout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_warn_background));
                }
                break;
            case 3:
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error_white_24dp));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorError));
                } else {
                    layout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_error_background));
                }
                break;
            default:
                image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_info_white_24dp));
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorInfo));
                } else {
                    layout.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_toast_info_background));
                }
                break;
        }

        textView.setText(text);

        result.setDuration(duration);
        result.setView(layout);
        // When the toast is not centred, it keeps the system's default position.
        if (isCentered) {
            result.setGravity(Gravity.CENTER, 0, 0);
        }

        // Kept so that setText can find the text view after the toast has been built.
        result.view = layout;

        return result;
    }

    /**
     * The three centred helpers differ only in type: 3 gives error, 0 reaches the default info
     * branch, and 2 gives warning. longDuration chooses LENGTH_LONG over LENGTH_SHORT.
     */
    public static void showCenteredError(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                3,
                true)
                .show();
    }

    public static void showCenteredInfo(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                0,
                true)
                .show();
    }

    public static void showCenteredWarning(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                2,
                true)
                .show();
    }

    /**
     * These non-centred helpers mirror the centred ones, with success using type 1.
     */
    public static void showError(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                3,
                false)
                .show();
    }

    public static void showInfo(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                0,
                false)
                .show();
    }

    public static void showSuccess(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                1,
                false)
                .show();
    }

    public static void showWarning(Context context, String text, boolean longDuration) {
        CustomToast.makeCustomToast(context, text,
                longDuration ? CustomToast.LENGTH_LONG :
                        CustomToast.LENGTH_SHORT,
                2,
                false)
                .show();
    }

    @Override
    public void setText(int resId) {
        // Resolves the resource and passes it to the CharSequence overload, so the custom text
        // view is updated.
        setText(this.context.getString(resId));
    }

    @Override
    public void setText(CharSequence s) {
        // Throws on a toast built with the constructor alone, because there is no custom layout to
        // update.
        if (this.view == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }

        TextView tv = view.findViewById(R.id.text);
        // Also throws if the kept layout has no view with the id text.
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }

        tv.setText(s);
    }
}
