/*
 * Builds the help dialog as an AlertDialog with the help title and text. Its OK button has a null
 * listener, so a tap just closes the dialog.
 */
package app.media.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlator.down.R;

/** The older main screen's help, shown once its rating request went through. */
public class HelpFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment has no context. DialogFragment calls
        // onCreateDialog only while the fragment is attached, so it has one here.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
