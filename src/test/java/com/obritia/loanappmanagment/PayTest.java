/*
 * Exercises the payment screen in three ways. The first is a full payment from home through the
 * success dialog, the notification and the payment history. The second is the payable amount for
 * each method. The third is the order of checks made before a payment is sent, with server
 * failures staged in between. fill sets both spinners, lets the main looper run their selection
 * callbacks, and then types the amount, so the payable field reflects all three inputs.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obritia.loanappmanagment.activities.PayActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {

    @Test
    public void paymentIsSentConfirmedAndNotified() throws Exception {
        Activity main = login("rahim", "rahim123");
        PayActivity pay = click(main, main.findViewById(R.id.pay));
        // Type 1 and method 1 on an amount of 1000 give 1018.5, a charge of 18.5.
        fill(pay, 1, 1, "1000");
        assertEquals("1018.5", field(pay, R.id.payablamout).getText().toString());
        field(pay, R.id.walletnumber).setText("01711000001");
        field(pay, R.id.TNXID).setText("TRX2001");
        pay.findViewById(R.id.checkBox).performClick();
        pay.findViewById(R.id.paybutton).performClick();

        // The dialog appears only after the server's Successful reply, so the wait looks for the
        // confetti text view in the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confetti_textView) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) success.findViewById(R.id.confetti_textView)).getText().toString().contains("1018.5"));
        // Advancing the looper 8 seconds must finish the activity and dismiss the dialog, so any
        // delay the screen uses must stay within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(pay.isFinishing());
        assertFalse(success.isShowing());
        // The payment is also announced through channel1, and the notification text repeats the
        // payable amount.
        NotificationManager notifications = pay.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("channel1"));
        Notification sent = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("channel1", sent.getChannelId());
        assertTrue(shadowOf(sent).getContentText().toString().contains("1018.5"));

        // The server stores each pay request with send_type Pending and today's date, so the new
        // row in the history shows TRX2001 as Pending.
        Activity history = click(main, main.findViewById(R.id.paymentmethod));
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        await(() -> text(rows).contains("TRX2001"));
        assertTrue(text(rows).contains("Pending"));
    }

    /**
     * On 1000, the three methods add 18.5, 9.99 and 18.0; a lone dot is not a number and must give
     * 0 rather than an error.
     */
    @Test
    public void chargeDependsOnTheMethod() throws Exception {
        // Built directly, with no login, because only the on-device charge calculation is checked.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        String[] payable = {"1018.5", "1009.99", "1018.0"};
        for (int method = 1; method <= 3; method++) {
            fill(pay, 1, method, "1000");
            assertEquals(payable[method - 1], field(pay, R.id.payablamout).getText().toString());
            fill(pay, 1, method, ".");
            assertEquals("0", field(pay, R.id.payablamout).getText().toString());
        }
    }

    @Test
    public void payChecksEachFieldBeforeSending() throws Exception {
        Activity main = login("karim", "karim123");
        PayActivity pay = click(main, main.findViewById(R.id.pay));
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.paybutton).performClick();
        // Spinner position 0 counts as no choice, so with nothing selected the type check is the
        // first to fire.
        assertEquals("Please select Type", ShadowToast.getTextOfLatestToast());
        // With a type chosen but the method still at 0, the failure moves to the method check.
        fill(pay, 2, 0, "");
        pay.findViewById(R.id.paybutton).performClick();
        assertEquals("Please select Pay Method", ShadowToast.getTextOfLatestToast());
        fill(pay, 2, 2, "");
        int[] fields = {R.id.amount, R.id.walletnumber, R.id.TNXID};
        // The fields are checked in the order amount, wallet number, transaction id: each click
        // flags the first empty field, and filling it moves the error on to the next.
        for (int id : fields) {
            pay.findViewById(R.id.paybutton).performClick();
            assertEquals("Please input", field(pay, id).getError());
            field(pay, id).setText("300");
        }
        // With every field filled but the checkbox unticked, the screen stops at confirmation and
        // sends nothing, so the loading dialog stays hidden.
        pay.findViewById(R.id.paybutton).performClick();
        assertEquals("Please Confirm", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.loadingDiag.isShowing());

        pay.findViewById(R.id.checkBox).performClick();
        // A pay reply other than Successful is shown unchanged in a toast once the loading dialog
        // closes.
        answer("pay", 200, "UsernameAlreadyExists");
        pay.findViewById(R.id.paybutton).performClick();
        await(() -> !pay.loadingDiag.isShowing());
        assertEquals("UsernameAlreadyExists", ShadowToast.getTextOfLatestToast());
        serveAsSeeded();
        AtomicInteger refused = refuse("pay");
        pay.findViewById(R.id.paybutton).performClick();
        awaitNoConnection(refused);

        // With the default shared preferences cleared, a fresh PayActivity at once shows a dialog
        // asking the member to log in again.
        PreferenceManager.getDefaultSharedPreferences(pay).edit().clear().commit();
        Robolectric.buildActivity(PayActivity.class).setup();
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin.isShowing());
        assertTrue(text(relogin.getWindow().getDecorView()).contains("Please Login again"));
    }

    /**
     * Setting a spinner's selection posts its listener call to the main looper, so the idle is
     * needed before the amount is set; type and method are spinner positions, with 0 meaning no
     * choice.
     */
    static void fill(PayActivity pay, int type, int method, String amount) {
        ((Spinner) pay.findViewById(R.id.spinner)).setSelection(type);
        ((Spinner) pay.findViewById(R.id.paymentmethd)).setSelection(method);
        shadowOf(Looper.getMainLooper()).idle();
        field(pay, R.id.amount).setText(amount);
    }

    /**
     * The generic findViewById result is cast to EditText on return, so an id for any other kind
     * of view fails with ClassCastException.
     */
    static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
