/*
 * Drives the home screen of a loan and savings app. It checks that a stored username and id exist,
 * then asks the server whether the username is still valid. It loads a balance summary and the
 * latest notice headline, and greets the user by hour of day. Every request goes through one
 * Volley queue that is created in onViewCreated and cancelled and stopped in onDestroyView. One
 * shared loading dialog is shown once and closed by whichever response handler reaches it. Tapping
 * a card or button opens a payment, history, repayment or payment-method screen.
 */
package com.obritia.loanappmanagment.ActivityFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.activities.LoanRepaymentActivity;
import com.obritia.loanappmanagment.activities.LoginActivity;
import com.obritia.loanappmanagment.activities.PayActivity;
import com.obritia.loanappmanagment.activities.PaymentMethodActivity;
import com.obritia.loanappmanagment.activities.SavingHistoryActivity;
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private Animation animation;
    /**
     * Read for "username" and "id" during the login checks, and written with the balance totals
     * from getbalance.
     */
    private PrefManager prf;
    TextView paynowbt;
    String loanactiv = "1";
    TextView totalsaving,numberofsaving,loanamount;
    LinearLayout savinghisbt,repaybt,paymentmethod,pay;
    /**
     * loadingDiag is built in onViewCreated and closed by the response handlers. conDiag holds the
     * no-connection dialog and is passed back into Dialoginfo each time a notice request fails.
     */
    public Dialog loadingDiag,conDiag;
    TextView txtView;
    CardView maincard2;
    /**
     * The "login" preferences file; the only key written to it here is "logged", which is set to
     * false on every logout path.
     */
    SharedPreferences sp;
    TextView quick1s,quick2s,quick3s;
    /**
     * Raw amounts from the balance response. They stay null until getbalance succeeds, so a quick
     * tap before then sends a null "quick" extra.
     */
    String quick1,quick2,quick3;
    String[] stringArray;
    /**
     * One queue per view instance, shared by getbalance, usernameCheck and getnotice, and shut
     * down in onDestroyView.
     */
    RequestQueue requestQueue;

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be built before logincheck and the requests below, because their handlers call
        // dismiss on it.
        loadingDiag= Dialoginfo.loadingDiag(getActivity());
        prf = new PrefManager(getActivity());
        TextView timeshow=view.findViewById(R.id.tvGreetings);
        ImageView timeimage=view.findViewById(R.id.timeimage);
        paynowbt=view.findViewById(R.id.paynowbt);
        totalsaving=view.findViewById(R.id.totalsaving);
        numberofsaving=view.findViewById(R.id.numberofsaving);
        loanamount=view.findViewById(R.id.loanamount);
        savinghisbt=view.findViewById(R.id.savinghisbt);
        repaybt=view.findViewById(R.id.repaybt);
        paymentmethod=view.findViewById(R.id.paymentmethod);
        pay=view.findViewById(R.id.pay);
        txtView =  view.findViewById(R.id.notices);
        maincard2=view.findViewById(R.id.maincard2);
        sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

        quick1s=view.findViewById(R.id.quick1s);
        quick2s=view.findViewById(R.id.quick2s);
        quick3s=view.findViewById(R.id.quick3s);
        animation = Dialoginfo.btnEffect();
        // A new queue each time the view is created, because onDestroyView stops the previous one.
        requestQueue = Volley.newRequestQueue(getActivity());

        // These calls only queue work and return. Volley delivers responses on the main thread,
        // and this method runs there too. So the show() below always happens before any listener
        // can dismiss the dialog.
        logincheck();
        getbalance();
        getnotice();
        loadingDiag.show();

        // HOUR_OF_DAY runs from 0 to 23. For example, 14 fails the first test and matches 12..15,
        // so the afternoon text and sunset image appear. Hours 16..20 give evening and 21..23 give
        // night.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 12) {
            timeshow.setText(getString(R.string.goodmorning));
            timeimage.setImageResource(R.drawable.sunrise);
        } else if (hour >= 12 && hour < 16) {
            timeshow.setText(getString(R.string.goodafternoon));
            timeimage.setImageResource(R.drawable.sunset);
        } else if (hour >= 16 && hour < 21) {
            timeshow.setText(getString(R.string.goodEvening));
            timeimage.setImageResource(R.drawable.moon);
        } else if (hour >= 21 && hour < 24){
            timeshow.setText(getString(R.string.goodNight));
            timeimage.setImageResource(R.drawable.night);
        }else{
            timeshow.setText("No time");
        }
        paynowbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Animation instance is shared by all five navigation buttons.
                paynowbt.startAnimation(animation);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
                // Called right after startActivity so the fade applies to the screen that was just
                // launched.
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
            }
        });

        savinghisbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savinghisbt.startAnimation(animation);
                Intent intent = new Intent(getActivity(), SavingHistoryActivity.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
            }
        });

        repaybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repaybt.startAnimation(animation);
                Intent intent = new Intent(getActivity(), LoanRepaymentActivity.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
            }
        });

        paymentmethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentmethod.startAnimation(animation);
                Intent intent = new Intent(getActivity(), PaymentMethodActivity.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
            }
        });

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.startAnimation(animation);
                // Opens the same PayActivity as paynowbt, with no extra attached.
                Intent intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
            }
        });

        quick1s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                // Unlike the other buttons, the quick buttons play no animation and no fade. They
                // add the new-task flag and pass their amount as the "quick" extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("quick", quick1);

                startActivity(intent);
            }
        });

        quick2s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("quick", quick2);

                startActivity(intent);
            }
        });

        quick3s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("quick", quick3);

                startActivity(intent);
            }
        });


    }
    public void getbalance() {

        // URL is userallbalance, then the stored username, a slash and the API key. For username
        // "u1" that is userallbalance + "u1/" + API_KEY.
        StringRequest request = new StringRequest(Request.Method.GET, Constant.userallbalance+ prf.getString("username")+"/"+Constant.API_KEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


                // Every key is read before any view is touched. getString throws when a key is
                // absent, so a missing key such as notify_count leaves all fields unchanged.
                // notify_count is read and discarded, but the response must still contain it.
                try {
                    JSONObject hit = new JSONObject(s);
                    String number_of_savings=hit.getString("number_of_savings");
                    String total_savings=hit.getString("total_savings");
                    String total_due=hit.getString("total_due");
                    String total_advance=hit.getString("total_advance");
                    String total_loan=hit.getString("total_loan");
                    hit.getString("notify_count");
                    String loan_status=hit.getString("loan_status");
                    quick1=hit.getString("quick1");
                    quick2=hit.getString("quick2");
                    quick3=hit.getString("quick3");

                    totalsaving.setText(total_savings);
                    numberofsaving.setText(number_of_savings);
                    loanamount.setText(total_loan);
                    // Each amount is shown with a space and the currency sign appended, so "500"
                    // becomes "500 ৳". The bare value is what goes into the intent extra.
                    quick1s.setText(quick1+" ৳");
                    quick2s.setText(quick2+" ৳");
                    quick3s.setText(quick3+" ৳");
                    // Only these three totals are persisted. number_of_savings and total_loan are
                    // shown but not stored.
                    prf.setString("total_savings",total_savings);
                    prf.setString("total_due",total_due);
                    prf.setString("total_advance",total_advance);
                   // "0" hides the loan card and "1" shows it. Any other value leaves the card's
                   // current visibility as it is.
                   if(loan_status.equals("0")){
                       maincard2.setVisibility(View.GONE);
                   }else if(loan_status.equals("1")){
                       maincard2.setVisibility(View.VISIBLE);
                   }

                    loadingDiag.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the exception's text in a toast, then still closes the loading dialog
                    // so the screen is not left blocked.
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                loadingDiag.dismiss();
            }
        });

        // Empties the queue's response cache before adding the request, so a stored earlier
        // response is not reused. The same step appears before each request in this class.
        requestQueue.getCache().clear();
        // Gives each request a 60-second timeout and no retries. Volley calls retry() after a
        // failure, and rethrowing there ends the attempt and hands the error to the error
        // listener.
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
     * Checks the local login state before contacting the server. If the stored username or id is
     * an empty string, it shows a dialog that can't be dismissed. Otherwise it hands off to
     * usernameCheck.
     */
    public void logincheck(){

        if ("".equals(prf.getString("username"))){
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    // Logging out clears the "logged" flag in the "login" file and wipes the
                    // default shared preferences. Both writes use apply, so they finish in the
                    // background after the activity has been asked to finish.
                    sp.edit().putBoolean("logged", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext())
                            .edit()
                            .clear()
                            .apply();
                }
            }).setNegativeButton("Cancel ", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    // Cancel only closes the host activity and leaves every stored preference
                    // untouched.
                    getActivity().finish();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }else if ("".equals(prf.getString("id"))){
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    sp.edit().putBoolean("logged", false).apply();
                    PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext())
                            .edit()
                            .clear()
                            .apply();
                }
            }).setNegativeButton("Cancel ", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    getActivity().finish();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
        }else {
            usernameCheck();
        }
    }

    /**
     * Posts the stored username and the API key to the usercheck endpoint. It acts on three exact
     * reply strings. A reply that matches none of them does nothing here, and the loading dialog
     * is then closed only by the other requests.
     */
    public void usernameCheck() {

        StringRequest requestPostResponse = new StringRequest(Request.Method.POST, Constant.usercheck,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The match is exact and case-sensitive, so surrounding whitespace or
                        // different casing falls through to no action.
                        if (response.equals("validUsername")) {
                            // valid user: stay on the home screen

                        } else if (response.equals("invalidUsername")) {

                            loadingDiag.dismiss();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            sp.edit().putBoolean("logged", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext())
                                    .edit()
                                    .clear()
                                    .apply();

                            // Also clears the "USER_LOGIN" preferences file, a third store that
                            // the logincheck dialogs leave untouched.
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_LOGIN", Context.MODE_PRIVATE).edit();
                            editor.clear().apply();
                        }else if (response.equals("accountPending")) {

                            loadingDiag.dismiss();
                            blockdilog();

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDiag.dismiss();
                        Toasty.error(getActivity(), "something wrong,try later", Toast.LENGTH_SHORT, true).show();

                    }
                }) {
            // Volley sends this map as a form-encoded POST body. It reads the username at send
            // time, not when the request is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", prf.getString("username"));
                params.put("api_token", Constant.API_KEY);
                return params;
            }
        };

        requestQueue.getCache().clear();
        requestPostResponse.setRetryPolicy(new RetryPolicy() {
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
        requestQueue.add(requestPostResponse);
    }

    /**
     * Shows the pending-account dialog from the block_dilog layout. It uses the framework
     * AlertDialog, not the androidx one used in logincheck.
     */
    public void blockdilog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.block_dilog, null);
        dialogBuilder.setView(dialogView);

        android.app.AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background lets the custom layout's own shape and colours show
        // instead of the default dialog frame.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        // Touching outside and pressing Back both do nothing, so the button is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
        Button okBtn = dialogView.findViewById(R.id.updatebtn);


        // Performs the same three-store logout as the invalidUsername branch, adds the fade
        // transition, and then closes the dialog.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                CustomIntent.customType(getActivity(), "fadein-to-fadeout");
                getActivity().finish();
                sp.edit().putBoolean("logged", false).apply();
                PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext())
                        .edit()
                        .clear()
                        .apply();

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("USER_LOGIN", Context.MODE_PRIVATE).edit();
                editor.clear().apply();
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Fetches the notice list from the Notic URL with the API key appended. The server must return
     * a JSON array, and each element must carry all four keys or getString throws.
     */
    public void getnotice(){

        StringRequest request = new StringRequest(Request.Method.GET,  Constant.Notic+Constant.API_KEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject hit = jsonArray.getJSONObject(i);
                        String notice_head_line=hit.getString("notice_head_line");
                        hit.getString("notice_content");
                        hit.getString("file_attachment");
                        hit.getString("notice_date");

                        // Each pass overwrites the text, so with three notices only the third
                        // element's headline remains on screen.
                        txtView.setText(notice_head_line);
                        // A TextView set up as a marquee scrolls only while it is selected, so
                        // this starts the ticker for the new headline.
                        txtView.setSelected(true);

                       // Runs inside the loop, so an empty array never reaches it. In that case
                       // the loading dialog depends on the other requests to close.
                       loadingDiag.dismiss();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "" + e, Toast.LENGTH_SHORT).show();
                    loadingDiag.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // A notice failure is treated as lost connectivity. The dialog's action recreates
                // the host activity, which rebuilds this fragment and sends every request again.
                conDiag=Dialoginfo.noConnection(conDiag, getActivity(), () -> getActivity().recreate());
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.getCache().clear();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling every pending request stops Volley from delivering responses, so no listener
        // touches views after they are gone. stop() then ends this queue's dispatcher threads.
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }
}
