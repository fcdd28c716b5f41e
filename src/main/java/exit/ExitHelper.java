package exit;

import android.content.Intent;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;

/**
 * Gets the app ready to exit: its background service is stopped before the screens finish.
 */
public class ExitHelper {
    public static void prepareExit() {
        ShowSelfApp app = ShowSelfApp.getInstance();
        app.stopService(new Intent(app, ShowselfService.class));
    }
}
