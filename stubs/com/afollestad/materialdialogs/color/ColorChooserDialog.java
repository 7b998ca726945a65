/*
 * Stand-in for material-dialogs 0.8.x com.afollestad.materialdialogs.color.ColorChooserDialog
 * (commons module): the served 0.8.6.2 is built on android.support's AppCompatActivity and can't
 * take the app's androidx activities. Only the members this app calls. Shows the title over one
 * grid of colour swatches (the preselected one ringed); a tap hands the colour to the activity's
 * ColorCallback and closes the dialog. There are no shade sub-pages, so titleSub is only kept.
 */
package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorChooserDialog {

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int selectedColor);
    }

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B
    };
    private static final int COLUMNS = 7;

    private final AlertDialog dialog;

    private ColorChooserDialog(final Builder builder) {
        final Activity activity = builder.activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int size = Math.round(36 * density);
        int margin = Math.round(4 * density);

        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            final int color = COLORS[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            boolean selected = builder.preselected && builder.preselect == color;
            swatch.setStroke(Math.round((selected ? 4 : 1) * density), selected ? 0xFF000000 : 0x61000000);
            View view = new View(activity);
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ColorCallback) activity).onColorSelection(ColorChooserDialog.this, color);
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(view, params);
        }
        dialog = new AlertDialog.Builder(activity).setTitle(builder.title).setView(grid).create();
    }

    public static class Builder {
        private final Activity activity;
        private final int title;
        private int titleSub;
        private int preselect;
        private boolean preselected;

        /** The activity must implement ColorCallback; it is told the chosen colour. */
        public Builder(Activity activity, int title) {
            this.activity = activity;
            this.title = title;
        }

        public Builder titleSub(int titleSub) {
            this.titleSub = titleSub;
            return this;
        }

        public Builder preselect(int preselect) {
            this.preselect = preselect;
            this.preselected = true;
            return this;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog chooser = new ColorChooserDialog(this);
            chooser.dialog.show();
            return chooser;
        }
    }
}
