/*
 * Covers the settings screen: the profile fields, a password change that takes effect at the next
 * login, and each way the change can be refused, with or without a server call. change fills all
 * three password fields and presses the button, so every call replaces the previous input.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.obritia.loanappmanagment.activities.LoginActivity;
import com.obritia.loanappmanagment.activities.MainActivity;
import com.obritia.loanappmanagment.activities.SettingActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    @Test
    public void profileShownAndPasswordChanged() throws Exception {
        Activity main = login("rahim", "rahim123");
        SettingActivity setting = click(main, main.findViewById(R.id.setting));
        assertEquals("M-1001", textOf(setting, R.id.memberid));
        assertEquals("rahim", textOf(setting, R.id.username));
        assertEquals("01711000001", textOf(setting, R.id.number));
        assertEquals("Rahim Uddin", textOf(setting, R.id.name));
        change(setting, "rahim123", "newpass1", "newpass1");
        // The server writes the new password into its in-memory member row, so the change holds
        // for logins against this server instance.
        await(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        // The new password must now log in, and the old one must fail like any other wrong
        // password.
        assertTrue(login("rahim", "newpass1") instanceof MainActivity);
        LoginActivity old = submitLogin("rahim", "rahim123");
        await(() -> "Email and Password Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
    }

    @Test
    public void passwordChangeErrors() throws Exception {
        Activity main = login("karim", "karim123");
        SettingActivity setting = click(main, main.findViewById(R.id.setting));
        change(setting, "wrong", "newpass1", "newpass1");
        // The server's OldPasswordNotMatch reply is shown unchanged in the toast.
        await(() -> "OldPasswordNotMatch".equals(ShadowToast.getTextOfLatestToast()));

        change(setting, "karim123", "newpass1", "newpass2");
        // Unequal new passwords are caught on the device: the toast is read without waiting and
        // the loading dialog never opens, so the server's own mismatch reply is never reached.
        assertEquals("Confirm password is not correct", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.loadingDiag.isShowing());

        // Empty new passwords and an empty old password must each give the same Please input
        // toast, before any request is sent.
        String[][] missing = {{"karim123", "", ""}, {"", "newpass1", "newpass1"}};
        for (String[] fields : missing) {
            ShadowToast.reset();
            change(setting, fields[0], fields[1], fields[2]);
            assertEquals("Please input", ShadowToast.getTextOfLatestToast());
            assertFalse(setting.loadingDiag.isShowing());
        }

        // Any other passwordchange reply is shown as it stands, and the loading dialog must be
        // closed afterwards.
        answer("passwordchange", 200, "accountLocked");
        change(setting, "karim123", "newpass1", "newpass1");
        await(() -> "accountLocked".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setting.loadingDiag.isShowing());
        serveAsSeeded();

        AtomicInteger refused = refuse("passwordchange");
        change(setting, "karim123", "newpass1", "newpass1");
        awaitNoConnection(refused);
    }

    static void change(SettingActivity setting, String old, String new1, String new2) {
        ((EditText) setting.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) setting.findViewById(R.id.newpassword1st)).setText(new1);
        ((EditText) setting.findViewById(R.id.newpassword2nd)).setText(new2);
        setting.findViewById(R.id.button).performClick();
    }
}
