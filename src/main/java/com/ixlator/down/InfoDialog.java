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

    /**
     * Builds and shows its own dialog from a Builder with the inflated layout; this instance is
     * never shown itself.
     */
    InfoDialog(final Context context) {
        super(context);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View content = getLayoutInflater().inflate(R.layout.dialog_info, null);

        final LinearLayout lay = (LinearLayout) content.findViewById(R.id.info_container);

        final TextView ver_btn = new TextView(context);

        // setMargins takes raw pixels, so the 10 margin does not scale with screen density.
        final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layParams.setMargins(10, 10, 10, 10);

        ver_btn.setLayoutParams(layParams);

        ver_btn.setText(StringResolver.getLocalizedString(context, R.string.info_dialog_header));

        final RecyclerView recyclerView = new RecyclerView(getContext());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        final RecyclerViewDragDropManager dragDropManager = new RecyclerViewDragDropManager();

        // The drag-drop manager needs its wrapped adapter on the RecyclerView, not the
        // ItemListAdapter itself.
        final RecyclerView.Adapter wrappedAdapter = dragDropManager.createWrappedAdapter(new ItemListAdapter(getContext()));

        final DraggableItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter

        recyclerView.setItemAnimator(animator);

        isReady();

        // Attached only after the layout manager, the wrapped adapter and the animator are set.
        dragDropManager.attachRecyclerView(recyclerView);

        final TextView new_version;

        final AppCompatButton vis_site_btn = new AppCompatButton(context);

        vis_site_btn.setText(StringResolver.getLocalizedString(context, R.string.update_button_default));

        vis_site_btn.setAllCaps(false);

        ViewCompat.setBackgroundTintList(vis_site_btn, ColorStateList.valueOf(App.resolveColors(context, new int[]{R.attr.customAttrBtnMP3Color}, new int[]{R.color.customColorBtnNormal})[0]));

        vis_site_btn.setTextColor(App.resolveColors(context, new int[]{android.R.attr.textColorPrimary}, new int[]{R.color.customColorTextPrimaryBlack})[0]);

        final boolean new_version_avli;

        // Only a MainActivity can report a pending new version. Any other context counts as none,
        // so the button does an update check on click instead.
        if (context instanceof MainActivity) {

            MainActivity activity = (MainActivity) context;

            new_version_avli = activity.shouldShowNewBadge();

        } else
            new_version_avli = false;

        // Stays 0 when no new version is known.
        int version_code = 0;

        if (new_version_avli) {

            new_version = new TextView(context);

            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            final String version_name = sharedPref.getString(StringResolver.getLocalizedString(context, R.string.pref_key_new_version_name), AppGlobals.defaultString);

            final String LINE = AppGlobals.titleSeparator;

            // 0 when the preference was never stored.
            version_code = sharedPref.getInt(StringResolver.getLocalizedString(context, R.string.pref_key_new_version_code), 0);

            final boolean beta_version_avai = sharedPref.getBoolean(StringResolver.getLocalizedString(context, R.string.pref_key_beta_available), false);

            final String beta_version_url = sharedPref.getString(StringResolver.getLocalizedString(context, R.string.pref_key_beta_url), AppGlobals.defaultString);

            new_version.setTextSize(2.1311662E09F);

            new_version.setGravity(Gravity.CENTER);

            TextViewCompat.setTextAppearance(new_version, android.R.style.TextAppearance_Holo_Small);

            new_version.setSingleLine();

            // The installed version is fixed here as "4.9.110" with code 533; the new version's
            // name and code come from preferences. The parts are joined with AppGlobals.titleSeparator.
            new_version.setText(StringResolver.getLocalizedString(context, R.string.label_installed_version) + StringResolver.getLocalizedString(context, R.string.version_name_prefix) + LINE + "4.9.110" + LINE + StringResolver.getLocalizedString(context, R.string.version_code_prefix) + "533" + StringResolver.getLocalizedString(context, R.string.version_code_suffix) + LINE + StringResolver.getLocalizedString(context, R.string.label_new_version) + StringResolver.getLocalizedString(context, R.string.version_name_prefix) + LINE + version_name + LINE + StringResolver.getLocalizedString(context, R.string.version_code_prefix) + version_code + StringResolver.getLocalizedString(context, R.string.version_code_suffix));

            new_version.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (beta_version_avai)
                vis_site_btn.setText(StringResolver.getLocalizedString(context, R.string.button_get_beta));
            else
                vis_site_btn.setText(StringResolver.getLocalizedString(context, R.string.button_download_update));

            // Opens the stored beta URL when the beta flag is set, otherwise the download page.
            vis_site_btn.setOnClickListener(v -> context.startActivity(beta_version_avai ? new Intent(Intent.ACTION_VIEW, Uri.parse(beta_version_url)) : new Intent(Intent.ACTION_VIEW, Uri.parse(StringResolver.getLocalizedString(context, R.string.download_page_url)))));

        } else
            new_version = null;

        // Add order sets the vertical order: header, list, new-version text (only when present),
        // then the button.
        lay.addView(ver_btn);

        lay.addView(recyclerView);

        if (null != new_version)
            lay.addView(new_version);

        lay.addView(vis_site_btn);

        builder.setView(content);

        // A null listener still dismisses the dialog on click.
        builder.setPositiveButton(android.R.string.ok, null);

        // A final copy is needed because version_code is reassigned and the lambda can only
        // capture effectively final values.
        final int version_code_remind_later;

        if (new_version != null) {
            version_code_remind_later = version_code;
            // Stores true under the prefix plus the version code, so code 540 gives prefix +
            // "540". The MainActivity cast holds because new_version is non-null only for a
            // MainActivity context.
            builder.setNegativeButton(StringResolver.getLocalizedString(context, R.string.button_remind_later), (dialog, which) -> {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringResolver.getLocalizedString(context, R.string.pref_key_remind_later_prefix) + version_code_remind_later, true).apply();
                // force refresh of the options menu
                ((MainActivity) context).invalidateOptionsMenu();
            });
        } else
            version_code_remind_later = 0;

        // Created before the click listener below, because the callback needs mDialog.
        final AlertDialog mDialog = builder.create();

        mDialog.show();

        // Only when no new version is known; otherwise the click handler set above stays.
        if (new_version == null) {

            vis_site_btn.setOnClickListener(v -> {

                final UpdaterClass.UpdaterClassListener listener = new UpdateCheckCallback(this, vis_site_btn, context, mDialog);

                new UpdaterClass(context, listener).execute();

            });
        }

    }

    private boolean isReady() {

        return true;

    }
}
