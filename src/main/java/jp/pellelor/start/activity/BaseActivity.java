/*
 * Gives subclasses a shared Up action. The home item goes back to AppPreferenceActivity, reusing
 * an existing instance through FLAG_ACTIVITY_CLEAR_TOP, and closes this screen. Every other item
 * goes to the normal handling.
 */
package jp.pellelor.start.activity;

import android.content.Intent;
import android.view.MenuItem;

import jp.pellelor.start.activity.preference.AppPreferenceActivity;

public abstract class BaseActivity extends android.support.v7.app.ActionBarActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, AppPreferenceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

}
