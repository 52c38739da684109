/*
 * Validates the URL field after each edit: the trimmed text is valid only if URLUtil sees an http
 * or https URL, and that result enables the fragment's OK button and hides or shows its error
 * view.
 */
package jp.pellelor.start.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.URLUtil;

final class UrlTextWatcher implements TextWatcher {

    final UrlEditFragment fragment;
    /**
     * Default constructor
     */
    UrlTextWatcher(UrlEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();

        // For example, an ftp address or plain text fails both checks, so OK is disabled.
        boolean valid = URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text);
        fragment.setOkEnabled(valid);
        fragment.errorView.setVisibility(valid? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nop
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nop
    }

}
