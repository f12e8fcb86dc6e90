/*
 * Shows an order-tracking web page in a WebView, with a blocking spinner while the first load
 * runs. onCreate colours the status bar and builds a non-cancelable dialog. If the launching
 * intent has a "link" extra, onCreate shows the dialog and loads that URL, and the dialog closes
 * when the page finishes or an error is reported. A "from" extra sets fromMain, and onBackPressed
 * uses it to choose between the normal back step and reopening MainActivity. onDestroy closes the
 * dialog if it is still showing.
 */
package com.lanvilor.app.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvilor.app.R;

public class TrackOrderLinkPage extends AppCompatActivity {
    private WebView trackorderWV;
    private ProgressDialog progressBar;
    /**
     * Held per instance; each onCreate resets it before reading the intent.
     */
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order_link_page);

        trackorderWV = (WebView) findViewById(R.id.webview_trackorder);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Window window = this.getWindow();
        // The translucent-status flag is cleared so that the solid status bar colour set below
        // takes effect.
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }

        WebSettings webSettings = trackorderWV.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The themed dialog constructor is used only from API 21; older devices get the default
        // dialog look.
        if (Build.VERSION.SDK_INT < 21) {
            progressBar = new ProgressDialog(TrackOrderLinkPage.this);
        } else {
            progressBar = new ProgressDialog(TrackOrderLinkPage.this, R.style.AppCompatAlertDialogStyle);
        }
        progressBar.setTitle("Please Wait!!");
        progressBar.setMessage("Loading ..");
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        fromMain = false;
        // Only the presence of "from" matters, and its value is never read.
        if (getIntent().hasExtra("from")) {
            fromMain = true;
        }
        // Without a "link" extra nothing is loaded and no dialog is shown, so the page stays
        // blank.
        if (getIntent().hasExtra("link")) {
            progressBar.show();
            String url = getIntent().getStringExtra("link");
            trackorderWV.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    webview.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The framework calls this request-based overload from API 23. It can fire for
                    // failed sub-resources too, and any such error closes the dialog.
                    super.onReceivedError(view, request, error);
                    if (progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }
            });
            trackorderWV.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is torn down, so no dialog window is left
        // attached to a destroyed activity.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!fromMain) {
            Intent intent = new Intent(TrackOrderLinkPage.this, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity in the task to
            // the front and finishes the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
