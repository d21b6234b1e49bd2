/*
 * Shows the signed-in member's advance payments as a list of date and amount rows. onCreate shows
 * a loading dialog, prepares the RecyclerView and a Volley queue, then calls getsaving, which
 * sends one GET whose URL carries the stored member id. The success callback turns the JSON array
 * into due_payment_class items, installs a new adapter and shows or hides the empty-state
 * animation. The error callback offers a retry that recreates the activity. The list, the last
 * parsed object and both dialogs are fields shared by these callbacks, which Volley runs on the
 * main thread.
 */
package com.obritia.loanappmanagment.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obritia.loanappmanagment.Class.due_payment_class;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.due_payment_adptar;
import com.obritia.loanappmanagment.config.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Advance_Activity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private due_payment_adptar mExampleAdapter;
    private ArrayList<due_payment_class> mExampleList;
    LinearLayoutManager linearLayoutManager;
    /**
     * Last element read by the parse loop; it stays null when the response array is empty, and the
     * code uses that to pick the empty-state view.
     */
    JSONObject hit;

    RequestQueue requestQueue;
    public Dialog loadingDiag,conDiag;
    private PrefManager prf;
    LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance);

        // Must be set before getsaving runs, because the request URL reads the stored "id" from
        // it.
        prf = new PrefManager(getApplicationContext());

        lottieAnimationView=findViewById(R.id.datanotefound);
        loadingDiag = Dialoginfo.loadingDiag(this);
        // Shown before the request is queued; the success, parse-failure and network-error paths
        // all dismiss it.
        loadingDiag.show();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExampleList = new ArrayList<>();

        requestQueue = Volley.newRequestQueue(this);
        getsaving();
    }
    public void getsaving(){
        // Emptied first so a repeated call does not append rows to an earlier result.
        mExampleList.clear();
        // URL is the advance endpoint, the member id, a slash and the API key; for id "7" the path
        // ends in "7/" followed by the key.
        StringRequest  stringRequest = new StringRequest(Request.Method.GET, Constant.advancepayment+prf.getString("id")+"/"+Constant.API_KEY,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // getString throws JSONException if an element lacks saving_date or
                            // saving_amount. The catch then shows the exception text, and
                            // setAdapter is never reached for that response.
                            for (int i=0;i<jsonArray.length();i++){
                                hit=jsonArray.getJSONObject(i);
                                String dte=hit.getString("saving_date");
                                String amt=hit.getString("saving_amount");
                                mExampleList.add(new due_payment_class(dte,amt));
                            }
                            // With a response of [] the loop never runs and hit stays null, so the
                            // "no data" animation is shown. With one element, hit is set and the
                            // animation is hidden.
                            if (hit!=null){
                                lottieAnimationView.setVisibility(View.GONE);
                            }else {
                                lottieAnimationView.setVisibility(View.VISIBLE);
                            }
                            mExampleAdapter = new due_payment_adptar(Advance_Activity.this, mExampleList);
                            mRecyclerView.setAdapter(mExampleAdapter);
                            loadingDiag.dismiss();
                        } catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(Advance_Activity.this, "" + e, Toast.LENGTH_SHORT).show();
                            loadingDiag.dismiss();
                        }

                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                loadingDiag.dismiss();
                // The retry action recreates the activity, which reruns onCreate and the whole
                // request; the dialog returned is kept in conDiag for the next call.
                conDiag = Dialoginfo.noConnection(conDiag,Advance_Activity.this,()-> recreate());
            }
        });
        // Clearing the queue's cache keeps a stored copy from being used, so the list reflects the
        // server's current answer.
        requestQueue.getCache().clear();
        // 60-second timeout and zero retries: retry rethrows the error at once, so one failure
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 0;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                throw error;
            }
        });

        requestQueue.add(stringRequest);
    }
    public void Backbutton(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the screen is destroyed.
        requestQueue.stop();
    }
}
