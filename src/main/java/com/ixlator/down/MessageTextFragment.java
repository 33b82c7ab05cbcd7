/*
 * Inflates a single TextView and fills it with the string stored under a resolved argument key;
 * MessageDialogFragment passes its own arguments straight through.
 */
package com.ixlator.down;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The content of the message bottom sheet: the text handed in its arguments. */
public class MessageTextFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.miami_left_beat, container, false);
        Bundle arguments = getArguments();
        // With no arguments, the view keeps the layout's own text; if the key is missing, setText
        // receives null and the view shows nothing.
        if (arguments != null) {
            view.setText(arguments.getString(StringResolver.getLocalizedString(inflater.getContext(),
                    R.string.SummerPlayMinorTorpedo)));
        }
        return view;
    }
}
