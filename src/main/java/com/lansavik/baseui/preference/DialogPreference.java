/*
 * A base for preferences that open an AlertDialog when clicked. onClick calls showDialog unless a
 * dialog is already showing. showDialog builds the dialog through createDialog, which combines the
 * cached themed context from createDialogContext, an optional content view from createDialogView
 * and the onPrepareBuilder hook. It then registers this object with the preference manager and as
 * the dismiss listener. onSaveInstanceState records an open dialog and its state in a SavedState
 * parcel, onRestoreInstanceState reopens it, and onActivityDestroy dismisses it.
 */
package com.lansavik.baseui.preference;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansavik.baseui.R;

/**
 * A base class for {@link Preference} objects that are
 * dialog-based. These preferences will, when clicked, open a dialog showing the
 * actual preference controls.
 */
public abstract class DialogPreference extends Preference implements
		DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener,
		PreferenceManager2.OnDialogAttachListener {

	/**
	 * Dialog built by the latest showDialog; it stays referenced after dismissal, so isShowing,
	 * not null, tells whether it is open.
	 */
	private Dialog dialog;

    /**
     * Themed context created on first use and reused for every later dialog.
     */
    private Context dialogContext;

    private int requestCode;

    /**
     * Falls back to the preference title when the dialogTitle attribute is absent.
     */
    private CharSequence dialogTitle;

	private CharSequence dialogMessage;

	private Drawable dialogIcon;

	private CharSequence positiveText;

	private CharSequence negativeText;

	/**
	 * Builder of the latest dialog; replaced on each createDialog call.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Zero means no custom layout. The constructor passes the field's current value, zero, as the
	 * default, so a missing attribute keeps it at zero.
	 */
	private int dialogLayoutId;

	/**
	 * While true, onSaveInstanceState returns only the superclass state even if the dialog is
	 * open.
	 */
	private boolean stateSaved2 = false;

	public DialogPreference(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.dialogPreferenceStyle);
	}

	public DialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DialogPreference, defStyleAttr, R.style.WP8_PreferenceDialog);
		dialogTitle = a.getString(R.styleable.DialogPreference_android_dialogTitle);
        // The fallback copies the title read during super construction; later title changes do not
        // reach the dialog title.
        if(dialogTitle == null) {
            dialogTitle = getTitle();
        }
		dialogMessage = a.getString(R.styleable.DialogPreference_android_dialogMessage);
		dialogIcon = a.getDrawable(R.styleable.DialogPreference_android_dialogIcon);
		positiveText = a.getString(R.styleable.DialogPreference_android_positiveButtonText);
        negativeText = a.getString(R.styleable.DialogPreference_android_negativeButtonText);
        dialogLayoutId = a.getResourceId(R.styleable.DialogPreference_android_dialogLayout, dialogLayoutId);
		a.recycle();
	}

    /**
     * The alert flag chooses wpAlertDialogTheme or wpDialogTheme, but the result is cached. Only
     * the first call's flag takes effect; every later call returns that same context.
     */
    protected Context createDialogContext(boolean alert) {
        Context dialogContext;
        if(this.dialogContext != null) {
            dialogContext = this.dialogContext;
        } else {
            final TypedArray a = getContext().obtainStyledAttributes(new int[] {
                    alert ? R.attr.wpAlertDialogTheme : R.attr.wpDialogTheme
            });
            // A theme without the requested attribute falls back to WP8_AlertDialog.
            final int resId = a.getResourceId(0, R.style.WP8_AlertDialog);
            a.recycle();

            dialogContext = new ContextThemeWrapper(getContext(), resId);
            this.dialogContext = dialogContext;
        }
        return dialogContext;
    }

	/**
	 * Returns the text of the message displayed in the dialog.
	 *
	 * @return The message text, or null if there is no message
	 */
	public CharSequence getDialogMessage() {
		return dialogMessage;
	}

    /**
     * 是否初始化默认事件 软键盘自动弹出
     */
    protected boolean initDefault() {
        return false;
    }

    /**
     * Shows the dialog message in the view with id message when it is non-empty, otherwise hides
     * that view. Visibility is written only when it changes. A non-TextView message view is still
     * made visible, but its text is not set.
     */
    protected void bindMessage(View view) {
        View dialogMessageView = view.findViewById(R.id.message);

        if (dialogMessageView != null) {
            final CharSequence message = getDialogMessage();
            int newVisibility = View.GONE;

            if (!TextUtils.isEmpty(message)) {
                if (dialogMessageView instanceof TextView) {
                    ((TextView) dialogMessageView).setText(message);
                }

                newVisibility = View.VISIBLE;
            }

            if (dialogMessageView.getVisibility() != newVisibility) {
                dialogMessageView.setVisibility(newVisibility);
            }
        }
    }

    @Override
    protected void onClick() {
        // Guards against stacking a second dialog on repeated clicks.
        if (dialog != null && dialog.isShowing()) {
            // Dialog is showing, so just return
            return;
        }

        showDialog(null);
    }

    /**
     * Creates the dialog associated with this DialogPreference.
     */
    @TargetApi(11)
    protected Dialog createDialog(Context context) {
        // The context parameter is not used; the theme comes from createDialogContext(true).
        final Context dialogContext = createDialogContext(true);

        builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(dialogTitle);
        builder.setIcon(dialogIcon);

        // Both buttons report to this object's DialogInterface.OnClickListener callback.
        builder.setPositiveButton(positiveText, this);
        builder.setNegativeButton(negativeText, this);

        View contentView = createDialogView(dialogContext);
        // With a custom view, the message is bound into it; without one, the builder shows the
        // message itself.
        if (contentView != null) {
            bindMessage(contentView);

            builder.setView(contentView);
        } else {
            builder.setMessage(dialogMessage);
        }

        // Runs after all defaults are set, so subclasses can override the title, buttons or view.
        onPrepareBuilder(builder);

        // Create the dialog
        return builder.create();
    }

	/**
	 * Prepares the dialog builder to be shown when the preference is clicked.
	 * Use this to set custom properties on the dialog.
	 * <p>
	 * Do not {@link AlertDialog.Builder#create()} or
	 * {@link AlertDialog.Builder#show()}.
	 */
    protected void onPrepareBuilder(AlertDialog.Builder builder) { }

    @Deprecated
    protected View registerDependency() {
        return null;
    }

    /**
     * Creates the content view for the dialog (if a custom content view is
     * required).
     *
     * @return The content View for the dialog.
     */
    protected View createDialogView(Context dialogContext) {

        // Order: the registerDependency view wins, then the dialogLayoutId layout, and null when
        // neither exists.
        View contentView = registerDependency();
        if(contentView == null && dialogLayoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(dialogContext);
            contentView = inflater.inflate(dialogLayoutId, null);
        }
        return contentView;
    }

	@Override
    protected void onRestoreInstanceState(Parcelable state) {
		// The exact class check sends any other parcel type, including subclasses of SavedState,
		// to the superclass unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
		if (myState.dialogShowing) {
			// The class loader lets parcelables inside the dialog bundle be unmarshalled.
			myState.dialogState.setClassLoader(getContext().getClassLoader());
			// The dialog is rebuilt from scratch and then given its saved view state.
			showDialog(myState.dialogState);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// With no open dialog, or with stateSaved2 set, only the superclass state is saved, so a
		// restore will not reopen anything.
		if (dialog == null || !dialog.isShowing() || stateSaved2) {
			return superState;
		}

		SavedState myState = new SavedState(superState);
        myState.dialogShowing = true;
        myState.dialogState = dialog.onSaveInstanceState();

		return myState;
	}

	/**
	 * Closes the dialog when the screen that owns it goes away.
	 */
	@Override
	public void onActivityDestroy() {
		// Dismissing here prevents the dialog from outliving the screen that owns it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Requires a dialog that has a window; called only from showDialog after createDialog.
	 */
	private void setSoftInputMode(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

    /**
     * Order matters: the saved state is applied and the keyboard mode set before show, so the
     * dialog appears already restored.
     */
    protected void showDialog(Bundle state) {
        this.requestCode = -2;
        dialog = createDialog(getContext());
        // Registers this preference as the manager's dialog-attach listener each time a dialog
        // opens.
        getPreferenceManager().setOnDialogAttachListener(this);
        if(state != null) {
            dialog.onRestoreInstanceState(state);
        }
        if (initDefault()) {
            setSoftInputMode(dialog);
        }
        dialog.setOnDismissListener(this);
        dialog.show();
    }

	/**
	 * The parcel layout is the superclass state, then 1 or 0 for dialogShowing, then the dialog
	 * bundle. The reading constructor must follow the same order.
	 */
	private static class SavedState extends BaseSavedState {
		boolean dialogShowing;
		Bundle dialogState;

		public SavedState(Parcel source) {
			super(source);
			dialogShowing = source.readInt() == 1;
			// The bundle is null when dialogShowing was false at write time, because only the
			// superclass constructor ran.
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

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

}
