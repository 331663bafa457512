/*
 * Builds a themed dialog in two stages. WpDialogBuilder's setters only record values, and create()
 * reads them all at once. It stacks an optional title, scrolled message, caller view, list and
 * button row in one vertical panel, then sets that panel as the content of a new WpDialog. Colors
 * come from ColorUtils at create() time, so a theme change later does not recolor a dialog already
 * built. A button runs its listener and then dismisses unless some TextView in the window shows an
 * error; a list tap goes to the item listener, or else dismisses.
 */
package com.lansavik.baseui.view.wp8;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * A WP style dialog: full width at the top of the screen, in the theme's background color, with a
 * title, a message or a custom view or a list, and up to two buttons side by side. Built with
 * {@link WpDialogBuilder}.
 */
public class WpDialog extends Dialog {

    public WpDialog(Context context) {
        super(context);
        // Must come before any content is set; create() calls setContentView only after the
        // constructor returns, so the order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // The window background is read from the theme once, when the dialog is made.
        window.setBackgroundDrawable(new ColorDrawable(ColorUtils.getInstance().getBackgroundColor()));
        // Full screen width, and only as tall as the content; create() sets this again after
        // setting the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        // Darkens what lies behind the dialog by 0.6 on the 0 (none) to 1 (black) scale.
        window.setDimAmount(0.6f);
    }

    /** Where the dialog sits on the screen, e.g. {@link Gravity#BOTTOM}. */
    public void setGravity(int gravity) {
        // Replaces the TOP gravity set in the constructor; it may be called before or after
        // create().
        getWindow().setGravity(gravity);
    }

    /** The window type, e.g. a system alert when shown from a service. */
    public void setType(int type) {
        // Set it before show(), since the type is read when the window is added.
        getWindow().setType(type);
    }

    /**
     * Builds a {@link WpDialog}. Buttons, list items and the title bar follow the theme colors.
     */
    public static class WpDialogBuilder {

        private final Context context;
        private CharSequence title;
        private boolean showTitle = true;
        private CharSequence message;
        private View view;
        /**
         * 0 means no custom layout; create() wraps the panel only when this is non-zero.
         */
        private int customLayout;
        private ListAdapter adapter;
        private DialogInterface.OnClickListener itemListener;
        /**
         * -1 means no checked row, and single-choice mode is turned on only for an index of 0 or
         * more.
         */
        private int checkedItem = -1;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        /**
         * Null means not set: create() then leaves the Dialog's own default alone.
         */
        private Boolean canceledOnTouchOutside;
        private boolean fullScreen;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        public WpDialogBuilder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public WpDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public WpDialogBuilder setTitle(int titleRes) {
            return setTitle(context.getText(titleRes));
        }

        public WpDialogBuilder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public WpDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public WpDialogBuilder setMessage(int messageRes) {
            return setMessage(context.getText(messageRes));
        }

        public WpDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /** A layout that holds the dialog's panel; a ViewGroup root gets the panel added. */
        public WpDialogBuilder setCustomLayout(int layoutRes) {
            this.customLayout = layoutRes;
            return this;
        }

        public WpDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            this.itemListener = listener;
            // Clears a row checked by an earlier setSingleChoiceItems call, since both setters
            // share the adapter and listener fields.
            this.checkedItem = -1;
            return this;
        }

