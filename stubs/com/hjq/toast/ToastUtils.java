// Stand-in for Toast (com.hjq.toast, not served): shows texts through android.widget.Toast, in the
// style given to init, on the main thread, one toast at a time.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void show(int id) {
        // A string id with no resource makes this throw Resources.NotFoundException, unlike the
        // Toast library, which catches that and shows the id number itself as the text.
        show(sApplication.getResources().getText(id));
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    /**
     * Empty texts show nothing. Texts over 20 characters stay longer.
     */
    public static void show(final CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        int duration = text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(sApplication, text, duration);
        if (sStyle != null) {
            toast.setView(createView(text));
        }
        sToast = toast;
        toast.show();
    }

    private static TextView createView(CharSequence text) {
        TextView view = new TextView(sApplication);
        view.setId(android.R.id.message);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getTextSize());
        view.setPadding(sStyle.getPaddingStart(), sStyle.getPaddingTop(), sStyle.getPaddingStart(), sStyle.getPaddingTop());
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(sStyle.getCornerRadius());
        view.setBackground(background);
        return view;
    }
}
