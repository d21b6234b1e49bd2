/*
 * Collects a member's payment (savings or loan, paid through one of three mobile wallets) and
 * posts it to the server. The payable amount is recalculated whenever the method spinner or the
 * amount field changes, using a per-1000 charge held in paymentCharge. The pay button checks the
 * stored member id, both spinner choices, the four text fields and the confirm checkbox in that
 * order before calling Pay(). Pay() copies the field values and sends them as form parameters in
 * one Volley POST. A "Successful" reply shows an animated dialog that, when its animation ends,
 * closes the screen and posts a notification.
 */
package com.obritia.loanappmanagment.activities;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.obritia.loanappmanagment.Provider.Dialoginfo;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends AppCompatActivity {
    Button paybutton;
    EditText amount, payablamout, walletnumber, TNXID;
    private Spinner spinner,paymentmethd;
    CheckBox ch;
    /**
     * Charge per 1000 units of amount for the selected wallet; it stays 0 until a wallet is
     * chosen, so the payable amount then equals the amount.
     */
    float paymentCharge;
    private ArrayList<String> TypeData,paymentmethods;
    public Dialog conDiag, loadingDiag;
    RequestQueue requestQueue;
    private Animation animation, anim;
    RelativeLayout payactivity;
    private NotificationManagerCompat notificationManager;
    /**
     * confirm is "" until the checkbox handler sets it to "confirm"; quick holds the optional
     * "quick" extra used to prefill the amount.
     */
    String paymenttype,paymentmethod, confirm = "", quick;
    private PrefManager prf;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TypeData = new ArrayList<>();
        spinner = findViewById(R.id.spinner);
        paybutton = findViewById(R.id.paybutton);

        loadingDiag = Dialoginfo.loadingDiag(this);
        requestQueue = Volley.newRequestQueue(this);
        notificationManager = NotificationManagerCompat.from(this);
        animation = Dialoginfo.btnEffect();
        amount = findViewById(R.id.amount);
        payablamout = findViewById(R.id.payablamout);
        walletnumber = findViewById(R.id.walletnumber);
        TNXID = findViewById(R.id.TNXID);
        ch = findViewById(R.id.checkBox);
        payactivity = findViewById(R.id.payactivity);

        // prf must exist before usercheck() below, which reads the stored username and id from it.
        prf = new PrefManager(getApplicationContext());

        // Index 0 is a placeholder; the pay button compares the selection to this exact text, so
        // renaming it means changing that check too.
        TypeData.add(0, "Select Type");
        TypeData.add(1, "Savings");
        TypeData.add(2, "Loan");
        spinner.setAdapter(new ArrayAdapter(this, R.layout.pay_type_item, R.id.cityname, TypeData));
        // Runs after loadingDiag and prf are set up because it uses both; with no stored login it
        // shows a non-cancelable re-login dialog.
        usercheck();
        //for payment spinner
        paymentmethods = new ArrayList<>();
        paymentmethd = findViewById(R.id.paymentmethd);
        // The wallet names here must match the strings compared in the selection listener below,
        // or no charge is applied.
        paymentmethods.add(0, "Select Payment Method");
        paymentmethods.add(1, "Bkash");
        paymentmethods.add(2, "Nagad");
        paymentmethods.add(3, "Rocket");
        paymentmethd.setAdapter(new ArrayAdapter(this, R.layout.pay_type_item, R.id.cityname, paymentmethods));


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            quick = bundle.getString("quick");
        }


        // Set before the TextWatcher is attached further down, so the prefill does not run the
        // recalculation or the method warning; a null extra leaves the field empty.
        amount.setText(quick);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int po, long id) {
                // Kept as text because the pay button and the request parameters use the label
                // itself, not the position.
                paymenttype = spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        paymentmethd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int po, long id) {
                // Selecting a wallet sets its charge and recalculates from the current amount;
                // choosing the placeholder leaves paymentCharge and the payable field as they
                // were.
                paymentmethod = paymentmethd.getSelectedItem().toString();
                String amounttx = amount.getText().toString();

                if (paymentmethod.equals("Bkash")) {
                    paymentCharge = 18.5F;
                    // An empty field or a lone "." cannot be parsed as a float, so the payable
                    // amount is shown as 0 in those cases.
                    if (amounttx.isEmpty() || amounttx.equals(".")) {
                        payablamout.setText("0");
                    } else {
                        float amount = Float.parseFloat(amounttx);
                        // Charge is paymentCharge per 1000: for 500 res is 1000/500 = 2, the fee
                        // is 18.5/2 = 9.25 and the total is 509.25; an amount of 0 makes res
                        // Infinity and the total 0.0.
                        float res = 1000.0f / amount;
                        float finaltotal = paymentCharge / res;
                        float total = amount + finaltotal;
                        payablamout.setText(String.valueOf(total));
                    }
                } else if (paymentmethod.equals("Nagad")) {
                    // Same per-1000 calculation: for 1000 the fee is 9.99 and the total is
                    // 1009.99.
                    paymentCharge = 9.99F;

                    if (amounttx.isEmpty() || amounttx.equals(".")) {
                        payablamout.setText("0");
                    } else {
                        float amount = Float.parseFloat(amounttx);
                        float res = 1000.0F / amount;
                        float finaltotal = paymentCharge / res;
                        float total = amount + finaltotal;
                        payablamout.setText(String.valueOf(total));

                    }
                } else if (paymentmethod.equals("Rocket")) {
                    // For 2000 res is 0.5, the fee is 18/0.5 = 36 and the total is 2036.0.
                    paymentCharge = 18.0F;
                    if (amounttx.isEmpty() || amounttx.equals(".")) {
                        payablamout.setText("0");
                    } else {
                        float amount = Float.parseFloat(amounttx);
                        float res = 1000.0F / amount;
                        float finaltotal = paymentCharge / res;
                        float total = amount + finaltotal;
                        payablamout.setText(String.valueOf(total));

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        paybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation plays on every press, even when validation then stops the
                // payment.
                paybutton.startAnimation(animation);
                String amounttx = amount.getText().toString();
                String payablamouttx = payablamout.getText().toString();
                String walletnumbertx = walletnumber.getText().toString();
                String TNXIDtx = TNXID.getText().toString();
                // Only the first failing check is reported, in this order: member id, type,
                // method, amount, payable amount, wallet number, transaction id, then the confirm
                // checkbox.
                if (prf.getString("id") != "" && prf.getString("id") != null) {
                    if (paymenttype.equals("Select Type")) {
                        Toasty.info(PayActivity.this, "Please select Type", Toast.LENGTH_SHORT).show();
                    } else if (paymentmethod.equals("Select Payment Method")) {
                        Toasty.info(PayActivity.this, "Please select Pay Method", Toast.LENGTH_SHORT).show();

                    } else if (amounttx.isEmpty()) {
                        amount.setError("Please input");
                        amount.requestFocus();
                    } else if (payablamouttx.isEmpty()) {
                        payablamout.setError("Please input");
                        payablamout.requestFocus();
                    } else if (walletnumbertx.isEmpty()) {
                        walletnumber.setError("Please input");
                        walletnumber.requestFocus();
                    } else if (TNXIDtx.isEmpty()) {
                        TNXID.setError("Please input");
                        TNXID.requestFocus();
                    } else if (confirm == "") {
                        Toasty.warning(PayActivity.this, "Please Confirm", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading dialog is shown here and is dismissed by each of the
                        // success, failure and error callbacks in Pay().
                        loadingDiag.show();
                        Pay();
                    }
                } else {
                    // Shows the no-connection dialog and passes a callback that recreates this
                    // activity; the returned dialog is kept in conDiag and passed back in on the
                    // next call.
                    conDiag = Dialoginfo.noConnection(conDiag, PayActivity.this, () -> recreate());
                }

            }
        });

        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amounttx = amount.getText().toString();
                // While the placeholder method is still selected, typing brings up a warning and
                // hides the keyboard, but the recalculation below still runs with the current
                // paymentCharge.
                if (paymentmethod.equals("Select Payment Method")) {
                    Snackbar snackbar = Snackbar.make(payactivity, "Please select Pay Method", Snackbar.LENGTH_LONG);
                    snackbar.show();
                    amount.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amount.getWindowToken(), 0);
                }

                if (amounttx.isEmpty() || amounttx.equals(".")) {
                    payablamout.setText("0");
                } else {
                    float amount = Float.parseFloat(amounttx);
                    // Uses the charge of the last chosen wallet; 250 with Rocket gives res 4, fee
                    // 4.5 and a total of 254.5.
                    float res = 1000.0f / amount;
                    float finaltotal = paymentCharge / res;
                    float total = amount + finaltotal;
                    payablamout.setText(String.valueOf(total));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps confirm in step with the checkbox state; the pay button refuses to send while confirm
     * is "".
     */
    public void itemClicked(View v) {

        if (((CheckBox) v).isChecked()) {
            confirm = "confirm";
        }else {
            confirm = "";
        }
    }

    public void Pay() {
        // Field values are read once here, so getParams sends what was on screen when Pay() was
        // called, even if the user edits the fields afterwards.
        String amounttx = amount.getText().toString();
        String payablamouttx = payablamout.getText().toString();
        String walletnumbertx = walletnumber.getText().toString();
        String TNXIDtx = TNXID.getText().toString();
        StringRequest requestPostResponse = new StringRequest(Request.Method.POST, Constant.Pay,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // Only the exact reply "Successful" counts as success; the payable amount
                        // captured above is what the success dialog and notification show.
                        if (response.equals("Successful")) {
                            loadingDiag.dismiss();
                            SuccessDialog(payablamouttx);

                        } else if (response.equals("UsernameAlreadyExists")) {
                        } else if (response.equals("StoreIdNotNoMachine")){
                        }
                        // Any other reply text, including the two named above, dismisses the
                        // loading dialog and is shown to the user as it stands in an error toast.
                        if (!response.equals("Successful")) {
                            loadingDiag.dismiss();
                            Toasty.error(PayActivity.this, response, Toast.LENGTH_SHORT, true).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts dismiss the loading dialog, show the no-connection
                // dialog with the recreate callback, and toast the error's text.
                loadingDiag.dismiss();
                conDiag = Dialoginfo.noConnection(conDiag, PayActivity.this, () -> recreate());
                Toast.makeText(PayActivity.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Sent as form fields of the POST; member_id comes from the same stored id the pay
                // button checked.
                params.put("api_token", Constant.API_KEY);
                params.put("member_id", prf.getString("id"));
                params.put("payment_type", paymenttype);
                params.put("payment_method", paymentmethod);
                params.put("amount", amounttx);
                params.put("payable_amount", payablamouttx);
                params.put("wallet_number", walletnumbertx);
                params.put("transaction_id", TNXIDtx);
                return params;
            }
        };
        // Clears the queue's whole response cache before the request is queued.
        requestQueue.getCache().clear();

        //60 second timeout, no retries
        requestPostResponse.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60_000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                error.printStackTrace();
                // Throwing here instead of adjusting the timeout ends the request after its first
                // failure, so Volley hands the error straight to the error listener.
                throw error;
            }
        });

        requestQueue.add(requestPostResponse);
    }

    public void Backbutton(View view) {
        // Both the layout back button and the system back key just close this screen without
        // asking for confirmation.
        finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void SuccessDialog(String Total) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do not close it; only the close image or the
        // end of the flare animation do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.confetti);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView dialogBtn_cancel = dialog.findViewById(R.id.confetti_btnHolder);
        final TextView message = dialog.findViewById(R.id.confetti_textView);
        final ImageView flareView = dialog.findViewById(R.id.confetti_flare);
        final ImageView iconView = dialog.findViewById(R.id.confetti_iconView);

        // The 7-second flare rotation acts as the dialog's timer: when it ends it stops the icon
        // pulse, closes the dialog and this activity, posts the notification and fades out.
        flareView.animate().setInterpolator(new LinearInterpolator()).setDuration(7000).rotation(360).withEndAction(() -> {
            if (anim != null) {
                anim.cancel();
            }
            dialog.dismiss();
            finish();
            sendOnChannel1(Total);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }).start();

        // Pulses the icon from full size to 90% around its centre, reversing every 3 seconds
        // without end; anim is kept in a field so the end action above can cancel it.
        anim = new ScaleAnimation(1f, .9f, 1f, .9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setRepeatCount(ScaleAnimation.INFINITE);
        anim.setRepeatMode(ScaleAnimation.REVERSE);
        anim.setDuration(3000);
        anim.setFillAfter(true);

        iconView.startAnimation(anim);

        // The amount is placed straight after the resource text and before "Taka" with no added
        // space.
        message.setText(getString(R.string.paymentSuccess) + Total + "Taka");
        // Only closes the dialog; the close image does not itself call finish() or send the
        // notification.
        dialogBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void sendOnChannel1(String Amount) {
        // On Android 8.0 and later the notification appears only if a channel with id "channel1"
        // has been registered for this app.
        Notification notification = new NotificationCompat.Builder(this, "channel1")
                .setSmallIcon(R.drawable.applogo)
                .setContentTitle(getString(R.string.paymentNotify))
                .setContentText(getString(R.string.paymentNotifyDeis) + Amount + " Taka")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .build();
        // Id 1 is fixed, so a later payment notification replaces the earlier one instead of
        // stacking.
        notificationManager.notify(1, notification);
    }

    /**
     * Both branches show the same forced re-login dialog, the first keyed on the stored username
     * and the second on the stored id.
     */
    public void usercheck(){

        final SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        if (prf.getString("username") == "") {

            // Dismissed defensively: usercheck runs from onCreate, where the loading dialog has
            // been created but not shown.
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            // Logging out means marking "logged" false in the "login" preferences
                            // and clearing the default shared preferences after the login screen
                            // has been started.
                            sp.edit().putBoolean("logged", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                        }
                    });
            dialog.setNegativeButton("Cancel ",

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                           // Cancel closes this screen, because paying requires a logged-in
                           // member.
                           finish();
                        }
                    });

            AlertDialog alert = dialog.create();
            alert.show();

        } else if (prf.getString("id") == "") {

            // Same dialog and actions as the username branch, reached when the username check
            // passes but the stored id check does not.
            loadingDiag.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setCancelable(false);
            dialog.setTitle("Something went wrong!");
            dialog.setMessage("Please Login again");
            dialog.setPositiveButton("Login",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(PayActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            sp.edit().putBoolean("logged", false).apply();
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                        }
                    });
            dialog.setNegativeButton("Cancel ",

                    new DialogInterface.OnClickListener() {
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
        // Stops the dispatcher threads of the queue created in onCreate when the activity is
        // destroyed.
        requestQueue.stop();
    }
}
