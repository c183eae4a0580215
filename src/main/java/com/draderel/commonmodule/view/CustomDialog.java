/*
 * A Builder collects the message and the button texts and listeners; create then inflates the
 * layout, fills it and hooks each button through bindButton. A button whose text was never set is
 * hidden. A button with text either forwards the click to its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, or dismisses.
 */
package com.draderel.commonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.dianjia.R;

/**
 * Confirm dialog: a message and up to two buttons. A button without a listener just closes it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Each create call builds a new dialog from the current Builder values, so one Builder
            // can make several dialogs.
            CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // A null parent means the root tag's layout attributes are not applied when inflating.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialoge_view, null);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            bindButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // GONE frees the button's space in the layout, unlike INVISIBLE.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    // With a listener the dialog stays open after the click unless the listener
                    // dismisses it.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
