/*
 * Form for a bookmark title and an http or https URL. It is used both to edit a Url through
 * setData and getResultData and to save a URL shared from another app. onCreateView binds the
 * fields and attaches UrlTextWatcher, which gates OK on URL validity. onViewCreated fills the form
 * from a "share" intent argument when one is present and reveals the destination choice. In share
 * mode, OK writes the item straight into one of two menu files and closes the activity; every
 * other click goes to FormFragment.
 */
package jp.pellelor.start.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.Serializable;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.UrlItem;
import jp.pellelor.start.data.Url;
import jp.pellelor.start.fragment.edit.FormFragment;
import jp.pellelor.start.util.ItemStore;

public class UrlEditFragment extends FormFragment {

    EditText titleEdit;
    TextView errorView;
    EditText urlEdit;
    RadioGroup targetTabs;
    /**
     * Set only when a share intent was found; it switches OK from FormFragment's handling to
     * direct saving.
     */
    boolean fromShare = false;

    public UrlEditFragment() {
        // Default constructor as a fragment
    }

    private Url buildUrl() {
        Url url = new Url();

        String title = titleEdit.getText().toString().trim();
        // A blank or whitespace-only title falls back to the generic URL item string.
        title = ("".equals(title)) ? getString(R.string.item_url) : title;

        url.setTitle(title);
        url.setUrl(urlEdit.getText().toString().trim());

        return url;
    }

    private void bindUrl(Url url) {
        // A null Url binds as an empty form using a new Url's fields.
        if (url == null) {
            url = new Url();
        }
        titleEdit.setText(url.title);
        urlEdit.setText(url.url);
    }

    public static UrlEditFragment newInstance(Bundle param) {
        UrlEditFragment fragment = new UrlEditFragment();

        // Set values
        fragment.setArguments(param);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flg_form_url, container, false);
        getActivity().setTitle(R.string.ui_title_edit_url_activity);

        titleEdit = (EditText) view.findViewById(R.id.title);
        errorView = (TextView) view.findViewById(R.id.url_error);
        urlEdit = (EditText) view.findViewById(R.id.url);
        urlEdit.addTextChangedListener(new UrlTextWatcher(this));
        targetTabs = (RadioGroup) view.findViewById(R.id.targetTab);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Determine extra tag to envoke URL saving
            Intent share = (Intent) getArguments().getParcelable("share");
            if (share != null) {
                Url url = new Url();
                url.setTitle(share.getStringExtra(Intent.EXTRA_SUBJECT));
                url.setUrl(share.getStringExtra(Intent.EXTRA_TEXT));

                bindUrl(url);
                view.findViewById(R.id.target).setVisibility(View.VISIBLE);
                fromShare = true;
            }
        } catch (Exception e) {
            // ignore
        }
        // Done last, so the error text starts hidden even if binding shared text made the watcher
        // show it; the OK state set by the watcher is kept.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public final void setData(Object data) {
        bindUrl((Url) data);
    }

    @Override
    public final Drawable getIconDrawable(int index) {
        return App.loadDrawable(R.drawable.ic_web);
    }

    @Override
    public final Serializable getResultData() {
        return buildUrl();
    }

    @Override
    public void onClick(View view) {
        if (fromShare && view.getId() == R.id.ok) {
            Integer title = R.string.msg_failed;

            // The tab2 radio button selects menu2.json; any other choice saves into menu.json.
            boolean dest = targetTabs.getCheckedRadioButtonId() == R.id.tab2;
            String name = dest ? "menu2.json" : "menu.json";
            // The toast reports success only when ItemStore.addChild returns true; the activity
            // finishes either way.
            boolean added = ItemStore.addChild(name, new UrlItem(buildUrl()).dump());
            if (added) {
                title = R.string.msg_saved;
            }

            App.showShortToastRes(title);
            getActivity().finish();
        } else {
            super.onClick(view);
        }
    }

}
