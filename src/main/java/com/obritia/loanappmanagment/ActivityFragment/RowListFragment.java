/*
 * Template for the list tabs. onViewCreated sets up preferences, a blocking spinner, the list view
 * and a Volley queue, shows the spinner and calls getlist. getlist asks url() for the address,
 * maps each array element through row() and hands the list to adapter(). The response or error
 * listener closes the spinner, and an error opens a no-connection dialog whose Retry calls getlist
 * again. onDestroyView cancels pending requests and stops the queue.
 */
package com.obritia.loanappmanagment.ActivityFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.Row_adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the tabs' shared part: fetches a JSON array from the server and lists its rows
public abstract class RowListFragment<T> extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter itself, so the adapter and this fragment share one list, which getlist
     * clears first.
     */
    private ArrayList<T> mExampleList;
    PrefManager prf;
    /**
     * conDiag keeps the last no-connection dialog so the next failure can dismiss it before
     * showing another.
     */
    public Dialog loadingDiag,conDiag;
    RequestQueue requestQueue;

    abstract String url();

    abstract T row(JSONObject hit) throws JSONException;

    abstract Row_adapter<T> adapter(ArrayList<T> list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prf = new PrefManager(getActivity());
        loadingDiag = Dialoginfo.loadingDiag(getActivity());
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mExampleList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(getActivity());
        loadingDiag.show();
        getlist();
    }

    public void getlist() {
        mExampleList.clear();
        StringRequest request = new StringRequest(Request.Method.GET, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not an array, such as {}, throws here and goes to the toast;
                    // no new adapter is set then.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mExampleList.add(row(jsonArray.getJSONObject(i)));
                    }
                    mRecyclerView.setAdapter(adapter(mExampleList));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                }
                // Reached on both the success and the parse-failure path, so the spinner closes
                // once an answer arrives.
                loadingDiag.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDiag.dismiss();
                // Passing the old dialog lets noConnection dismiss it, so repeated failures leave
                // one dialog on screen.
                conDiag = Dialoginfo.noConnection(conDiag, getActivity(), () -> getlist());
            }
        });
        // Emptying Volley's response cache makes each call reach the server instead of replaying
        // an earlier answer.
        requestQueue.getCache().clear();
        //60 second timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled requests deliver nothing, so no listener touches the destroyed view; stop()
        // then ends the queue's dispatcher threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
