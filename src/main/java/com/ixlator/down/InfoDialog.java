/*
 * Builds and shows an alert dialog whose view holds a header, a drag-and-drop reorderable list, an
 * optional version line and an update button. The mode depends on the context. A MainActivity that
 * reports a new badge gets a version line read from default shared preferences, a button that
 * opens either a beta URL or the download page, and a remind-later button. Any other case gets a
 * button that starts an UpdaterClass check, and an UpdateCheckCallback then updates that button
 * and can dismiss the dialog. The shown dialog is made by a separate AlertDialog.Builder inside
 * the constructor.
 */
package com.ixlator.down;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

/**
 * Dialog with a reorderable list, version details and an update button
 */
class InfoDialog extends AlertDialog {

    InfoDialog(final Context context) {
        super(context);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with no parent, so the root's layout attributes are ignored; dialog_info must
        // contain info_container, the LinearLayout that every view below is added to.
        final View content = getLayoutInflater().inflate(R.layout.dialog_info, null);

        final LinearLayout container = content.findViewById(R.id.info_container);

        final TextView header = new TextView(context);

        final LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // LayoutParams margins are raw pixels, not dp, so this spacing looks smaller on denser
        // screens.
        headerParams.setMargins(10, 10, 10, 10);

        header.setLayoutParams(headerParams);

        header.setText(StringResolver.getLocalizedString(context, R.string.info_dialog_header));

        final RecyclerView recyclerView = new RecyclerView(getContext());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        final RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();

        // The drag-drop manager wraps ItemListAdapter so it can intercept drags; the unwrapped
        // adapter is never set on the list.
        final RecyclerView.Adapter wrappedAdapter = dragDropManager.createWrappedAdapter(new ItemListAdapter(getContext()));

        final DraggableItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        recyclerView.setItemAnimator(animator);

        isReady();

        // Attached only after the layout manager, wrapped adapter and animator are set on the
        // list.
        dragDropManager.attachRecyclerView(recyclerView);

        final TextView newVersionText;

        final AppCompatButton updateButton = new AppCompatButton(context);

        updateButton.setText(StringResolver.getLocalizedString(context, R.string.update_button_default));

        updateButton.setAllCaps(false);

        // Each resolveColors call gets one theme attribute paired with one color resource, and
        // index 0 takes the single resolved color.
        ViewCompat.setBackgroundTintList(updateButton, ColorStateList.valueOf(App.resolveColors(context, new int[]{R.attr.customAttrBtnMP3Color}, new int[]{R.color.customColorBtnNormal})[0]));

        updateButton.setTextColor(App.resolveColors(context, new int[]{android.R.attr.textColorPrimary}, new int[]{R.color.customColorTextPrimaryBlack})[0]);

        final boolean newVersionAvailable;

        // A non-MainActivity context can never reach the new-version mode.
        if (context instanceof MainActivity) {

            MainActivity activity = (MainActivity) context;

            newVersionAvailable = activity.shouldShowNewBadge();

        } else
            newVersionAvailable = false;

        // Stays 0 unless the new-version branch reads the stored code.
        int versionCode = 0;

        if (newVersionAvailable) {

            newVersionText = new TextView(context);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Preference keys are localized strings; missing entries fall back to
            // AppGlobals.defaultString, 0 or false.
            final String versionName = prefs.getString(StringResolver.getLocalizedString(context, R.string.pref_key_new_version_name), AppGlobals.defaultString);

            final String separator = AppGlobals.titleSeparator;

            versionCode = prefs.getInt(StringResolver.getLocalizedString(context, R.string.pref_key_new_version_code), 0);

            final boolean betaAvailable = prefs.getBoolean(StringResolver.getLocalizedString(context, R.string.pref_key_beta_available), false);

            final String betaUrl = prefs.getString(StringResolver.getLocalizedString(context, R.string.pref_key_beta_url), AppGlobals.defaultString);

            newVersionText.setTextSize(2.1311662E09F);

            newVersionText.setGravity(Gravity.CENTER);

            TextViewCompat.setTextAppearance(newVersionText, android.R.style.TextAppearance_Holo_Small);

            newVersionText.setSingleLine();

            // The installed version is fixed here as "4.9.110" with code 533; the new version's
            // name and code come from preferences. The parts are joined with AppGlobals.titleSeparator.
            newVersionText.setText(StringResolver.getLocalizedString(context, R.string.label_installed_version) + StringResolver.getLocalizedString(context, R.string.version_name_prefix) + separator + "4.9.110" + separator + StringResolver.getLocalizedString(context, R.string.version_code_prefix) + "533" + StringResolver.getLocalizedString(context, R.string.version_code_suffix) + separator + StringResolver.getLocalizedString(context, R.string.label_new_version) + StringResolver.getLocalizedString(context, R.string.version_name_prefix) + separator + versionName + separator + StringResolver.getLocalizedString(context, R.string.version_code_prefix) + versionCode + StringResolver.getLocalizedString(context, R.string.version_code_suffix));

            newVersionText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The same betaAvailable flag picks both the button text and the URL opened on click.
            if (betaAvailable)
                updateButton.setText(StringResolver.getLocalizedString(context, R.string.button_get_beta));
            else
                updateButton.setText(StringResolver.getLocalizedString(context, R.string.button_download_update));

            // The click does not dismiss the dialog; it only launches an ACTION_VIEW intent for
            // the chosen URL.
            updateButton.setOnClickListener(v -> context.startActivity(betaAvailable ? new Intent(Intent.ACTION_VIEW, Uri.parse(betaUrl)) : new Intent(Intent.ACTION_VIEW, Uri.parse(StringResolver.getLocalizedString(context, R.string.download_page_url)))));

        } else
            newVersionText = null;

        // Views stack in this order: header, list, optional version line, then the button.
        container.addView(header);

        container.addView(recyclerView);

        if (null != newVersionText)
            container.addView(newVersionText);

        container.addView(updateButton);

        builder.setView(content);

        // A null listener makes OK simply close the dialog.
        builder.setPositiveButton(android.R.string.ok, null);

        // A final copy is needed because versionCode is reassigned and the lambda can only
        // capture effectively final values.
        final int remindLaterCode;

        // A non-null newVersionText marks the new-version mode, so remind-later is only offered
        // there.
        if (newVersionText != null) {
            remindLaterCode = versionCode;
            // Stores true under the prefix plus the version code, so code 540 gives prefix +
            // "540". The MainActivity cast holds because newVersionText is non-null only for a
            // MainActivity context.
            builder.setNegativeButton(StringResolver.getLocalizedString(context, R.string.button_remind_later), (dialog, which) -> {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.getLocalizedString(context, R.string.pref_key_remind_later_prefix) + remindLaterCode, true).apply();
                // force refresh of the options menu
                ((MainActivity) context).invalidateOptionsMenu();
            });
        } else
            remindLaterCode = 0;

        // Created before the click listener below, because the callback needs alertDialog.
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // In the default mode, every click starts a new UpdaterClass run, and the callback's
        // onStart disables the button until a result arrives.
        if (newVersionText == null) {

            updateButton.setOnClickListener(v -> {

                // This passes the constructing InfoDialog, not the shown alertDialog; the callback
                // gets alertDialog separately so it can dismiss what is on screen.
                final UpdaterClass.UpdaterClassListener listener = new UpdateCheckCallback(this, updateButton, context, alertDialog);

                new UpdaterClass(context, listener).execute();

            });
        }

    }

    private boolean isReady() {

        return true;

    }
}
