// Stand-in for material-dialogs 0.9.6.0 (MaterialDialog) in this project, because the served one needs unserved
// support libraries. It is built over the platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * The library's MaterialDialog derives from Dialog, not AlertDialog, and draws its own buttons;
 * here the title, message, input and buttons are the platform AlertDialog's, so getButton and
 * android.R.id.edit work on it.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final EditText input;
    private final boolean blockEmptyInput;

    protected MaterialDialog(Builder b) {
        super(b.context);
        if (b.title != null) {
            setTitle(b.title);
        }
        if (b.content != null) {
            setMessage(b.content);
        }
        blockEmptyInput = b.hasInput && !b.allowEmptyInput;
        if (b.hasInput) {
            input = new EditText(b.context);
            input.setId(android.R.id.edit);
            input.setSingleLine(true);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            setView(input);
            if (blockEmptyInput) {
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updatePositiveEnabled();
                    }
                });
            }
        } else {
            input = null;
        }
        if (b.positiveText != null) {
            setButton(BUTTON_POSITIVE, b.positiveText, (dialog, which) -> {
                if (input != null && b.inputCallback != null) {
                    b.inputCallback.onInput(this, input.getText());
                }
                if (b.onPositive != null) {
                    b.onPositive.onClick(this, DialogAction.POSITIVE);
                }
            });
        }
        if (b.negativeText != null) {
            setButton(BUTTON_NEGATIVE, b.negativeText, (dialog, which) -> {
                if (b.onNegative != null) {
                    b.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (blockEmptyInput) {
            updatePositiveEnabled();
        }
    }

    private void updatePositiveEnabled() {
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(input.getText().length() > 0);
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean hasInput;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private boolean allowEmptyInput;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.hasInput = true;
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.allowEmptyInput = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
