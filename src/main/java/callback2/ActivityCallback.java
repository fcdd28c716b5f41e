/*
 * Declares two callbacks that deliver activity results and selected menu items.
 */
package callback2;

import android.content.Intent;
import android.view.MenuItem;

public interface ActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onMenuItemSelected(MenuItem item);
}
