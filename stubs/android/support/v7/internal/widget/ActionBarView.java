// Stand-in for appcompat's old ActionBarView (gone from every served support version): only BasePreferenceActivity's API 10 branch names it, which SDK 35 never takes.
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ActionBarView extends View {

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These setters do nothing here; appcompat's ActionBarView updates the bar.
     */
    public void setHomeButtonEnabled(boolean enabled) {
    }

    public void setDisplayOptions(int options) {
    }

    public void setTitle(CharSequence title) {
    }
}
