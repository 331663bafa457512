/*
 * Shows this group's children in a dialog that lists them in a RecyclerView driven by one lazily
 * created adapter. A click runs showDialog, which inflates the list layout, attaches the adapter,
 * builds a themed ScreenDialog, registers it with the preference manager and shows it; onDismiss
 * then clears the dialog reference and unregisters it. The dialog field doubles as the "is
 * showing" flag, which onSaveInstanceState writes into SavedState, and onRestoreInstanceState
 * reopens the dialog from the saved bundle. Options-menu events from the dialog are routed back to
 * the package-private hooks on this screen.
 */
package com.lansavik.baseui.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.theme.ColorUtils;

public class PreferenceScreen extends PreferenceGroup
        implements DialogInterface.OnDismissListener {

    /**
     * Non-null only while the dialog is showing; onSaveInstanceState uses it to record whether to
     * reopen the dialog.
     */
    private ScreenDialog dialog;
    private boolean dialogAllowed = true;
    private RecyclerView recyclerView;
    private PreferenceAdapter adapter;

    public PreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceScreenStyle);
    }

    /**
     * Gives the list the shared adapter and a vertical LinearLayoutManager, then runs onAttached,
     * which marks the group attached and passes onAttached to every current child; calling it
     * again repeats that dispatch.
     */
    public void attachToRecyclerView(RecyclerView rv) {
        rv.setAdapter(getAdapter());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        onAttached();
    }

    /**
     * Builds the adapter through createAdapter only on first use and returns that same instance
     * afterwards, so every list this screen is attached to shares one adapter.
     */
    public PreferenceAdapter getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }

        return adapter;
    }

    /**
     * Returns the same style whatever context is passed; subclasses can override this to pick a
     * theme from it.
     */
    protected int getDialogTheme(Context context) {
        return R.style.WP8_Theme;
    }

    @Override
    protected void onBindView(View view) {
        applyTitleStyle(view, true);
    }

    /**
     * Overrides the group default, which returns true.
     */
    @Override
    protected boolean registerDependency() {
        return false;
    }

    @Override
    protected void onClick() {
        // Opens the dialog only when neither an intent nor a fragment is set and the group has at
        // least one child (initDefault returns the child count); null means there is no saved
        // dialog state to apply.
        if (getIntent() == null && getFragment() == null && initDefault() != 0) {
            showDialog(null);
        }
    }

    protected PreferenceAdapter createAdapter() {
        return new PreferenceAdapter(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the reference makes a later onSaveInstanceState record the dialog as closed.
        dialog = null;
        getPreferenceManager().removeDialog(dialogInterface);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class check sends null and any other state type, subclasses included, straight
        // to the superclass.
        if (state != null && state.getClass().equals(SavedState.class)) {
            SavedState myState = (SavedState) state;
            super.onRestoreInstanceState(myState.getSuperState());
            if (myState.dialogShowing) {
                // The bundle was unparcelled with a default loader, so it is given the app's class
                // loader before the dialog reads its view state.
                myState.dialogState.setClassLoader(getContext().getClassLoader());
                showDialog(myState.dialogState);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState myState = new SavedState(super.onSaveInstanceState());
        // A non-null dialog means it is on screen, so its window state is captured for reopening
        // after restore.
        if (dialog != null) {
            myState.dialogShowing = true;
            myState.dialogState = dialog.onSaveInstanceState();
        } else {
            myState.dialogShowing = false;
        }
        return myState;
    }

    protected void showDialog(Bundle state) {
        Context context = getContext();
        int themeResId = getDialogTheme(context);
        // Takes the shared adapter away from the list built by an earlier call before a new list
        // takes it.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        // LayoutInflater is abstract, so an anonymous subclass supplies the required
        // cloneInContext.
        View view = new LayoutInflater(context) {
            @Override
            public LayoutInflater cloneInContext(Context newContext) {
                return null;
            }
        }.inflate(R.layout.preference_list_fragment, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        attachToRecyclerView(recyclerView);
        CharSequence title = getTitle();
        boolean noTitle = TextUtils.isEmpty(title);
        ScreenDialog screenDialog = new ScreenDialog(context, themeResId);
        dialog = screenDialog;
        // Window features must be requested before setContentView; a null or empty title gets a
        // bare window, otherwise an action bar that carries the title and the home item handled in
        // onMenuItemSelected.
        if (noTitle) {
            screenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            screenDialog.setContentView(view);
        } else {
            screenDialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
            screenDialog.setContentView(view);
            screenDialog.setTitle(title);
        }
        // The listener, the onDialogShown hook and any saved state are all applied before the
        // dialog is registered and shown, so restored state is in place when it first appears.
        screenDialog.setOnDismissListener(this);
        onDialogShown(screenDialog);
        if (state != null) {
            screenDialog.onRestoreInstanceState(state);
        }
        getPreferenceManager().addDialog(screenDialog);
        screenDialog.show();
    }

    void onDialogShown(Dialog dialog) {}

    boolean onDialogMenuItemSelected(MenuItem item) {
        return false;
    }

    boolean onDialogCreatePanelMenu(Menu menu) {
        return false;
    }

    public boolean isDialogAllowed() {
        return dialogAllowed;
    }

    /**
     * Registers itself with ColorUtils on construction so theme changes reach it through
     * applyTint.
     */
    private final class ScreenDialog extends Dialog implements Themeable {
        public ScreenDialog(Context context, int themeResId) {
            super(context, themeResId);
            ColorUtils.register(this);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            // Other panels than the options panel keep the default behavior.
            return featureId == Window.FEATURE_OPTIONS_PANEL
                    ? PreferenceScreen.this.onDialogCreatePanelMenu(menu)
                    : super.onCreatePanelMenu(featureId, menu);
        }

        /**
         * Feature 0 is the options panel; the home item dismisses the dialog, which runs onDismiss
         * through the listener, and is reported as handled even if no dialog is open.
         */
        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            boolean result;
            if (featureId == 0) {
                if (item.getItemId() == android.R.id.home) {
                    if (PreferenceScreen.this.dialog != null) {
                        PreferenceScreen.this.dialog.dismiss();
                    }
                    result = true;
                } else {
                    result = PreferenceScreen.this.onDialogMenuItemSelected(item);
                }
            } else {
                result = super.onMenuItemSelected(featureId, item);
            }
            return result;
        }

        /**
         * Resolves the resource id to text and hands it to the CharSequence overload.
         */
        @Override
        public void setTitle(int title) {
            setTitle(getContext().getText(title));
        }

        @Override
        public void applyTint(int tint) {
            // The theme hands down its foreground color; the window takes the theme background.
            getWindow().setBackgroundDrawable(new ColorDrawable(ColorUtils.getInstance().getBackgroundColor()));
        }
    }

    /**
     * Adds the dialog's showing flag and window state to the preference's saved state; dialogState
     * stays null when no dialog was open.
     */
    public static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        boolean dialogShowing;
        Bundle dialogState;

        /**
         * Reads the fields back in the order writeToParcel writes them, with the flag stored as 1
         * or 0.
         */
        public SavedState(Parcel source) {
            super(source);
            dialogShowing = source.readInt() == 1;
            dialogState = source.readBundle();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(dialogShowing ? 1 : 0);
            dest.writeBundle(dialogState);
        }
    }
}
