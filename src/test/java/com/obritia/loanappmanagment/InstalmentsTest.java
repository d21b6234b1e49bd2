/*
 * Checks the due and advance screens from home: two rows for a member with instalments, the empty
 * state for one without, a single call when the server refuses, and a toast for an answer that is
 * not a list.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InstalmentsTest extends AppTest {

    @Test
    public void dueListsTheUnpaidInstalmentsFallenDue() throws Exception {
        assertLists(R.id.due, "duepayment", "05-05-2026", "05-06-2026");
    }

    @Test
    public void advanceListsTheInstalmentsPaidEarly() throws Exception {
        assertLists(R.id.advance, "advancepayment", "05-03-2026", "05-01-2099");
    }

    /** The screen lists the two instalments for rahim, and shows karim the empty state; a refused call is asked once,
     *  an answer that is no list is told; the screen stops its Volley threads when destroyed. */
    void assertLists(int button, String call, String first, String second) throws Exception {
        Activity main = login("rahim", "rahim123");
        // Taken after login, so destroy waits only for the threads this screen's queue starts.
        long threads = volleyThreads();
        Activity screen = click(main, main.findViewById(button));
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Seeing the second date means the answer has been listed; the count and the first date
        // are checked after.
        await(() -> rows.getAdapter() != null && text(rows).contains(second));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(text(rows).contains(first));
        assertEquals(View.GONE, screen.findViewById(R.id.datanotefound).getVisibility());
        destroy(screen, threads);

        Activity none = login("karim", "karim123");
        Activity empty = click(none, none.findViewById(button));
        RecyclerView noRows = empty.findViewById(R.id.recycler_view);
        await(() -> noRows.getAdapter() != null);
        assertEquals(0, noRows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.datanotefound).getVisibility());

        // The refusal is registered before the click, so the screen's first and only call meets
        // it.
        AtomicInteger refused = refuse(call);
        click(main, main.findViewById(button));
        awaitNoConnection(refused);
        // Frees the path so answer can take it over with a body that is an object, not a list.
        serveAsSeeded();
        answer(call, 200, "{}");
        ShadowToast.reset();
        click(main, main.findViewById(button));
        awaitUnreadable();
    }
}
