// Stand-in for com.artifex.mupdfdemo.MuPDFActivity, the viewer activity of a native PDF renderer, not
// served by any registry; only what this app uses (started with ACTION_VIEW and a file Uri).
package com.artifex.mupdfdemo;

import java.io.File;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Renders nothing: shows which file (the intent's data Uri) it was asked to open, and its size in
 * bytes.
 */
public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        TextView text = new TextView(this);
        text.setText(uri + "\n" + new File(uri.getPath()).length() + " bytes");
        setContentView(text);
    }
}
