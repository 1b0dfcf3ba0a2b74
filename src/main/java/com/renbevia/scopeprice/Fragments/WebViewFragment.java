/*
 * Displays a web address or an HTML string in a WebView, depending on the WEBVIEW_TYPE argument.
 * onCreateView fills url or html from the arguments, attaches a plain WebViewClient, loads the one
 * that was set and then enables JavaScript.
 */
package com.renbevia.scopeprice.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.R;

public class WebViewFragment extends Fragment {
    private static final String COMMON_TAG = "CombinedLifeCycle";
    private static final String FRAGMENT_NAME = WebViewFragment.class.getSimpleName();
    private static final String TAG = "check";
    Activity activity;
    /**
     * Filled from the single EXTRA_URL argument, and only one of them: url when the type is "url",
     * html otherwise.
     */
    String url,html;



    private WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        Log.i(TAG, FRAGMENT_NAME + " onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, FRAGMENT_NAME + " onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, FRAGMENT_NAME + " onCreateView");
        View view = inflater.inflate(R.layout.fragment_webview,container,false);
        final Bundle arguments = getArguments();
        // When there are no arguments both fields stay null, and the html branch below loads a
        // null string.
        if (getArguments()!=null){
            String type = arguments.getString(ConstantsClass.WEBVIEW_TYPE);
            // Type "url" loads the argument as an address; every other type loads the same string
            // as markup.
            if (type.equals("url"))
                url = arguments.getString(ConstantsClass.EXTRA_URL);
            else html = arguments.getString(ConstantsClass.EXTRA_URL);
        }
        webView = view.findViewById(R.id.webview);
        // A set WebViewClient keeps links followed from the page inside this WebView rather than
        // opening another app.
        webView.setWebViewClient(new WebViewClient());
        // url is null without arguments or when the type is not "url". In that case the html
        // string is loaded as UTF-8 text/html, taken as text and not as URL-encoded data.
        if (url==null){
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }else webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }






}
