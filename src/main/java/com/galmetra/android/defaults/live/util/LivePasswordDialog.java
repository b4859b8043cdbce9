/*
 * Password gate for a private activity. It shows the layout's input field as a masked password and
 * overrides onSure, so sure only proceeds when the typed text matches the activity's password. On
 * a mismatch it toasts and keeps the dialog open. On a match, the base class closes the dialog and
 * calls the listener.
 */
package com.galmetra.android.defaults.live.util;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;

/** Asks a private activity's password; sure goes on only with the right one. */
public class LivePasswordDialog extends LiveBaseDialog {

    public interface OnSureBtnClickListener extends LiveBaseDialog.OnSureBtnClickListener {
    }

    private final VHallActivityInfo info;
    private final EditText input;

    public LivePasswordDialog(Context context, VHallActivityInfo info) {
        super(context, "观看密码", "该直播需要密码才能观看");
        this.info = info;
        // Only this dialog makes the input visible; the other live_dialog users shown here leave
        // it alone.
        input = findViewById(R.id.live_dialog_input);
        input.setVisibility(View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    boolean onSure() {
        // Whole-text, case-sensitive String.equals with no trimming, so "abc " does not match
        // "abc". If getPassword returns null, equals is false for any input.
        if (input.getText().toString().equals(info.getPassword())) {
            return true;
        }
        Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Narrows the base setListener to this dialog's listener type.
     */
    public void setOnSureBtnClickListener(OnSureBtnClickListener listener) {
        setListener(listener);
    }
}
