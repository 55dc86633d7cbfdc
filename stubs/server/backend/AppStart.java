// The start command (README "Start"): runs the launcher under Robolectric against this backend and prints what each screen shows
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CinemaServer server = CinemaServer.start();
        try {
            Robolectric.buildActivity(HomePageActivity.class).setup();
            Activity cities = open(next());
            show(cities);
            // then, as a user: the first city that opens its cinemas, the first cinema, and the launcher's next screen
            List<TextView> cells = new ArrayList<>();
            cells(cities.findViewById(R.id.select_city_list_view), cells);
            Intent next = null;
            for (int i = 0; next == null && i < cells.size(); i++) {
                cells.get(i).performClick();
                next = next();
            }
            Activity cinemas = open(next);
            show(cinemas);
            ((ListView) cinemas.findViewById(R.id.select_cinema_listview)).performItemClick(null, 0, 0);
            open(next());
            show(open(next()));
        } finally {
            server.stop();
        }
    }

    /** The next screen started, past the location permission requests (left unanswered). */
    static Intent next() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Opens the screen the intent names and lets the backend's answers arrive. */
    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return screen;
    }

    static void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println(String.join(" | ", texts));
    }

    private static void cells(View view, List<TextView> cells) {
        if (view instanceof TextView && view.hasOnClickListeners()) cells.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) cells(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
