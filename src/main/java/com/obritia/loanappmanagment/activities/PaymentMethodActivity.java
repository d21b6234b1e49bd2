/*
 * Shows the logged-in member's payment history from the server in a RecyclerView, with an optional
 * search between a "from" and a "to" date. onCreate finds the views, shows the loading dialog and
 * starts getpayments. The search button calls getpayments_Search only when both date buttons have
 * left their "DD-MM-YYYY" text. Both fetchers clear the shared mExampleList, parse the
 * "ADS_STATION" array into Payment_method_class rows, set a new adapter and dismiss loadingDiag.
 * The "from" date is set through the activity's own onDateSet, the "to" date through an inline
 * listener, and onDestroy stops the request queue.
 */
package com.obritia.loanappmanagment.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obritia.loanappmanagment.Class.Payment_method_class;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.Payment_method_adapter;
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    Button fromdatepic,todate;
    private RecyclerView mRecyclerView;
    private ArrayList<Payment_method_class> mExampleList;

   int  count=0;

    /**
     * Holds the most recently parsed row object; getpayments reads it after its loop to pick the
     * empty-state animation.
     */
    JSONObject hit;
    LinearLayout progress_bar;
    LinearLayoutManager linearLayoutManager;
    private Payment_method_adapter mExampleAdapter;
    Button searchbt;
    public Dialog loadingDiag;
    public Dialog conDiag;
    DatePickerDialog picker;
    /**
     * Only getpayments_Search writes this field; getpayments declares a local of the same name
     * instead.
     */
    String total_amount;
    RequestQueue requestQueue;
    LottieAnimationView lottieAnimationView;
    private PrefManager prf;
    TextView totalamout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);

        prf = new PrefManager(getApplicationContext());
        fromdatepic=findViewById(R.id.datepick);
        todate=findViewById(R.id.todate);
        mRecyclerView = findViewById(R.id.recycler_view);
        searchbt=findViewById(R.id.searchbt);
        lottieAnimationView = findViewById(R.id.datanotefound);
        totalamout=findViewById(R.id.totalamout);

        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExampleList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        // Shown before the first fetch; every branch of both response listeners and both error
        // listeners dismisses it again.
        loadingDiag = Dialoginfo.loadingDiag(this);
        loadingDiag.show();
        //data get server;
        getpayments();


        searchbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDiag.show();

                String Fromday=fromdatepic.getText().toString();
                String Today=todate.getText().toString();

                // Both buttons must be checked, since the search URL takes both texts as path
                // parts in DD-MM-YYYY form.
                if (Fromday.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();
                    Toasty.error(PaymentMethodActivity.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }else if(Today.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();
                    Toasty.error(PaymentMethodActivity.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }else {
                    // The loading dialog stays open here and is dismissed by getpayments_Search's
                    // listeners.
                    getpayments_Search();
                }
            }
        });

        fromdatepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateshow();
            }
        });



        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date; Calendar.MONTH is zero-based, which matches
                // what DatePickerDialog expects.
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                picker = new DatePickerDialog(PaymentMethodActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // set the chosen date on the button as DD-MM-YYYY
                                if(dayOfMonth <= 9) {
                                    if((monthOfYear + 1) <= 9) {
                                        todate.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                    } else {
                                        todate.setText("0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                    }
                                } else {
                                    if((monthOfYear + 1) <= 9) {
                                        if(dayOfMonth <= 9) {
                                            todate.setText("0" + dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);
                                        }else {
                                            todate.setText(dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year);

                                        }


                                    } else {
                                        // Both parts are two digits here, so neither gets a
                                        // leading zero; for example, day 14 and monthOfYear 10
                                        // give "14-11-" plus the year.
                                        todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                    }
                                }






                            }
                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });


    }
    /**
     * Receives the date picked in the dialog that dateshow opens, and writes it into the "from"
     * button. It uses the same zero-padded DD-MM-YYYY formatting as the "to" listener, with month
     * converted from zero-based.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        String str="";

        // format as DD-MM-YYYY with zero padding
        if(dayOfMonth <= 9) {
            if((month + 1) <= 9) {
                str = "0" + dayOfMonth + "-0" + (month + 1) + "-" + year;
                fromdatepic.setText(str);
            } else {
                str = "0" + dayOfMonth + "-" + (month + 1) + "-" + year;
                fromdatepic.setText(str);
            }
        } else {
            if((month + 1) <= 9) {
                if(dayOfMonth <= 9) {
                    str = "0" + dayOfMonth + "-0" + (month + 1) + "-" + year;
                    fromdatepic.setText(str);
                }else {
                    str =dayOfMonth + "-0" + (month + 1) + "-" + year;
                    fromdatepic.setText(str);

                }


            } else {
                str =dayOfMonth + "-" + (month + 1) + "-" + year;
                fromdatepic.setText(str);
            }
        }
    }

    /**
     * Passes this activity as the listener, so the chosen date arrives in onDateSet above; the
     * dialog starts on today's date.
     */
    public void dateshow(){
        new DatePickerDialog(this, this,

                java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                java.util.Calendar.getInstance().get(java.util.Calendar.MONTH),
                java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Loads the member's full payment history: a GET to PaymentmethodHistory followed by the saved
     * "id", a slash and API_KEY.
     */
    public void getpayments() {

        // The list is shared with any adapter already set, so it is cleared before new rows are
        // added.
        mExampleList.clear();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Constant.PaymentmethodHistory + prf.getString("id") + "/" + Constant.API_KEY,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "ADS_STATION" key throws JSONException, which the catch reports in
                    // a toast while also closing the loading dialog.
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    // A second object is built from the response text only to read the top-level
                    // "all_total_amount" field.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));


                    for(int i=0;i<jsonArray.length();i++){
                        hit = jsonArray.getJSONObject(i);
                        String id =hit.getString("id");
                        String member_id=hit.getString("member_id");
                        String payment_type=hit.getString("payment_type");
                        String payment_method=hit.getString("payment_method");
                        String amount=hit.getString("amount");
                        String payable_amount=hit.getString("payable_amount");
                        String wallet_number=hit.getString("wallet_number");
                        String transaction_id=hit.getString("transaction_id");
                        String send_type=hit.getString("send_type");
                        String payment_date=hit.getString("payment_date");
                        // The total is read once per row, so the total label is only updated when
                        // the array has at least one row.
                        String  total_amount=jsonObject.getString("all_total_amount");

                        if (member_id!=null){
                            totalamout.setText(total_amount+" Tk");
                            mExampleList.add(new Payment_method_class(id, member_id, payment_type, payment_method,
                                    amount, payable_amount, wallet_number, transaction_id, send_type, payment_date));
                        }else {
                            loadingDiag.dismiss();
                        }


                    }

                    // hit is assigned only inside the loop, so on a first load with an empty array
                    // it stays null and the no-data animation is shown.
                    if (hit != null) {
                        lottieAnimationView.setVisibility(View.GONE);
                    } else {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }

                    // A fresh adapter is set on every response instead of notifying the old one.
                    mExampleAdapter = new Payment_method_adapter(PaymentMethodActivity.this,mExampleList);
                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentMethodActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the loading dialog closes and a no-connection
                // dialog opens; its action recreates the activity, which runs onCreate and this
                // fetch again.
                error.printStackTrace();
                loadingDiag.dismiss();
                conDiag = Dialoginfo.noConnection(conDiag, PaymentMethodActivity.this, () -> {
                     recreate();
                });
            }
        });
        // Clearing Volley's cache means this GET is not answered from a cached copy of an earlier
        // response.
        requestQueue.getCache().clear();
        // A 60-second timeout with no retries; retry rethrows, so the first failure goes straight
        // to the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }

    /**
     * Runs the date-range search. Both dates are read back from the button texts, which the search
     * listener has already checked are no longer "DD-MM-YYYY".
     */
    public void getpayments_Search() {
        String Fromday=fromdatepic.getText().toString();
        String Today=todate.getText().toString();


        mExampleList.clear();
        // The order of parts differs from getpayments: API_KEY comes first, then the member id,
        // the from date and the to date, each separated by a slash.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Constant.PaymentmethodHistorySearch+ Constant.API_KEY +"/"+
                        prf.getString("id")+"/"+Fromday +"/"+ Today,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    // Reset so that an empty result leaves it null and the label below shows "0
                    // Tk" rather than an earlier total.
                    total_amount=null;
                    for(int i=0;i<jsonArray.length();i++){
                        hit = jsonArray.getJSONObject(i);
                        String id =hit.getString("id");
                        String member_id=hit.getString("member_id");
                        String payment_type=hit.getString("payment_type");
                        String payment_method=hit.getString("payment_method");
                        String amount=hit.getString("amount");
                        String payable_amount=hit.getString("payable_amount");
                        String wallet_number=hit.getString("wallet_number");
                        String transaction_id=hit.getString("transaction_id");
                        String send_type=hit.getString("send_type");
                        String payment_date=hit.getString("payment_date");
                        total_amount=jsonObject.getString("all_total_amount");

                        if (member_id!=null){
                            totalamout.setText(total_amount+" Tk");
                            mExampleList.add(new Payment_method_class(id, member_id, payment_type, payment_method, amount, payable_amount, wallet_number, transaction_id, send_type, payment_date));
                        }else {
                            loadingDiag.dismiss();
                        }


                    }

                    // Runs after the loop, so the label is set even when no rows came back; for
                    // example, an empty array gives "0 Tk".
                    if (total_amount!=null){
                        totalamout.setText(total_amount+" Tk");
                    }else {
                        totalamout.setText("0 Tk");
                        loadingDiag.dismiss();
                    }


                    // Here the empty state is chosen from the rebuilt list, so a search with no
                    // rows shows the animation even after earlier rows were shown.
                    if (mExampleList.isEmpty()){
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }else {
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                    mExampleAdapter = new Payment_method_adapter(PaymentMethodActivity.this,mExampleList);
                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentMethodActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDiag.dismiss();
                conDiag = Dialoginfo.noConnection(conDiag, PaymentMethodActivity.this, () -> {
                    recreate();
                });
            }
        });
        // As in getpayments, the cache is cleared so each search reaches the server.
        requestQueue.getCache().clear();
        // Same policy as getpayments: a 60-second timeout, no retries, and the error is rethrown
        // into the error listener.
        request.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(request);
    }


    /**
     * Closes the screen, just as the back key does; it takes a View, which is the signature used
     * for click handlers.
     */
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
        // Stops the queue's dispatchers so that queued requests are not processed after the screen
        // is destroyed.
        requestQueue.stop();
    }
}
