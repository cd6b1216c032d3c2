/*
 * Gson target for the upload reply: the JSON keys fileURL, status and message fill the three
 * fields, which only the getters expose, and a key missing from the reply leaves its field null.
 */
package com.daltavo.qrcodescanner;

import com.google.gson.annotations.SerializedName;

public class UploadStatus {
    @SerializedName("fileURL")
    private String mFileURL;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("message")
    private String mMessage;

    public String getFileURL() {
        return mFileURL;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
