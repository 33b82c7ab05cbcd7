/*
 * Shows a bottom sheet dialog whose width comes from a dimension resource and whose body hosts a
 * MessageTextFragment. The child receives this fragment's arguments unchanged. onCreateDialog
 * builds the sized dialog, onCreateView inflates the container layout with a theme-derived
 * background, and onViewCreated adds the child once.
 */
package com.ixlator.down;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

/** A message in a bottom sheet (MainActivity.showPlayerTitle); its child MessageTextFragment shows the text. */
public class MessageDialogFragment extends AppCompatDialogFragment {
    /**
     * Height is always MATCH_PARENT and only the width depends on the dimension. For example, a
     * value of 600 px gives a sheet 600 px wide.
     */
    static class CustomWidthBottomSheetDialog extends BottomSheetDialog {
        CustomWidthBottomSheetDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Get the desired width from dimens.xml
            int desiredWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_width);

            Window window = getWindow();
            if (window != null) {
                // If desiredWidth is not set in dimens.xml or is 0, use MATCH_PARENT
                int width = (desiredWidth > 0) ? desiredWidth : ViewGroup.LayoutParams.MATCH_PARENT;
                window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CustomWidthBottomSheetDialog(requireContext(), getTheme()); // Use the theme defined in getTheme()
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.relacioniceorganizedchristmas, container, false);
        // The background is the first colour that App.resolveColors returns when given the
        // customAttrColorBackgrounds attribute alongside Android's white.
        view.setBackgroundColor(App.resolveColors(view.getContext(), new int[]{R.attr.customAttrColorBackgrounds}, new int[]{android.R.color.white})[0]);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child fragment manager restores the child itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            // Use FragmentFactory to instantiate the Fragment
            Fragment childFragment;
            try {
                FragmentFactory fragmentFactory = new FragmentFactory();
                ClassLoader classLoader = MessageTextFragment.class.getClassLoader();
                Objects.requireNonNull(classLoader);
                childFragment = fragmentFactory.instantiate(classLoader, MessageTextFragment.class.getName());
                // The child gets the same Bundle, so the message arguments set on this dialog
                // reach MessageTextFragment.
                childFragment.setArguments(getArguments());
            } catch (Exception e) { // Fallback to old method if FragmentFactory fails
                e.printStackTrace();
                // Fragment.instantiate needs a Context, so the application context is used when
                // the fragment has no activity.
                Context activity = getActivity();
                if (activity == null) activity = App.getAppContext();
                childFragment = Fragment.instantiate(activity, MessageTextFragment.class.getName(), getArguments());
            }

            // The container id must exist in the layout inflated in onCreateView. The commit is
            // asynchronous, so the child is attached after this method returns.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.genitalshootoutringettestyledeck, childFragment)
                    .commit();
        }
    }
}
