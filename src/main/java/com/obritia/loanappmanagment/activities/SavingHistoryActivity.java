/*
 * Shows the logged-in member's savings records in a list with a grand total, and lets the user
 * narrow them to a date range. onCreate wires the views, shows the loading dialog, runs the login
 * check and at once fetches the full history. The two date buttons each show a picker and put a
 * zero-padded dd-MM-yyyy string in their own text, which the search button reads back into the
 * search URL. Both fetches clear mExampleList, parse the ADS_STATION array into Saving_class rows,
 * set a new Saving_adapter and dismiss the shared loading dialog. A failed request hands
 * Dialoginfo.noConnection an action that recreates the activity.
 */
package com.obritia.loanappmanagment.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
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
import com.obritia.loanappmanagment.Class.Saving_class;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.Saving_adapter;
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so dateshow can pass the activity itself as the from-date callback;
 * the to-date picker uses its own lambda instead.
 */
public class SavingHistoryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    private NestedScrollView nestedSV;
    private ProgressBar loadingPB;
    private Saving_adapter mExampleAdapter;
    /**
     * Backing list shared by both fetches; each clears it before sending its request and refills
     * it only inside the response callback.
     */
    private ArrayList<Saving_class> mExampleList;
    private RecyclerView mRecyclerView;
    int totalItemCount,visibleItemCount,pastVisibleItems;
    private PrefManager prf;
    /**
     * Last array entry parsed by either fetch; as a field it keeps its value between calls, and
     * getsaving takes it being null to mean no rows arrived.
     */
    JSONObject hit;
    DatePickerDialog picker;
    /**
     * loadingDiag is shown in onCreate and on each search click, and the response, error and
     * validation branches dismiss it; conDiag is passed back into Dialoginfo.noConnection on each
     * failure.
     */
    public Dialog loadingDiag,conDiag;
    /**
     * Last formatted date string, written by both pickers before being copied into a button.
     */
    String date;
    Button fromdatepic, todate;
    Button searchbt;
    TextView totalamout;
    /**
     * Grand total from the latest search; the search resets it to null before parsing so an empty
     * result can be told apart.
     */
    String total_amount;
    LottieAnimationView lottieAnimationView;
    /**
     * Created once in onCreate and stopped in onDestroy; every request in this activity goes
     * through it.
     */
    RequestQueue requestQueue;
    LinearLayout progress_bar;
    LinearLayoutManager linearLayoutManager;
    int count=0;
    Boolean loading=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_history);
        fromdatepic=findViewById(R.id.datepick);
        todate=findViewById(R.id.todate);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSV = findViewById(R.id.idNestedSV);
        searchbt=findViewById(R.id.searchbt);
        totalamout=findViewById(R.id.totalamout);
        prf = new PrefManager(getApplicationContext());
        loadingDiag = Dialoginfo.loadingDiag(this);
        // Shown before usercheck and getsaving so it covers the first load; getsaving dismisses it
        // whether its request succeeds or fails.
        loadingDiag.show();
        lottieAnimationView = findViewById(R.id.datanotefound);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExampleList = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        // usercheck only shows a dialog, so getsaving still runs right after it and the request is
        // sent even when the stored login data is missing.
        usercheck();
        getsaving();
        fromdatepic.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                dateshow();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                int mMonth = c.get(Calendar.MONTH); // current month
                int mYear = c.get(Calendar.YEAR); // current year

                // date picker dialog
                picker = new DatePickerDialog(SavingHistoryActivity.this,
                        (datePicker, year, monthOfYear, dayOfMonth) ->{
                            // Zero-pads day and month to two digits: for dayOfMonth 5 and
                            // monthOfYear 2 (zero-based, so the third month) the text becomes
                            // 05-03- followed by the year, and for 12 and 10 it becomes 12-11- and
                            // the year.
                            if(dayOfMonth<=9){
                                if((monthOfYear+1)<=9){
                                     date = "0"+dayOfMonth + "-" + "0"+(monthOfYear + 1) + "-" + year;
                                    todate.setText(date);
                                }else {
                                     date = "0"+dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                    todate.setText(date);
                                }

                            }else{
                                if((monthOfYear+1)<=9){
                                    if(dayOfMonth<=9){
                                        date = "0"+dayOfMonth + "-" + "0"+(monthOfYear + 1) + "-" + year;
                                        todate.setText(date);
                                    }else {
                                        date = dayOfMonth + "-" + "0"+(monthOfYear + 1) + "-" + year;
                                        todate.setText(date);
                                    }

                                }else {
                                    date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                    todate.setText(date);
                                }
                            }

                        }, mYear, mMonth, mDay);
                picker.show();
            }
        });
        searchbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDiag.show();
                String Fromday = fromdatepic.getText().toString();
                String Today = todate.getText().toString();
                // DD-MM-YYYY is taken as the not-yet-chosen label, so both buttons must have been
                // set through their pickers; on either failure the dialog shown just above is
                // dismissed again.
                if(Fromday.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();
                    Toasty.error(SavingHistoryActivity.this,"Please Select Date" , Toast.LENGTH_SHORT).show();
                }else if(Today.equals("DD-MM-YYYY")){
                    loadingDiag.dismiss();
                    Toasty.error(SavingHistoryActivity.this,"Please Select Date" , Toast.LENGTH_SHORT).show();
                }else {
                    savinghistory_Search();
                }

            }
        });

    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Same zero-padding as the to-date lambda, but the result goes to the from-date button;
        // month arrives zero-based, hence month+1.
        if(dayOfMonth<=9){
            if((month+1)<=9){
                date = "0"+dayOfMonth + "-" + "0"+(month+1) + "-" + year;
                fromdatepic.setText(date);
            }else {
                date = "0"+dayOfMonth + "-" + (month + 1) + "-" + year;
                fromdatepic.setText(date);
            }

        }else{
            if((month+1)<=9){
                if(dayOfMonth<=9){
                    date = "0"+dayOfMonth + "-" + "0"+(month + 1) + "-" + year;
                    fromdatepic.setText(date);
                }else {
                    date = dayOfMonth + "-" + "0"+(month + 1) + "-" + year;
                    fromdatepic.setText(date);
                }

            }else {
                date = dayOfMonth + "-" + (month + 1) + "-" + year;
                fromdatepic.setText(date);
            }
        }
    }
    /**
     * Opens a picker on today's date with this activity as listener, so the chosen date lands in
     * onDateSet.
     */
    public void dateshow(){
        new DatePickerDialog(
                this,
                this,
                java.util.Calendar.getInstance().get(java.util.Calendar.YEAR),
                java.util.Calendar.getInstance().get(java.util.Calendar.MONTH),
                java.util.Calendar.getInstance().get(java.util.Calendar.DATE)
        ).show();
    }
    public void getsaving(){
        mExampleList.clear();
        // Path is the base, the member id from prefs, then the API key; the search URL puts the
        // key before the id.
        String url=Constant.SavingHistory+prf.getString("id")+"/"+Constant.API_KEY;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    // Reparses the whole response so all_total_amount can be read from the
                    // top-level object.
                    JSONObject jsonObject2 = new JSONObject(String.valueOf(response));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hit = jsonArray.getJSONObject(i);
                        String  id=hit.getString("id");
                        String  member_id =hit.getString("member_id");
                        String  number_of_savings=hit.getString("number_of_savings");
                        String  pay_saving_date=hit.getString("pay_saving_date");
                        String saving_date=hit.getString("saving_date");
                        String savings_amount=hit.getString("savings_amount");
                        String name=hit.getString("name");
                        String username=hit.getString("username");
                        String  total_savings_amount =hit.getString("total_savings_amount");
                        // all_total_amount is top-level, so every row reads the same value and the
                        // label ends up showing it; with an empty array the label is never set
                        // here.
                        String total_amount=jsonObject2.getString("all_total_amount");
                        if (member_id!=null) {
                            totalamout.setText(total_amount+" Tk");
                            mExampleList.add(new Saving_class( id,member_id,number_of_savings,pay_saving_date,saving_date,savings_amount,name,username,total_savings_amount));
                        }else {
                            loadingDiag.dismiss();
                        }

                    }
                    // hit stays null only when no entry has been parsed, that is when the array
                    // was empty, and then the no-data animation is shown.
                    if (hit!=null) {
                        lottieAnimationView.setVisibility(View.GONE);
                    } else {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }
                    mExampleAdapter = new Saving_adapter(SavingHistoryActivity.this, mExampleList);
                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SavingHistoryActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDiag.dismiss();
                // The supplied action recreates the activity, which reruns onCreate and with it
                // this initial load.
                conDiag =Dialoginfo.noConnection(conDiag,SavingHistoryActivity.this, () ->{recreate();});
            }
        });
        // Drops any cached responses so this GET is not answered from Volley's cache.
        requestQueue.getCache().clear();
        // One attempt with a 60-second timeout: a retry count of 0 and a retry that rethrows send
        // any timeout or failure straight to onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonObjectRequest);
    }
    public void savinghistory_Search(){
        String Fromday = fromdatepic.getText().toString();
        String Today = todate.getText().toString();
        mExampleList.clear();
        // From and to dates go into the path exactly as the buttons show them, in dd-MM-yyyy form.
        String url=Constant.SavingHistorySearch+Constant.API_KEY+"/"+prf.getString("id")+"/"+Fromday+"/"+Today;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("ADS_STATION");
                    JSONObject jsonObject2 = new JSONObject(String.valueOf(response));
                    // Reset first: an empty ADS_STATION skips the loop, leaves total_amount null,
                    // and the checks below then show 0 Tk and the no-data animation.
                    total_amount=null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hit = jsonArray.getJSONObject(i);
                        String  id=hit.getString("id");
                        String  member_id =hit.getString("member_id");
                        String  number_of_savings=hit.getString("number_of_savings");
                        String  pay_saving_date=hit.getString("pay_saving_date");
                        String saving_date=hit.getString("saving_date");
                        String savings_amount=hit.getString("savings_amount");
                        String name=hit.getString("name");
                        String username=hit.getString("username");
                        String  total_savings_amount =hit.getString("total_savings_amount");
                        total_amount=jsonObject2.getString("all_total_amount");
                        if (member_id!=null) {
                            totalamout.setText(total_amount+" Tk");
                            mExampleList.add(new Saving_class( id,member_id,number_of_savings,pay_saving_date,saving_date,savings_amount,name,username,total_savings_amount));
                        }else {
                            loadingDiag.dismiss();
                        }

                    }
                    if(total_amount!=null){
                        totalamout.setText(total_amount+" Tk");
                    }else {
                        totalamout.setText("0 Tk");
                        loadingDiag.dismiss();
                    }
                    // Tests the list rather than hit, because hit may still hold an entry left by
                    // an earlier fetch.
                    if (mExampleList.isEmpty()){
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }else {
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                    mExampleAdapter = new Saving_adapter(SavingHistoryActivity.this, mExampleList);
                    mRecyclerView.setAdapter(mExampleAdapter);
                    loadingDiag.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SavingHistoryActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                loadingDiag.dismiss();
                // Recreating reloads the full history through onCreate rather than repeating this
                // date search.
                conDiag =Dialoginfo.noConnection(conDiag,SavingHistoryActivity.this, () ->{recreate();});
            }
        });
        requestQueue.getCache().clear();
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(jsonObjectRequest);
    }

    public void Backbutton(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Shows a non-cancelable login prompt when the stored username, or else the stored id, tests
     * == against an empty literal; otherwise it does nothing.
     */
    public void usercheck() {
        // The logged flag lives in the separate login preferences file, so logging out clears it
        // there as well as wiping the default preferences.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        if (prf.getString("username")=="") {
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(SavingHistoryActivity.this, LoginActivity.class);
                            // Starts the login screen, finishes this one, then marks the user
                            // logged out in the login file and clears all default shared
                            // preferences.
                            startActivity(intent);
                            finish();
                            sp.edit().putBoolean("logged", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                        }
                    }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes this screen and leaves stored data as it is.
                    finish();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }else if(prf.getString("id")=="") {
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(SavingHistoryActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            sp.edit().putBoolean("logged", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                        }
                    }).setNegativeButton("Cancel ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, as the queue is not used again after the activity is
        // destroyed.
        requestQueue.stop();
    }
}
