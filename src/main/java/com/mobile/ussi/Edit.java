/*
 * Screen built on login that shows the edit layout filled with the username passed in, and closes
 * itself when the cancel button is pressed.
 */
package com.mobile.ussi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Edit extends login {
    private EditText user;
    private String username;
    private Button btsimpan,btbatal;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        setTitle(judul);

        user = (EditText) findViewById(R.id.text_user);
        Intent main = getIntent();
        // getExtras() returns null when the starting intent carries no extras, so callers must
        // supply a "user" string extra.
        username=main.getExtras().getString("user");
        user.setText(username);

        btsimpan = (Button) findViewById(R.id.ButtonSimpan);
        btsimpan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        btbatal = (Button) findViewById(R.id.ButtonBatal);
        btbatal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                frmhome();
            }
        });
    }

    public void frmhome(){
        // Finishing returns the user to whichever activity lies beneath this one in the back
        // stack.
        super.finish();
    }
}
