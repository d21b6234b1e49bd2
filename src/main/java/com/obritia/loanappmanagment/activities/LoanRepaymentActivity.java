/*
 * Shows the signed-in member's loan repayments as a list, first in full and then, if the user
 * asks, only within a date range. onCreate sets up the views, shows the loading dialog and calls
 * getrepayment at once. The two date buttons write DD-MM-YYYY strings into their own text, and the
 * search button reads those strings back before calling getrepayment_Search. Both fetch methods
 * share mExampleList, the total label, the empty-state animation and the loading dialog. Each one
 * clears the list, sends a Volley GET, rebuilds the adapter from the "ADS_STATION" array in the
 * reply, and dismisses the dialog on success, parse failure or network error.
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
import com.obritia.loanappmanagment.Class.LoanRepayment_class;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.LoanRepayment_adapter;
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the From date: dateshow passes this activity as the picker's listener. The To date
 * button uses its own inline listener instead.
 */
public class LoanRepaymentActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    LinearLayout progress_bar;

    Button fromdatepic,searchbt,todate;

    private RecyclerView mRecyclerView;
    private LoanRepayment_adapter mExampleAdapter;
    private ArrayList<LoanRepayment_class> mExampleList;
    private PrefManager prf;
    JSONObject hit;
    public Dialog loadingDiag,conDiag;

    int count = 0;
    RequestQueue requestQueue;
    LottieAnimationView lottieAnimationView;
    DatePickerDialog picker;
    String total_amount;
    TextView totalamout;

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_repayment);
        fromdatepic = findViewById(R.id.datepick);
        todate=findViewById(R.id.todate);
        prf=new PrefManager(getApplicationContext());

        // Shown before the first fetch and dismissed by getrepayment's callbacks, so the screen
        // stays blocked until the first reply or error arrives.
        loadingDiag = Dialoginfo.loadingDiag(this);//creating the loading dilog
        loadingDiag.show();

        lottieAnimationView=findViewById(R.id.datanotefound);


        searchbt=findViewById(R.id.searchbt);//find the search button

        totalamout=findViewById(R.id.totalamout);


        mRecyclerView = findViewById(R.id.recycler_view);//set up the recycler view
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExampleList = new ArrayList<>();
        // One queue per activity; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);


        // The unfiltered history loads as soon as the views are bound, before any date is picked.
        getrepayment();

        fromdatepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in this activity's onDateSet, which fills fromdatepic.
                dateshow();
            }
        });

        searchbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDiag.show();//loadingdilog
                // The button texts are the only record of the chosen dates; no separate date
                // fields are kept.
                String Fromday=fromdatepic.getText().toString();
                String Today=todate.getText().toString();
                // A button that still shows the literal "DD-MM-YYYY" counts as unpicked, so the
                // search runs only once both ends have been set.
                if (Fromday.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();//loadingdilog
                    Toasty.error(LoanRepaymentActivity.this,"Please Select Date",Toast.LENGTH_SHORT).show();
                }else if (Today.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();//loadingdilog
                    Toasty.error(LoanRepaymentActivity.this,"Please Select Date",Toast.LENGTH_SHORT).show();
                }else {
                    // The loading dialog shown above is dismissed by getrepayment_Search's
                    // callbacks rather than here.
                    getrepayment_Search();
                }


            }
        });



        
        //select the To Date
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date from android.icu Calendar is the picker's initial selection. MONTH
                // is zero-based, which is why the listener below adds 1.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(LoanRepaymentActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {


                                // Pads the day and the month to two digits each. For example, day
                                // 5 with monthOfYear 2 becomes "05-03-" followed by the year.
                                if (dayOfMonth <= 9){
                                    if (monthOfYear+1 <= 9){
                                        todate.setText("0"+dayOfMonth+"-"+"0"+(monthOfYear + 1)+"-"+year);
                                    }else {
                                        todate.setText("0"+dayOfMonth+"-"+(monthOfYear + 1)+"-"+year);
                                    }

                                }else if (monthOfYear+1 <= 9){
                                    if (dayOfMonth <= 9){
                                        todate.setText("0"+dayOfMonth+"-"+"0"+(monthOfYear + 1)+"-"+year);
                                    }else {
                                        todate.setText(dayOfMonth+"-"+"0"+(monthOfYear + 1)+"-"+year);
                                    }

                                }else {
                                    todate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                }

                            }
                        }, year, month, day);
                picker.show();


            }
        });



    }

    /**
     * Uses the same zero-padding as the To listener but writes to fromdatepic. For example, day 12
     * with month index 9 becomes "12-10-" followed by the year, with no padding because both parts
     * already have two digits.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        if (dayOfMonth <= 9){
            if (month+1 <= 9){
                String date="0"+dayOfMonth+"-"+"0"+(month+1)+"-"+year;
                fromdatepic.setText(date);
            }else {
                String date="0"+dayOfMonth+"-"+(month+1)+"-"+year;
                fromdatepic.setText(date);
            }

        }else if (month+1 <= 9){
            if (dayOfMonth <= 9){
                String date="0"+dayOfMonth+"-"+"0"+(month+1)+"-"+year;
                fromdatepic.setText(date);
            }else {
                String date=dayOfMonth+"-"+"0"+(month+1)+"-"+year;
                fromdatepic.setText(date);
            }

        }else {
            String date=dayOfMonth+"-"+(month+1)+"-"+year;
            fromdatepic.setText(date);
        }


    }

    public void dateshow(){

        // Today's year, month and day are read from java.util.Calendar as the initial selection,
        // and the callback goes to onDateSet above.
        DatePickerDialog datePickerDialog= new DatePickerDialog(this,this, java.util.Calendar.getInstance().get(
                java.util.Calendar.YEAR), java.util.Calendar.getInstance().get(java.util.Calendar.MONTH),
                java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }


    /**
     * Loads every repayment for the member whose id PrefManager holds under "id". The list is
     * replaced only when the reply arrives.
     */
    public void getrepayment() {


        // The adapter holds this same list, so it is emptied before the request goes out and
        // refilled in the response handler.
        mExampleList.clear();



        // The URL is LoanRepaymentHistory, then the member id, then "/", then API_KEY. The search
        // URL below uses a different order.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.LoanRepaymentHistory+prf.getString("id")+"/"+Constant.API_KEY, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    // getJSONArray throws JSONException if the key is missing, which the catch
                    // turns into a toast and a dismissed dialog.
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    JSONObject jsonObject=new JSONObject(String.valueOf(response));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        hit = jsonArray.getJSONObject(i);


                        String id = hit.getString("id");
                        String loan_id = hit.getString("loan_id");
                        String member_id = hit.getString("member_id");
                        String loan_pay_date = hit.getString("loan_pay_date");
                        String loan_pay_amount = hit.getString("loan_pay_amount");
                        // all_total_amount sits at the top level of the reply, not in each record,
                        // so every pass reads the same value.
                        String total_amount = jsonObject.getString("all_total_amount");



                        if (loan_id!=null){
                            totalamout.setText(total_amount+" Tk");
                            mExampleList.add(new LoanRepayment_class(id, loan_id, member_id, loan_pay_date, loan_pay_amount));

                        }else {
                            loadingDiag.dismiss();
                        }

                    }

                    if (hit!=null){
                        lottieAnimationView.setVisibility(View.GONE);
                    }else {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built and set on each reply instead of notifying the old
                    // one of changes.
                    mExampleAdapter = new LoanRepayment_adapter(LoanRepaymentActivity.this, mExampleList);

                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoanRepaymentActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();//print the error
                loadingDiag.dismiss();
                // The retry action recreates the activity, which runs onCreate again and with it a
                // fresh getrepayment.
                conDiag=Dialoginfo.noConnection(conDiag,LoanRepaymentActivity.this,()->recreate());
            }
        });
        // Clears the queue's cache before the request is queued.
        requestQueue.getCache().clear();
        //60 second timeout, no retries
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
     * Loads repayments between the two picked dates. It is called only from the search button
     * after both button texts have been checked.
     */
    public void getrepayment_Search() {

        // The dates go into the URL exactly as displayed, for example "05-03-" plus the year,
        // dashes included.
        String Fromday=fromdatepic.getText().toString();
        String Today=todate.getText().toString();

        mExampleList.clear();



        // The URL is LoanRepaymentHistorySearch, then API_KEY, then the member id, then the from
        // date, then the to date, each separated by "/".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constant.LoanRepaymentHistorySearch+Constant.API_KEY+"/"+prf.getString("id")+"/"+Fromday+"/"+Today, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    JSONObject jsonObject=new JSONObject(String.valueOf(response));
                    // Resets the total so that a range with no records leaves it null, which
                    // selects the "0 Tk" branch below.
                    total_amount=null;

                    for (int i = 0; i < jsonArray.length(); i++) {

                        hit = jsonArray.getJSONObject(i);


                        String id = hit.getString("id");
                        String loan_id = hit.getString("loan_id");
                        String member_id = hit.getString("member_id");
                        String loan_pay_date = hit.getString("loan_pay_date");
                        String loan_pay_amount = hit.getString("loan_pay_amount");
                        total_amount = jsonObject.getString("all_total_amount");
                        totalamout.setText(total_amount+" Tk");






                            mExampleList.add(new LoanRepayment_class(id, loan_id, member_id, loan_pay_date, loan_pay_amount));


                    }

                    // If zero records come back, the loop never runs, total_amount stays null and
                    // the label shows "0 Tk". If the range matches records, it shows the server
                    // total followed by " Tk".
                    if(total_amount!=null){
                        totalamout.setText(total_amount+" Tk");
                    }else {
                        totalamout.setText("0"+" Tk");
                        loadingDiag.dismiss();
                    }


                    // The Lottie view serves as the no-data display and is shown only when nothing
                    // matched the range.
                    if (mExampleList.isEmpty()){
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }else {
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                    mExampleAdapter = new LoanRepayment_adapter(LoanRepaymentActivity.this, mExampleList);

                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoanRepaymentActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();//print the error
                loadingDiag.dismiss();
                conDiag=Dialoginfo.noConnection(conDiag,LoanRepaymentActivity.this,()->recreate());
            }
        });
        requestQueue.getCache().clear();
        //60 second timeout, no retries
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
     * Closes the screen from a click handler that takes the clicked View.
     */
    public void Backbutton(View v){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the activity is gone, so nothing further from this
        // queue is processed.
        requestQueue.stop();
    }
}
