/* Stand-in for VolleyPlus, which no registry here serves. */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SimpleMultiPartRequest extends Request {
    private final Response.Listener<String> listener;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    /**
     * The method argument is ignored and the queue always sends POST, unlike VolleyPlus, which
     * sends the method given.
     */
    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    public void addStringParam(String name, String value) {
        body.addFormDataPart(name, value);
    }

    public void addFile(String name, String path) {
        File file = new File(path);
        body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }

    /** OkHttp already sends the body's length. */
    public void setFixedStreamingMode(boolean fixedStreamingMode) {
    }

    @Override
    protected RequestBody body() {
        return body.build();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
