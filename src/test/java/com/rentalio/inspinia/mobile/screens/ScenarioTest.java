package com.rentalio.inspinia.mobile.screens;

import static com.rentalio.inspinia.mobile.screens.Ui.*;
import static org.junit.Assert.*;

import android.view.View;

import com.rentalio.hub.HubStandIn;
import com.rentalio.inspinia.mobile.AppHarness;
import com.rentalio.inspinia.mobile.R;
import com.rentalio.inspinia.mobile.activity.MainActivity;
import com.rentalio.inspinia.mobile.fragment.ScenarioFragment;
import com.rentalio.inspinia.mobile.socket.SocketManager;
import com.rentalio.inspinia.mobile.util.SessionHelper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scenario tab: the template's scenario blocks, then the controller's scenarios, run on tap. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {

    /** The controller's 304 answers, as the socket hands them to its listener. */
    static List<JSONObject> answers() {
        // A copy-on-write list can be appended to from the listener's thread and read by the
        // waiting thread without locking.
        List<JSONObject> out = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements the listener without naming its other methods; it keeps only
        // onDataResponse's second argument, the answer JSON, and returns null for every call.
        SocketManager.getInstance().addSocketEventListener((SocketManager.SocketEventListener) Proxy.newProxyInstance(
                ScenarioTest.class.getClassLoader(), new Class[]{SocketManager.SocketEventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onDataResponse"))
                        out.add((JSONObject) a[1]);
                    return null;
                }));
        return out;
    }

    static Object input(String port) {
        // Reads the value the app's template currently holds for that port, which follows what the
        // controller reports.
        return SocketManager.getInstance().getTemplate().getIoMap().get(port).getValue().getValue();
    }

    @Test
    public void runsTemplateAndControllerScenarios() throws Exception {
        AppHarness.host();
        HubStandIn hub = AppHarness.hub("HUB-0001");
        try {
            MainActivity main = AppHarness.signIn("HUB-0001", 60000);
            assertNotNull(String.valueOf(AppHarness.current()), main);
            // one the controller no longer has, as if removed after the list was loaded
            JSONObject gone = new JSONObject();
            gone.put("id", "e0000000-0000-0000-0000-000000000009");
            gone.put("name", "Gone");
            // Added after sign-in and before the tab opens, so the list built for the tab includes
            // it as the fourth card.
            SessionHelper.getInstance().scenarioList.add(gone);
            // Registered before any tap so that no answer is missed.
            List<JSONObject> answers = answers();

            tab(main, "Scenario");
            List<View> cards = items(fragment(main, ScenarioFragment.class).getView().findViewById(R.id.recycler_scenario_view));
            assertEquals(4, cards.size());
            // Template blocks come first, then the session's controller scenarios in list order.
            assertEquals(Arrays.asList("All off", "Good night", "Welcome home", "Gone"), Arrays.asList(
                    text(cards.get(0), R.id.text_title_view), text(cards.get(1), R.id.text_title_view),
                    text(cards.get(2), R.id.text_title_view), text(cards.get(3), R.id.text_title_view)));

            // the template's block writes 1 to its output, which the controller passes to its input
            cards.get(0).findViewById(R.id.card_scenario).performClick();
            // The 1 written to the block's output shows up on this input port once the controller
            // passes it on; it is compared as a Long.
            assertTrue(AppHarness.until(() -> Long.valueOf(1).equals(input("c0000000-0000-0000-0000-000000003001")), 8000));

            // a controller scenario: 303 executeScenario, busy for 2 s, the controller's result
            View card = cards.get(1);
            card.findViewById(R.id.card_scenario).performClick();
            // While a scenario runs, the card shows its spinner and refuses further taps.
            assertEquals(View.VISIBLE, card.findViewById(R.id.spinKitView).getVisibility());
            assertFalse(card.findViewById(R.id.card_scenario).isClickable());
            assertTrue(AppHarness.until(() -> answers.size() == 1, 5000));
            assertEquals(true, answers.get(0).get("result"));
            // Idling 2.2 s passes the 2 s busy period, after which the card shows its mark and
            // takes taps again.
            AppHarness.idle(2200);
            assertEquals(View.VISIBLE, card.findViewById(R.id.image_mark_view).getVisibility());
            assertTrue(card.findViewById(R.id.card_scenario).isClickable());

            // one the controller does not have: it answers false
            cards.get(3).findViewById(R.id.card_scenario).performClick();
            assertTrue(AppHarness.until(() -> answers.size() == 2, 5000));
            // The controller answers false for an id it lacks, arriving as the second collected
            // answer.
            assertEquals(false, answers.get(1).get("result"));
        } finally {
            AppHarness.finishAll();
            hub.stop();
        }
    }
}
