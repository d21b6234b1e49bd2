/*
 * Drives the app's login and home screens under Robolectric against a LoanServer listening on port
 * 8080, using helpers inherited from AppTest. Each test either logs a member in or seeds the
 * stored username and id directly. Because replies arrive off the main thread, results are read
 * only after await succeeds. Server faults are staged one after another: refuse or answer changes
 * how one endpoint replies, and serveAsSeeded is called between such stages. The last test stops
 * the server and starts a new one on the same port, so the shared server field is reassigned to it
 * before the test ends.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obritia.loanappmanagment.ActivityFragment.HomeFragment;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.activities.Advance_Activity;
import com.obritia.loanappmanagment.activities.Due_Activity;
import com.obritia.loanappmanagment.activities.LoanRepaymentActivity;
import com.obritia.loanappmanagment.activities.LoginActivity;
import com.obritia.loanappmanagment.activities.MainActivity;
import com.obritia.loanappmanagment.activities.Notification_view_Activity;
import com.obritia.loanappmanagment.activities.PayActivity;
import com.obritia.loanappmanagment.activities.PaymentMethodActivity;
import com.obritia.loanappmanagment.activities.SavingHistoryActivity;
import com.obritia.loanappmanagment.activities.SettingActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LoanServer;

public class LoginTest extends AppTest {

    /**
     * Resolves the package's launcher intent, so the check covers both the manifest's launcher
     * entry and the three views of the login layout.
     */
    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity launched = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(launched instanceof LoginActivity);
        assertNotNull(launched.findViewById(R.id.memberid));
        assertNotNull(launched.findViewById(R.id.password));
        assertNotNull(launched.findViewById(R.id.button));
    }

    /**
     * Logs rahim in, then checks the stored member id, the home figures and where each home button
     * leads; a second login as karim covers a home screen without maincard2.
     */
    @Test
    public void loginOpensHomeWithTheMembersFigures() throws Exception {
        Activity main = login("rahim", "rahim123");
        assertTrue(main instanceof MainActivity);
        assertEquals("M-1001", new PrefManager(main).getString("member_id"));
        // The figures fill in only after the balance and notice replies arrive, so the wait needs
        // both the total savings and the notice text before anything else is read.
        await(() -> "5000".equals(textOf(main, R.id.totalsaving)) && !textOf(main, R.id.notices).isEmpty());
        // The server counts only savings rows that carry a pay date, so 5 is rahim's paid savings,
        // not every scheduled one.
        assertEquals("5", textOf(main, R.id.numberofsaving));
        assertEquals("13500", textOf(main, R.id.loanamount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.maincard2).getVisibility());
        assertEquals("Office closed on Friday", textOf(main, R.id.notices));
        // The taka sign is added on screen; clicking the button below must carry the bare 1000
        // into PayActivity's amount field.
        assertEquals("1000 ৳", textOf(main, R.id.quick2s));

        PayActivity pay = click(main, main.findViewById(R.id.quick2s));
        assertEquals("1000", ((EditText) pay.findViewById(R.id.amount)).getText().toString());
        int[] buttons = {R.id.paynowbt, R.id.pay, R.id.savinghisbt, R.id.repaybt, R.id.paymentmethod,
                R.id.notification, R.id.due, R.id.advance, R.id.setting};
        Class<?>[] screens = {PayActivity.class, PayActivity.class, SavingHistoryActivity.class, LoanRepaymentActivity.class,
                PaymentMethodActivity.class, Notification_view_Activity.class, Due_Activity.class, Advance_Activity.class,
                SettingActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity started by its own click; the two arrays must stay in matching order.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        Activity noLoan = login("karim", "karim123");
        await(() -> "500".equals(textOf(noLoan, R.id.totalsaving)));
        assertEquals(View.GONE, noLoan.findViewById(R.id.maincard2).getVisibility());
    }

    /**
     * Runs the login failures in sequence: empty fields, bad credentials, a member who gets a
     * dialog instead of home, refused login and details calls, and then a stopped server that is
     * restarted before the retry.
     */
    @Test
    public void loginErrors() throws Exception {
        LoginActivity empty = submitLogin("", "");
        assertNotNull(((EditText) empty.findViewById(R.id.memberid)).getError());
        assertNotNull(((EditText) empty.findViewById(R.id.password)).getError());
        // Empty fields are caught before any request is sent, so the loading dialog never appears.
        assertFalse(empty.loadingDiag.isShowing());

        // The server answers invalidPassword for the first pair and invalidUsername for the
        // second; the app must show the same toast for both and stay on the login screen.
        for (String[] wrong : new String[][]{{"rahim", "wrong"}, {"nobody", "rahim123"}}) {
            // Reset here so the await below cannot pass on the toast left over from the previous
            // pass.
            ShadowToast.reset();
            LoginActivity login = submitLogin(wrong[0], wrong[1]);
            await(() -> "Email and Password Error".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
        }

        submitLogin("salma", "salma123");
        // salma's login ends in a dialog holding updatebtn rather than on the home screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.updatebtn) != null);

        AtomicInteger logins = refuse("login");
        submitLogin("rahim", "rahim123");
        awaitNoConnection(logins);
        serveAsSeeded();
        // The login call itself succeeds here; refusing useralldetails covers the details fetch
        // that follows it.
        AtomicInteger details = refuse("useralldetails");
        submitLogin("rahim", "rahim123");
        awaitNoConnection(details);
        serveAsSeeded();

        // stop(0) closes the server at once, so the next login gets no connection and the app
        // shows conDiag.
        server.stop(0);
        LoginActivity offline = submitLogin("rahim", "rahim123");
        await(() -> offline.conDiag != null && offline.conDiag.isShowing());
        // The server must be running again before the positive button is pressed, because that
        // retry is what reaches MainActivity.
        server = LoanServer.start(8080);
        ((AlertDialog) offline.conDiag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(offline::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Seeds the stored username and id directly, skipping the login screen, so what is tested is
     * how MainActivity behaves on its own start.
     */
    @Test
    public void homeSendsAMemberNoLongerActiveAway() throws Exception {
        PrefManager prf = new PrefManager(RuntimeEnvironment.getApplication());
        prf.setString("username", "salma");
        prf.setString("id", "3");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.updatebtn) != null);

        // With an unknown username, home must finish and start LoginActivity exactly once; the
        // assertNull rules out a second start.
        prf.setString("username", "ghost");
        MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(gone::isFinishing);
        Intent next = shadowOf(gone).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(gone).getNextStartedActivity());

        prf.setString("username", "rahim");
        prf.setString("id", "1");
        AtomicInteger balances = refuse("userallbalance");
        AtomicInteger notices = refuse("notice");
        long threads = volleyThreads();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitNoConnection(notices);
        // Home's loading dialog must close even though the notice call fails, and by then the
        // refuse counter for userallbalance must read 1.
        await(() -> !((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).loadingDiag.isShowing());
        assertEquals(1, balances.get());
        destroy(home, threads);

        serveAsSeeded();
        // An empty object is valid JSON but holds none of the balance keys; awaitUnreadable then
        // waits for the app's reaction, after the toast log has been reset.
        answer("userallbalance", 200, "{}");
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitUnreadable();
    }
}
