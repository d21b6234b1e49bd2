/*
 * Lists the logged-in member's notifications through RowListFragment's fetch, by giving it a
 * per-member address, a row built from each JSON object, and the adapter.
 */
package com.obritia.loanappmanagment.ActivityFragment;

import com.obritia.loanappmanagment.Class.Notification_class;
import com.obritia.loanappmanagment.adapter.Notification_adapter;
import com.obritia.loanappmanagment.adapter.Row_adapter;
import com.obritia.loanappmanagment.config.Constant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationkFragment extends RowListFragment<Notification_class> {

    public NotificationkFragment() {
        // Required empty public constructor
    }

    @Override
    String url() {
        // prf is set in onViewCreated before getlist runs, so it is ready here. With an id of 7
        // the address is Notification + "7/" + API_KEY; with no id stored that segment is empty.
        return Constant.Notification + prf.getString("id") + "/" + Constant.API_KEY;
    }

    @Override
    Notification_class row(JSONObject hit) throws JSONException {
        return new Notification_class(hit.getString("title"), hit.getString("alert_text"), hit.getString("alert_date"));
    }

    @Override
    Row_adapter<Notification_class> adapter(ArrayList<Notification_class> list) {
        return new Notification_adapter(getActivity(), list);
    }
}
