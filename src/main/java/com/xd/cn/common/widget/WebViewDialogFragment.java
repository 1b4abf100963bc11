/*
 * A retained fragment that keeps title and url in fields. Each time its view is built, a new
 * WebView loads url again, so after a rotation the page reloads.
 */
package com.xd.cn.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page, such as a protocol, in a dialog.
 */
public class WebViewDialogFragment extends SafeDialogFragment {
    private String title;
    private String url;

    public static WebViewDialogFragment newInstance(String title, String url) {
        WebViewDialogFragment dialog = new WebViewDialogFragment();
        dialog.title = title;
        dialog.url = url;
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be shown as a dialog, because only then is getDialog set when the view
        // is built.
        getDialog().setTitle(title);
        WebView webView = new WebView(getActivity());
        // Links inside the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
