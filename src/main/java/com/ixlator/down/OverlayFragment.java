package com.ixlator.down;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The screen MainActivity lays over its content: the settings. Choosing a theme stores it at once;
 * MainActivity restarts on back when the theme differs from the one it was made with.
 */
public class OverlayFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.setBackgroundColor(App.resolveColors(inflater.getContext(), new int[]{R.attr.customAttrColorBackgrounds},
                new int[]{R.color.customColorBackgrounds})[0]);
        view.setClickable(true);
        RadioGroup theme = view.findViewById(R.id.theme_choice);
        theme.check(AppGlobals.themeIndex == 1 ? R.id.theme_dark : R.id.theme_light);
        theme.setOnCheckedChangeListener((group, checkedId) ->
                App.setThemeIndex(inflater.getContext(), checkedId == R.id.theme_dark ? 1 : 0));
        return view;
    }
}
