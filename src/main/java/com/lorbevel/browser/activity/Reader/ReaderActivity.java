package com.lorbevel.browser.activity.Reader;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;


import fastweb.browser.mini.R;

import tasks.AppExecutors;
import tasks.WorkRequest;

/**
 * Reader mode: shows the title and text of the article at the URL it is started with (extra
 * "url", or the Intent's data), read off the main thread by DocumentLoader. While it loads a
 * progress dialog shows; a page that gives no title or text shows "loading failed".
 */
public class ReaderActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";

    TextView mTitle;
    TextView mBody;
    ProgressDialog progressDialog;

    /** What DocumentLoader hands to ReaderLoadCallback. */
    static final class ReaderContent {
        private final String title;
        private final String body;

        ReaderContent(String title, String body) {
            this.title = title;
            this.body = body;
        }

        String getTitle() {
            return title;
        }

        String getBody() {
            return body;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra(EXTRA_URL);
        Uri data = getIntent().getData();
        if (url == null && data != null) {
            url = data.toString();
        }
        WorkRequest<ReaderContent> request = WorkRequest.create(new DocumentLoader(url));
        request.subscribeOn(AppExecutors.getInstance().background());
        request.observeOn(AppExecutors.mainThread());
        request.subscribe(new ReaderLoadCallback(this));
    }

    final void showContent(String title, String body) {
        setTitle(title);
        mTitle.setText(title);
        mBody.setText(body);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
