/*
 * Horizontal share widget built in code. ShareActionProvider gives it the model, itself and the
 * overflow icon, and refresh then shows the model's first target on the default button. A tap on
 * the default button picks index 0; the expand button lists every target label in a dialog, whose
 * choice comes back through the DialogInterface listener. Either way, choose starts the model's
 * intent through the provider's context and refreshes, because choosing may change which target
 * comes first. setModel must come before refresh or any click, since both read the model without a
 * null check.
 */
package com.mivorio.dev169314.app165653;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * The share action's view: a button for the first target of the model (the one chosen last) and
 * a button that lists every target to choose from.
 */
final class ActivityChooserView extends LinearLayout implements View.OnClickListener,
        DialogInterface.OnClickListener {
    /**
     * Both buttons send their clicks to this view's onClick, which tells them apart by reference.
     */
    private final ImageButton defaultButton;
    private final ImageButton expandButton;
    private ShareHistoryModel model;
    private ShareActionProvider provider;
    private Drawable overflowDrawable;

    ActivityChooserView(Context context) {
        super(context);
        defaultButton = new ImageButton(context);
        expandButton = new ImageButton(context);
        defaultButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        addView(defaultButton);
        addView(expandButton);
    }

    void setModel(ShareHistoryModel model) {
        this.model = model;
    }

    void setOverflowDrawable(Drawable drawable) {
        overflowDrawable = drawable;
    }

    void setProvider(ShareActionProvider provider) {
        this.provider = provider;
    }

    void updateAppearance() {
        expandButton.setImageDrawable(overflowDrawable);
        expandButton.setContentDescription(getContext().getString(R.string.abs__activity_chooser_view_see_all));
    }

    /** Shows the model's first target, and lets the list open only when there are targets. */
    void refresh() {
        int count = model.getActivityCount();
        defaultButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            PackageManager packageManager = getContext().getPackageManager();
            defaultButton.setImageDrawable(model.getActivity(0).loadIcon(packageManager));
            defaultButton.setContentDescription(model.getActivity(0).loadLabel(packageManager));
        }
        // Disabled rather than hidden, so the list button keeps its place while there is nothing
        // to list.
        expandButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the default button is taken to be the expand button.
        if (view == defaultButton) {
            choose(0);
        } else {
            PackageManager packageManager = getContext().getPackageManager();
            CharSequence[] labels = new CharSequence[model.getActivityCount()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = model.getActivity(i).loadLabel(packageManager);
            }
            // The dialog's item positions match the model's indexes, so which is passed straight
            // on to choose.
            new AlertDialog.Builder(getContext()).setItems(labels, this).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose(which);
    }

    private void choose(int index) {
        // Starts through the provider's context rather than this view's, so setProvider must have
        // been called first.
        provider.context.startActivity(model.chooseActivity(index));
        refresh();
    }
}