        public WpDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            return setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items), listener);
        }

        /** A list with one item checked; the listener decides whether the dialog closes. */
        public WpDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                    DialogInterface.OnClickListener listener) {
            // The single-choice row layout shows a radio button per row; checkedItem picks which
            // one starts checked.
            this.adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, items);
            this.itemListener = listener;
            this.checkedItem = checkedItem;
            return this;
        }

        public WpDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public WpDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        /** Sets what the positive button does, keeping the text it was given. */
        public WpDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
            // positiveText is left as it is. With no text no positive button is built, so a
            // listener set only here is never used.
            this.positiveListener = listener;
            return this;
        }

        public WpDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public WpDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public WpDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public WpDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** With a full-screen host the dialog also hides the status bar. */
        public WpDialogBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public WpDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public WpDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public WpDialog create() {
            final WpDialog dialog = new WpDialog(context);
            ColorUtils colors = ColorUtils.getInstance();
            int fg = colors.getForegroundColor();
            float density = context.getResources().getDisplayMetrics().density;
            // 20dp in pixels; at density 2.0 this is 40px, halved to 20px for the bottom edge and
            // the gap under the title.
            int pad = Math.round(20 * density);

            // Sections go in a fixed order, title, message, view, list and then buttons, whatever
            // order the setters were called in, and any of them may appear together.
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setPadding(pad, pad, pad, pad / 2);
            panel.setBackgroundColor(colors.getBackgroundColor());

            // Needs both a title and showTitle, so setShowTitle(false) hides a title that was set.
            if (showTitle && title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(fg);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                titleView.setPadding(0, 0, 0, pad / 2);
                panel.addView(titleView);
            }
            // The message sits in a ScrollView so a long text can scroll inside the panel.
            if (message != null) {
                ScrollView scroll = new ScrollView(context);
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(fg);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                scroll.addView(messageView);
                panel.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (view != null) {
                // A view can have only one parent, and addView throws if it already has one.
                // Detaching it first lets the same view be used again when create() runs a second
                // time.
                if (view.getParent() instanceof ViewGroup)
                    ((ViewGroup) view.getParent()).removeView(view);
                panel.addView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (adapter != null) {
                final ListView list = new ListView(context);
                list.setAdapter(adapter);
                // A cache color hint of 0 (transparent) stops the list from painting a default
                // background over the themed panel while it scrolls.
                list.setCacheColorHint(0);
                // Only an index from setSingleChoiceItems gets here. setSelection scrolls so that
                // the checked row is in view.
                if (checkedItem >= 0) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    list.setItemChecked(checkedItem, true);
                    list.setSelection(checkedItem);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // With an item listener the dialog stays open and that listener must
                        // dismiss it itself; without one, a tap only closes the dialog.
                        if (itemListener != null)
                            itemListener.onClick(dialog, position);
                        else
                            dialog.dismiss();
                    }
                });
                panel.addView(list, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A button row is built only when at least one button has text.
            if (positiveText != null || negativeText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setPadding(0, pad, 0, 0);
                // The positive button is added first, so it sits left of the negative one.
                if (positiveText != null)
                    buttons.addView(createButton(dialog, positiveText, positiveListener,
                            DialogInterface.BUTTON_POSITIVE, fg), buttonParams(density));
                if (negativeText != null)
                    buttons.addView(createButton(dialog, negativeText, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE, fg), buttonParams(density));
                panel.addView(buttons);
            }

            View content = panel;
            // A root that is not a ViewGroup cannot hold the panel, so it is dropped and the bare
            // panel is used.
            if (customLayout != 0) {
                // Inflated with no parent, so the root's own layout width and height attributes
                // are not applied.
                View frame = LayoutInflater.from(context).inflate(customLayout, null);
                if (frame instanceof ViewGroup) {
                    ((ViewGroup) frame).addView(panel, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    content = frame;
                }
            }
            dialog.setContentView(content);
            // Set again now that the content is in place, keeping the full-width, wrap-content
            // size.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // FLAG_FULLSCREEN hides the status bar while this dialog's window is in front.
            if (fullScreen)
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setCancelable(cancelable);
            // Applied only when the caller set it, so the Dialog default holds otherwise.
            if (canceledOnTouchOutside != null)
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (cancelListener != null)
                dialog.setOnCancelListener(cancelListener);
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        private static LinearLayout.LayoutParams buttonParams(float density) {
            // Width 0 with weight 1 makes the buttons split the row equally, one button filling it
            // alone. Margins of 4dp on each side leave 8dp between two buttons; at density 2.0, m
            // is 8px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            int m = Math.round(4 * density);
            lp.setMargins(m, 0, m, 0);
            return lp;
        }

        private Button createButton(final WpDialog dialog, CharSequence text,
                                    final DialogInterface.OnClickListener listener,
                                    final int which, int color) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(color);
            // Keeps the text in the case it was given instead of the platform's upper-case button
            // style.
            button.setAllCaps(false);
            // The background comes from ColorUtils using the same foreground color as the text.
            button.setBackgroundDrawable(ColorUtils.buttonDrawable(color));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button closes the dialog after its listener ran, unless that listener's
                    // input check left an error on a field of the dialog to be read.
                    if (listener != null)
                        listener.onClick(dialog, which);
                    if (!showsError(dialog.getWindow().getDecorView()))
                        dialog.dismiss();
                }
            });
            return button;
        }

        /**
         * Depth-first walk from the decor view that stops at the first TextView with a non-null
         * error. EditText counts because it extends TextView, so an error on any field of the
         * caller's view keeps the dialog open.
         */
        private static boolean showsError(View view) {
            if (view instanceof TextView && ((TextView) view).getError() != null)
                return true;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (showsError(((ViewGroup) view).getChildAt(i)))
                        return true;
                }
            }
            return false;
        }

        public WpDialog show() {
            // Each call builds a new dialog from the builder's current values, so later setter
            // calls do not touch one already shown.
            WpDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
