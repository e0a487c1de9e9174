/*
 * Shows a help page loaded from a fixed URL in a WebView with JavaScript and built-in zoom turned
 * on. A loading layout is shown while each page loads. The nested client calls startProgress when
 * a page starts and hideProgress when it finishes; hideProgress hides the loading layout and makes
 * the WebView visible.
 */
package com.brileza;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanretro.R;

public class Help extends Fragment {
    private WebView webView;
    private LinearLayout layLoading = null;
    private TextView txtLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        layLoading = view.findViewById(R.id.layLoading);
        txtLoading = view.findViewById(R.id.loadingName);

        webView = view.findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // The client is set before loadUrl so that the first page's start and finish events reach
        // it.
        webView.setWebViewClient(new myWebClient());
        webView.loadUrl(com.common.AppConstants.HELP_URL);

        return view;
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startProgress();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default handling, so links open inside this WebView and each one
            // triggers the loading layout again.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public void startProgress() {
        layLoading.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        layLoading.setVisibility(View.GONE);
        // Makes the WebView visible here, whatever visibility the layout gave it.
        webView.setVisibility(View.VISIBLE);
    }

}
