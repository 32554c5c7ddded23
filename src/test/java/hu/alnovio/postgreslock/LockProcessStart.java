/*
 * Drives MainActivity under Robolectric as a manual run rather than an assertion test. It launches
 * the activity, can store a registration key through the real settings screen, can tap the kill
 * button, and prints what the screen shows after each step. System properties choose which steps
 * run. Before reading any view, print drains the main looper so that results posted by background
 * work are visible.
 */
package hu.alnovio.postgreslock;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric is the app's host here. Launches MainActivity, optionally enters -Dregkey=KEY in the
 * settings screen and taps the kill button (-Dtap=kill), and prints the screen after each step.
 * Not part of the plain test run (its name matches no test pattern): see README.
 */
@RunWith(RobolectricTestRunner.class)
public class LockProcessStart {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // This is null when -Dregkey is absent, and then the settings round trip is skipped
        // entirely.
        String regKey = System.getProperty("regkey");
        if (regKey != null) {
            activity.findViewById(R.id.buttonMenuSettings).performClick();
            // The main activity is paused and stopped as if the settings screen covered it, so the
            // later restart().resume() replays the lifecycle of returning to it.
            main.pause().stop();
            // The settings activity is built from the intent that the click actually started, as
            // recorded by the activity's shadow.
            ActivityController<SettingsActivity> settings =
                    Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            PreferenceFragmentCompat fragment =
                    (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings);
            ((EditTextPreference) fragment.findPreference("regkey")).setText(regKey);
            settings.pause().stop().destroy();
            main.restart().resume();
        }
        print(activity);
        if ("kill".equals(System.getProperty("tap"))) {
            activity.findViewById(R.id.buttonMenuBlockedTaskKill).performClick();
            print(activity);
        }
    }

    private static void print(MainActivity activity) throws InterruptedException {
        // Forty rounds of 50 ms give background replies about two seconds to land, and each round
        // runs whatever tasks were posted to the looper.
        for (int i = 0; i < 40; i++) { // the service's answers arrive on the main looper
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        Button kill = activity.findViewById(R.id.buttonMenuBlockedTaskKill);
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("textViewfelhasznalo: " + ((TextView) activity.findViewById(R.id.textViewfelhasznalo)).getText());
        // The disabled marker is appended only when the button is disabled. Otherwise just the
        // label follows.
        System.out.println("kill button" + (kill.isEnabled() ? "" : " (disabled)") + ": " + kill.getText());
        RecyclerView list = activity.findViewById(R.id.recyclerViewLockedList);
        // An unattached RecyclerView binds no rows until it is measured and laid out. The 20000 px
        // height keeps a long list from being cut off at a screen's height before getChildCount
        // counts the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        System.out.println("rows: " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  blocked_pid=" + text(row, R.id.textViewblocked_pid)
                    + " blocking_pid=" + text(row, R.id.textViewblocking_pid)
                    + " blocked_user=" + text(row, R.id.textViewblocked_user)
                    + " blocking_user=" + text(row, R.id.textViewblocking_user)
                    + " blocked_statement=" + text(row, R.id.textViewblocked_statement)
                    + " current_statement_in_blocking_process=" + text(row, R.id.textViewcurrent_statement_in_blocking_process)
                    + " blocking_datname=" + text(row, R.id.textViewblocking_datname));
        }
        System.out.println();
    }

    /**
     * Assumes every id resolves to a TextView inside the row. A missing id would make the cast or
     * the getText call fail.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
