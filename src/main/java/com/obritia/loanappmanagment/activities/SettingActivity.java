/*
 * Shows the stored member id, username, phone number and name, and sends a password change to the
 * server. The button checks the three password fields locally, shows the loading dialog, then
 * passwordchange posts them as form parameters with the API key and the stored id. The server
 * answers with a plain status word that picks the toast. A network failure hands
 * Dialoginfo.noConnection an action that calls passwordchange again, which reads the fields
 * afresh.
 */
package com.obritia.loanappmanagment.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class SettingActivity extends AppCompatActivity {
    TextView memberid,username,number,name;
    EditText oldpassword,newpassword1st,newpassword2nd;
    private PrefManager prf;
    Button button;
    public Dialog loadingDiag,conDiag;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        memberid=findViewById(R.id.memberid);
        username=findViewById(R.id.username);
        number=findViewById(R.id.number);
        name=findViewById(R.id.name);
        oldpassword=findViewById(R.id.oldpassword);
        newpassword1st=findViewById(R.id.newpassword1st);
        newpassword2nd=findViewById(R.id.newpassword2nd);
        button=findViewById(R.id.button);
        prf = new PrefManager(getApplicationContext());
        loadingDiag = Dialoginfo.loadingDiag(this);
        requestQueue = Volley.newRequestQueue(this);
        // Values come straight from PrefManager as saved elsewhere; this screen does not fetch
        // them.
        memberid.setText(prf.getString("member_id"));
        username.setText(prf.getString("username"));
        number.setText(prf.getString("phone_number"));
        name.setText(prf.getString("name"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpass=oldpassword.getText().toString();
                String newpass1=newpassword1st.getText().toString();
                String newpass2=newpassword2nd.getText().toString();
                // The mismatch is checked first, so the empty checks below run only when both new
                // entries are equal; the loading dialog appears only once every check passes.
                if (!newpass1.equals(newpass2)) {
                    Toast.makeText(SettingActivity.this, "Confirm password is not correct",Toast.LENGTH_SHORT).show();
                }else {
                    if(newpass1.isEmpty()){
                        newpassword1st.requestFocus();
                        Toasty.error(SettingActivity.this,"Please input",Toast.LENGTH_SHORT).show();
                    }else if(newpass2.isEmpty()){
                        newpassword2nd.requestFocus();
                        Toasty.error(SettingActivity.this,"Please input",Toast.LENGTH_SHORT).show();
                    }else if (oldpass.isEmpty()){
                        oldpassword.requestFocus();
                        Toasty.error(SettingActivity.this,"Please input",Toast.LENGTH_SHORT).show();
                    }else {
                        loadingDiag.show();
                        passwordchange();
                    }
                }
            }
        });


    }
    public void Backbutton(View view) {
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    public void passwordchange(){
        String oldpass=oldpassword.getText().toString();
        String newpass1=newpassword1st.getText().toString();
        String newpass2=newpassword2nd.getText().toString();
        // Form POST to Constant.Password_Change; the reply body is matched as an exact string, and
        // any text not listed falls to the last branch, which shows it as it is.
        StringRequest requestPostResponse = new StringRequest(Request.Method.POST, Constant.Password_Change, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("Success")){
                    loadingDiag.dismiss();
                    Toasty.success(SettingActivity.this, "Success", Toast.LENGTH_SHORT, true).show();
                }else if(response.equals("OldPasswordNotMatch")){
                    loadingDiag.dismiss();
                    Toasty.error(SettingActivity.this, "OldPasswordNotMatch", Toast.LENGTH_SHORT, true).show();
                }else if(response.equals("PasswordAndConfirmedPasswordNotMatch")){
                    loadingDiag.dismiss();
                    Toasty.error(SettingActivity.this, "PasswordAndConfirmedPasswordNotMatch", Toast.LENGTH_SHORT, true).show();
                    loadingDiag.dismiss();
                }else if(response.equals("invalidPassword")){
                    // The invalidPassword status is shown to the user as Email and Password Error.
                    Toasty.error(SettingActivity.this, "Email and Password Error", Toast.LENGTH_SHORT, true).show();
                    loadingDiag.dismiss();
                }else {
                    loadingDiag.dismiss();
                    Toasty.error(SettingActivity.this, response, Toast.LENGTH_SHORT, true).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDiag.dismiss();
                // Retrying reruns passwordchange, which reads the fields again, so any edits made
                // in the meantime are sent.
                conDiag =Dialoginfo.noConnection(conDiag,SettingActivity.this, () ->{passwordchange();});
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token",Constant.API_KEY);
                params.put("current_password",oldpass);
                params.put("password",newpass1);
                params.put("confirmed_password",newpass2);
                params.put("member_id", prf.getString("id"));
                return params;
            }
        };

        // Clears cached responses before the request is queued.
        requestQueue.getCache().clear();
        // One attempt with a 60-second timeout; a retry count of 0 and a rethrowing retry send any
        // failure straight to onErrorResponse.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, as nothing is sent through it after the activity is
        // destroyed.
        requestQueue.stop();
    }
}
