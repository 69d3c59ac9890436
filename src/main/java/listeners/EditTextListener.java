package listeners;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

/**
 * Sets up the editor of the name text preference: one name per line, so it takes several lines.
 */
public final class EditTextListener implements EditTextPreference.OnBindEditTextListener {

    @Override
    public void onBindEditText(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
