/*
 * Lists the notices. RowListFragment drives the fetch and calls url() for the address, row() for
 * each JSON object in the answer, and adapter() once on the full list; this class supplies only
 * those three pieces.
 */
package com.obritia.loanappmanagment.ActivityFragment;

import com.obritia.loanappmanagment.Class.Notic_class;
import com.obritia.loanappmanagment.adapter.Notic_adapter;
import com.obritia.loanappmanagment.adapter.Row_adapter;
import com.obritia.loanappmanagment.config.Constant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticFragment extends RowListFragment<Notic_class> {

    public NoticFragment() {
        // Required empty public constructor
    }

    @Override
    String url() {
        return Constant.Notic + Constant.API_KEY;
    }

    @Override
    Notic_class row(JSONObject hit) throws JSONException {
        // A missing key makes getString throw, which ends the whole parse in RowListFragment and
        // shows the error toast instead of a partial list.
        return new Notic_class(hit.getString("notice_head_line"), hit.getString("notice_content"),
                hit.getString("file_attachment"), hit.getString("notice_date"));
    }

    @Override
    Row_adapter<Notic_class> adapter(ArrayList<Notic_class> list) {
        return new Notic_adapter(getActivity(), list);
    }
}
