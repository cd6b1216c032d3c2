/* Stand-in for the VolleyPlus library, which no registry here serves: only what the app calls. */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** A multipart/form-data POST of string fields and files; the reply's body goes to the listener. */
public class SimpleMultiPartRequest extends Request {
    private final Response.Listener<String> listener;
    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, String> files = new LinkedHashMap<>();

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    public void addStringParam(String name, String value) {
        stringParams.put(name, value);
    }

    public void addFile(String name, String path) {
        files.put(name, path);
    }

    /** OkHttp always sends a multipart body of files with its length, as fixed streaming mode does. */
    public void setFixedStreamingMode(boolean fixedStreamingMode) {
    }

    @Override
    protected RequestBody body() throws AuthFailureError {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> fields = new LinkedHashMap<>(getParams());
        fields.putAll(stringParams);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            File part = new File(file.getValue());
            String type = URLConnection.guessContentTypeFromName(part.getName());
            body.addFormDataPart(file.getKey(), part.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), part));
        }
        return body.build();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
