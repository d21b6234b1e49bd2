/*
 * Signs a member in with two network calls and records the session locally. The button handler
 * checks both fields, shows the loading dialog and calls userlogin, which POSTs the credentials
 * and branches on the plain-text reply. Only "Successful" moves on to getUserdetails, which
 * fetches the member's profile, saves its fields through PrefManager, sets the "logged" flag and
 * opens MainActivity. An "accountPending" reply instead opens a dialog that cannot be cancelled,
 * and its button wipes the stored login state.
 */
package com.obritia.loanappmanagment.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.obritia.loanappmanagment.config.Constant;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import maes.tech.intentanim.CustomIntent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Button button;
    private Animation animation;
    EditText memberid,password;

    LinearLayout progress_bars;

    private PrefManager prf;
    public Dialog loadingDiag,conDiag;
    RequestQueue requestQueue;

    SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prf=new PrefManager(getApplicationContext());
        button=findViewById(R.id.button);
        animation= Dialoginfo.btnEffect();//set the button animation__
        memberid=findViewById(R.id.memberid);
        password=findViewById(R.id.password);
        progress_bars=findViewById(R.id.progress_bars);
        loadingDiag = Dialoginfo.loadingDiag(this);//creating the loading dilog
        requestQueue = Volley.newRequestQueue(this);
        // The "login" preferences file holds the "logged" flag, which is set after a successful
        // sign-in and cleared by the block dialog.
        sp=getSharedPreferences("login",MODE_PRIVATE);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.startAnimation(animation);

                String memberids=memberid.getText().toString();
                String passwords=password.getText().toString();

                // Both field errors can be shown at once. When both fields are empty, focus ends
                // on the password field because it is requested last.
                if (memberids.isEmpty()){

                    memberid.setError(getString(R.string.enter_name));
                    memberid.requestFocus();
                }
                // The login goes ahead only when the password and the member id are both
                // non-empty.
                if (passwords.isEmpty()){

                    password.setError(getString(R.string.enter_password));
                    password.requestFocus();

                }else if (!memberids.isEmpty()){
                    loadingDiag.show();//loadingdilog
                    userlogin();
                }


            }
        });

    }

    public void userlogin(){
        String  memberids =memberid.getText().toString();
        String  passwords =password.getText().toString();

        // Sends the credentials as a form-encoded POST, with the fields supplied by getParams
        // below.
        StringRequest requestPostResponse = new StringRequest(Request.Method.POST, Constant.login,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The reply is compared exactly as a whole string. Any reply that is not
                        // one of the four listed strings matches no branch.
                        if (response.equals("Successful")){
                            getUserdetails();

                        }else if (response.equals("accountPending")){
                            loadingDiag.dismiss();//loadingdilog
                            blockdilog();
                        }else if (response.equals("invalidUsername")){
                            // invalidUsername and invalidPassword produce the same message.
                            Toasty.error(LoginActivity.this,"Email and Password Error", Toast.LENGTH_SHORT,true).show();
                            loadingDiag.dismiss();



                        }else if (response.equals("invalidPassword")){
                            Toasty.error(LoginActivity.this,"Email and Password Error", Toast.LENGTH_SHORT,true).show();
                            loadingDiag.dismiss();


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasty.error(LoginActivity.this,"something wrong,try later"+error, Toast.LENGTH_SHORT,true).show();
                        // The retry action calls userlogin again rather than recreating the
                        // activity.
                        conDiag=Dialoginfo.noConnection(conDiag,LoginActivity.this,()->userlogin());


                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();



                params.put("username",memberids);
                params.put("password",passwords);
                params.put("api_token", Constant.API_KEY);

                return params;
            }
        };

        requestQueue.getCache().clear();
        //60 second timeout, no retries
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
     * Builds the URL from the member id typed into the field, not from anything in the login
     * reply.
     */
    public void getUserdetails(){
        String memberids=memberid.getText().toString();

        StringRequest request = new StringRequest(Request.Method.GET, Constant.useralldetails + memberids+"/"+ Constant.API_KEY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply is parsed as one flat object. A missing key throws
                            // JSONException, which ends in a toast, the dialog dismissed and no
                            // navigation.
                            JSONObject hit = new JSONObject(response);


                            String id = hit.getString("id");
                            String number_of_savings = hit.getString("number_of_savings");
                            String member_id = hit.getString("member_id");
                            String username = hit.getString("username");
                            String agent_id = hit.getString("agent_id");
                            String name = hit.getString("name");
                            String phone_number = hit.getString("phone_number");


                            // LoanRepaymentActivity reads "id" back to build its repayment URLs.
                            prf.setString("id",id);
                            prf.setString("number_of_savings",number_of_savings);
                            prf.setString("member_id",member_id);
                            prf.setString("username",username);
                            prf.setString("agent_id",agent_id);
                            prf.setString("name",name);
                            prf.setString("phone_number",phone_number);

                            Intent intent =new Intent (LoginActivity.this,MainActivity.class);
                            LoginActivity.this.startActivity(intent);
                            CustomIntent.customType(LoginActivity.this,"fadein-to-fadeout");

                            Toasty.success(LoginActivity.this,"Sucess",Toast.LENGTH_SHORT,true).show();

                            loadingDiag.dismiss();

                            // Sets the flag only after the profile has been saved.
                            sp.edit().putBoolean("logged",true).apply();
                            // Finishing takes the login screen off the back stack, so Back from
                            // MainActivity does not return here.
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                            loadingDiag.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();//print the error

                // The retry action recreates the activity, which clears both input fields.
                conDiag=Dialoginfo.noConnection(conDiag,LoginActivity.this,()->recreate());
                loadingDiag.dismiss();//loading diss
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
     * Shows the pending-account notice from the block_dilog layout over the login screen.
     */
    public void blockdilog(){
        // create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set the custom layout
        View customLayout = getLayoutInflater().inflate(R.layout.block_dilog, null);
        builder.setView(customLayout);

        // create and show the alert dialog
        final AlertDialog dialog = builder.create();
        // requireNonNull throws if the dialog has no window. The transparent background lets only
        // the inflated layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, the dialog can be closed only by its button.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();

        Button  dissbutton=customLayout.findViewById(R.id.updatebtn);


        dissbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears three stores: the "logged" flag in "login", all default shared
                // preferences, and the whole "USER_LOGIN" file.
                sp.edit().putBoolean("logged",false).apply();
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                SharedPreferences sp=getSharedPreferences("USER_LOGIN",MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                editor.clear().apply();

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
