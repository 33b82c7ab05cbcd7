package com.ixlator.down;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The screen MainActivity lays over its content: the settings, or the item handed in its arguments. */
public class OverlayFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        view.setBackgroundColor(App.resolveColors(inflater.getContext(), new int[]{R.attr.customAttrColorBackgrounds},
                new int[]{R.color.customColorBackgrounds})[0]);
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.empty_text)).setText(R.string.overlay_title);
        return view;
    }
}
