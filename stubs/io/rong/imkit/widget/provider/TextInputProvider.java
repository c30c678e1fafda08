// Stand-in for RongCloud IM (not served): the text input of the open conversation screen: sets
// its text, watches it, and hands out the input bar (null while no conversation is open).
package io.rong.imkit.widget.provider;

import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;

public class TextInputProvider extends InputProvider.MainInputProvider {
    private TextWatcher textWatcher;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public void onAttached(Fragment fragment, RongExtension extension) {
        if (getExtension() != null && textWatcher != null) {
            getExtension().getInputEditText().removeTextChangedListener(textWatcher);
        }
        super.onAttached(fragment, extension);
        if (extension != null && textWatcher != null) {
            extension.getInputEditText().addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onDetached() {
        if (getExtension() != null && textWatcher != null) {
            getExtension().getInputEditText().removeTextChangedListener(textWatcher);
        }
        super.onDetached();
    }

    public void setEditTextContent(CharSequence content) {
        if (getExtension() == null) return;
        getExtension().getInputEditText().setText(content);
        getExtension().getInputEditText().setSelection(getExtension().getInputEditText().length());
    }

    public void setEditTextChangedListener(TextWatcher watcher) {
        if (getExtension() != null && textWatcher != null) {
            getExtension().getInputEditText().removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (getExtension() != null && watcher != null) {
            getExtension().getInputEditText().addTextChangedListener(watcher);
        }
    }

    /** The open conversation's input bar; null while no conversation screen is open. */
    public RongExtension getInputView() {
        return getExtension();
    }
}
