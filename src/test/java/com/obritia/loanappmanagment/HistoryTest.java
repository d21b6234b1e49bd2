/*
 * Checks the three history screens reached from home against the server's seed data: the full list
 * and its total, a search between two dates, the empty state, a refused call and an unreadable
 * answer. listThenSearch runs the shared flow for each screen, and pick sets a date through the
 * screen's date dialog. Each wait runs the main looper, where Volley delivers its answers.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obritia.loanappmanagment.activities.LoanRepaymentActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTest {

    @Test
    public void savingsListedThenSearchedByDates() throws Exception {
        // Savings: five rows totalling 5000 Tk; the searched range keeps two rows worth 2000 Tk
        // and drops the row whose date is given fourth.
        listThenSearch(R.id.savinghisbt, 5, "5000 Tk", "05-01-2026", "01-02-2026", "01-03-2026", 2, "2000 Tk");
    }

    @Test
    public void loanRepaymentsListedThenSearchedByDates() throws Exception {
        listThenSearch(R.id.repaybt, 3, "6500 Tk", "10-02-2026", "10-03-2026", "10-04-2026", 2, "4500 Tk");
    }

    @Test
    public void paymentsListedThenSearchedByDates() throws Exception {
        // Payments use a transaction id as the row that the search must drop, since their rows
        // show it.
        listThenSearch(R.id.paymentmethod, 3, "4000 Tk", "TRX1003", "05-04-2026", "10-04-2026", 2, "3000 Tk");
    }

    @Test
    public void aRefusedHistoryIsAskedOnceAndAnUnreadableOneIsShown() throws Exception {
        Activity main = login("rahim", "rahim123");
        String[] calls = {"savinghistory", "loanrepaymenthistory", "paymentmethodhistory"};
        int[] buttons = {R.id.savinghisbt, R.id.repaybt, R.id.paymentmethod};
        for (int i = 0; i < calls.length; i++) {
            // Each refused call must be asked exactly once, which shows there are no retries.
            AtomicInteger refused = refuse(calls[i]);
            click(main, main.findViewById(buttons[i]));
            awaitNoConnection(refused);
            // Removes the refusal because HttpServer will not create a second context on a path
            // that already has one.
            serveAsSeeded();
            // An object where a list is expected fails the parse, so the screen shows the
            // JSONException toast.
            answer(calls[i], 200, "{}");
            // Clears earlier toasts so that only this answer can end the wait.
            ShadowToast.reset();
            click(main, main.findViewById(buttons[i]));
            awaitUnreadable();
        }
    }

    @Test
    public void searchNeedsBothDatesAndNoRowsShowTheEmptyState() throws Exception {
        Activity main = login("karim", "karim123");
        LoanRepaymentActivity repayments = click(main, main.findViewById(R.id.repaybt));
        RecyclerView rows = repayments.findViewById(R.id.recycler_view);
        // This member has no repayments in the seed data, so the adapter is set with zero rows and
        // the empty state shows.
        await(() -> rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, repayments.findViewById(R.id.datanotefound).getVisibility());

        pick(repayments, R.id.datepick, "01-02-2026");
        repayments.findViewById(R.id.searchbt).performClick();
        // With only the from date chosen, the search stops at this toast and never shows the
        // loading dialog.
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        assertFalse(repayments.loadingDiag.isShowing());
    }

    /** Opens the history from home, checks its rows and total, then searches FROM..TO: the row shown goes;
     *  a search that finds nothing totals 0 and shows the empty state, which the next search with rows hides;
     *  the screen stops its Volley threads when destroyed. */
    static void listThenSearch(int button, int all, String total, String shown, String from, String to,
                               int found, String foundTotal) throws Exception {
        Activity main = login("rahim", "rahim123");
        // Counted after login, so destroy waits only for the threads this history screen starts.
        long threads = volleyThreads();
        Activity history = click(main, main.findViewById(button));
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Waits for the answer: the full row count, including the row the search will later drop.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == all && text(rows).contains(shown));
        assertEquals(total, ((TextView) history.findViewById(R.id.totalamout)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.datanotefound).getVisibility());

        pick(history, R.id.datepick, from);
        pick(history, R.id.todate, to);
        history.findViewById(R.id.searchbt).performClick();
        // The search must both narrow the count and remove that row, so a screen that ignored the
        // range would fail here.
        await(() -> rows.getAdapter().getItemCount() == found && !text(rows).contains(shown));
        assertEquals(foundTotal, ((TextView) history.findViewById(R.id.totalamout)).getText().toString());

        // A month with no seeded rows: the total becomes 0 Tk and the empty state shows.
        pick(history, R.id.datepick, "01-01-2030");
        pick(history, R.id.todate, "31-01-2030");
        history.findViewById(R.id.searchbt).performClick();
        await(() -> "0 Tk".equals(textOf(history, R.id.totalamout)));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.datanotefound).getVisibility());

        // Searching the first range again checks that rows hide the empty state left by the
        // previous search.
        pick(history, R.id.datepick, from);
        pick(history, R.id.todate, to);
        history.findViewById(R.id.searchbt).performClick();
        await(() -> rows.getAdapter().getItemCount() == found);
        assertEquals(View.GONE, history.findViewById(R.id.datanotefound).getVisibility());
        destroy(history, threads);
    }

    /** Picks the date (DD-MM-YYYY) in the dialog that the button opens; the button then shows it. */
    static void pick(Activity screen, int button, String date) {
        screen.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] dmy = date.split("-");
        // DatePicker months count from zero, so day 15 of month 7 becomes updateDate(year, 6, 15).
        dialog.updateDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]) - 1, Integer.parseInt(dmy[0]));
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(date, ((TextView) screen.findViewById(button)).getText().toString());
    }
}
