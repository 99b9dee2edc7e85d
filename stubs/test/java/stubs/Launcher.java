// The README's start: launches the app under Robolectric as Android's launcher does and prints the
// visible texts of the screen the splash routes to, with the stand-in server and media store.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.media.MediaStoreProvider;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(new File("target/stub-server"));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = open(intent);
            System.out.println("Started " + activity.getClass().getSimpleName());
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idle();
            // Unlike a device, where the system starts each activity the app asks for, only the
            // first activity the opened screen started is followed here, once; any activity that
            // one starts in turn is not opened.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = open(next);
            }
            System.out.println("Screen " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
