/*
 * Adapts OkHttp's Callback so that subclasses only implement sendResponse. The progress dialog and
 * context passed to the constructor are used only on failure: the dialog is dismissed and a toast
 * is posted through ApiHelper.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of ApiHelper: a response of any status goes to sendResponse; a call that fails
 * (no connection, unknown host) dismisses the dialog and toasts.
 */
public abstract class CustomCallBack implements Callback {

    private ProgressDialog progressDialog;
    private Context context;

    public CustomCallBack(ProgressDialog progressDialog, Context context) {
        this.progressDialog = progressDialog;
        this.context = context;
    }

    public abstract void sendResponse(Response response);

    @Override
    public void onResponse(Call call, Response response) {
        sendResponse(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Helper.LogPrintException("CustomCallBack", e + "");
        // Called unconditionally on OkHttp's thread, so callers must pass a dialog that is not
        // null.
        progressDialog.dismiss();
        ApiHelper.backgroundThreadShortToast(context, "Network Error!");
    }
}
