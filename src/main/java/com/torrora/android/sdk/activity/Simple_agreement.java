package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

/**
 * Full-screen page that shows the text passed in the "agree" intent extra and closes when the
 * close image is tapped.
 */
public class Simple_agreement extends Activity{
 ImageView backButton;
 TextView agreeText;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
         setContentView(LayoutRes.hwLayoutAgree);
        backButton=(ImageView) findViewById(IdRes.closeBtn);
        agreeText=(TextView) findViewById(IdRes.simpleAgree);
        // The launching caller must put the text under the "agree" key; nothing else sets it here.
        agreeText.setText(this.getIntent().getStringExtra("agree"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever activity launched this page.
                finish();
            }
        });

    }

}
