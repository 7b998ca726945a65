/*
 * Stand-in for material-dialogs 0.8.x com.afollestad.materialdialogs.MaterialDialog: the served
 * 0.8.6.2 is built on android.support's AppCompatActivity and can't take the app's androidx
 * activities. Only the members this app calls. A plain android.app.Dialog showing an optional
 * icon and title, the content text and the negative/positive buttons; a button calls its callback
 * and then closes the dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected final Builder builder;
    private final LinearLayout view;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        int pad = dp(24);

        // The stub's root view is a plain vertical LinearLayout holding the title if any, then the
        // content if any, then a row with the negative and then the positive button. A caller can
        // reach the content and buttons by child index, unlike in the library, whose getView
        // returns its own root layout class.
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(pad, pad, pad, dp(8));
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setCompoundDrawablesWithIntrinsicBounds(builder.iconRes, 0, 0, 0);
            title.setCompoundDrawablePadding(dp(8));
            title.setPadding(0, 0, 0, dp(16));
            view.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(16);
            view.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(16), 0, 0);
        addButton(buttons, builder.negativeText, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, DialogAction.POSITIVE);
        view.addView(buttons);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setOnCancelListener(builder.cancelListener);
    }

    /** The root view of the dialog's content. */
    public final View getView() {
        return view;
    }

    private void addButton(LinearLayout parent, CharSequence text, final DialogAction which) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleButtonCallback callback = which == DialogAction.POSITIVE ? builder.onPositive : builder.onNegative;
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, which);
                }
                dismiss();
            }
        });
        parent.addView(button);
    }

    private int dp(int value) {
        return Math.round(value * builder.context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        int iconRes;
        OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** Also sets whether a touch outside cancels, as canceledOnTouchOutside does alone. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
