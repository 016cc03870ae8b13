/*
 * Opens each payment activity of the library through a test subclass that records onSuccessPayment
 * and onFailedPayment into the static results list. It then waits for the alert the screen raises
 * and reads its message. The server's replies make every screen end with the not-completed
 * message, and results must stay empty, so neither callback may fire. The in-app purchase screen
 * is checked by its toast instead.
 */
package tordalix.app.libs.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tordalix.app.libs.R;
import tordalix.app.libs.billing.HandaIabV17Activity;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.mobile.lockstudy.AppHost;

import static org.robolectric.Shadows.shadowOf;

/** The library's payment screens, opened as their code expects (mem_no and item_no extras): all end unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivitiesTest {
    /**
     * Static so the activity subclasses, which Robolectric instantiates itself, can reach it;
     * start() clears it before each test.
     */
    static final List<String> results = new ArrayList<>();
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    /**
     * Public static nested classes, so Robolectric can build them by class; only the two outcome
     * callbacks are overridden, and the screen's own flow runs unchanged.
     */
    public static class Auto extends HandaPaymentByAutoActivity {
        public void onSuccessPayment(String item_no) { results.add("paid " + item_no); }
        public void onFailedPayment() { results.add("failed"); }
    }

    public static class Bank extends HandaPaymentByBankActivity {
        public void onSuccessPayment(String item_no) { results.add("paid " + item_no); }
        public void onFailedPayment() { results.add("failed"); }
    }

    public static class Card extends HandaPaymentByCardActivity {
        public void onSuccessPayment(String item_no) { results.add("paid " + item_no); }
        public void onFailedPayment() { results.add("failed"); }
    }

    public static class Culture extends HandaPaymentByCultureActivity {
        public void onSuccessPayment(String item_no) { results.add("paid " + item_no); }
        public void onFailedPayment() { results.add("failed"); }
    }

    public static class Phone extends HandaPaymentByPhoneActivity {
        public void onSuccessPayment(String item_no) { results.add("paid " + item_no); }
        public void onFailedPayment() { results.add("failed"); }
    }

    @Before
    public void start() throws Exception {
        // The instance itself is not kept: building it resets the app's singletons and installs
        // the providers and permission grants for this test.
        new AppHost();
        results.clear();
    }

    private static String serverMessage() throws Exception {
        // At most 300 rounds, each advancing looper time by 100 ms and sleeping 20 ms of real time
        // so the network threads can answer.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.handa_alert_message)).getText().toString();
        // Dismissing it stops the next screen's wait from taking this same dialog as already
        // showing.
        alert.dismiss();
        return text;
    }

    @Test
    public void eachPaymentScreenOpensAndEndsUnpaid() throws Exception {
        // One intent serves every screen: the same member, item and pay_method extras go to each
        // of them.
        Intent intent = new Intent().putExtra("mem_no", "1001").putExtra("item_no", "2").putExtra("pay_method", "card");
        for (Class<? extends Activity> cls : List.of(Auto.class, Card.class, Culture.class, Phone.class)) {
            Robolectric.buildActivity(cls, intent).setup();
            // The class name is the assertion message, so a failure names the screen.
            assertEquals(cls.getSimpleName(), "결제가 완료되지 않았습니다.", serverMessage());
        }
        // The bank screen is driven one step further: its request goes out through
        // sendInfoForRequest after setup.
        Robolectric.buildActivity(Bank.class, intent).setup().get().sendInfoForRequest("bank", "010", "1234", "name");
        assertEquals("결제가 완료되지 않았습니다.", serverMessage());
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void inAppPurchaseScreenEndsUnpaid() throws Exception {
        HandaIabV17Activity iab = Robolectric.buildActivity(HandaIabV17Activity.class).setup().get();
        iab.buyItem("2");
        // One idle runs the posted work that shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("앱을 종료후 다시 이용해주세요.", ShadowToast.getTextOfLatestToast());
    }
}
