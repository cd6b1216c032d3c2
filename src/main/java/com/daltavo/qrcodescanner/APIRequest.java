/*
 * Holds the fields of one upload request as a plain data object, with each field mapped by Gson's
 * @SerializedName to a JSON key such as daltavoID or base64Content. DataService passes an instance
 * as the JSON body of its upload POST. The constructor sets all ten fields at once, and each
 * getter or setter reads or replaces one field without checks, so null strings and a null
 * userAgent are stored as given.
 */
package com.daltavo.qrcodescanner;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class APIRequest {
    @SerializedName("daltavoID")
    private int mDaltavoID;
    @SerializedName("compCode")
    private String mCompCode;
    @SerializedName("testID")
    private int mTestID;
    @SerializedName("keySno")
    private int mKeySno;
    @SerializedName("questionSno")
    private int mQuestionSno;
    @SerializedName("testStartTime")
    private String mTestStartTime;
    @SerializedName("uploadFor")
    private String mUploadFor;
    @SerializedName("uploadService")
    private int mUploadService;
    /**
     * Typed as an org.json JSONObject rather than a string or map, so how it appears in the
     * written body depends on the converter that serializes the request.
     */
    @SerializedName("userAgent")
    private JSONObject mUserAgent;
    /**
     * Carried as one String, so the whole encoded content stays in memory for the life of the
     * object.
     */
    @SerializedName("base64Content")
    private String mBase64Content;

    /**
     * Arguments come in the same order as the fields are declared, ID first and content string
     * last; the int parameters keySno and questionSno sit side by side, so swapping them still
     * compiles.
     */
    public APIRequest(int DaltavoID , String compCode, int testID, int keySno, int questionSno, String testStartTime, String uploadFor, int uploadService, JSONObject userAgent, String base64Content) {
        this.mDaltavoID = DaltavoID;
        this.mCompCode = compCode;
        this.mTestID = testID;
        this.mKeySno = keySno;
        this.mQuestionSno = questionSno;
        this.mTestStartTime = testStartTime;
        this.mUploadFor = uploadFor;
        this.mUploadService = uploadService;
        this.mUserAgent = userAgent;
        this.mBase64Content = base64Content;
    }

    public String getBase64Content() {
        return mBase64Content;
    }

    public void setBase64Content(String base64Content) {
        this.mBase64Content = base64Content;
    }

    public String getCompCode() {
        return mCompCode;
    }

    public void setCompCode(String compCode) {
        this.mCompCode = compCode;
    }

    public int getKeySno() {
        return mKeySno;
    }

    public void setKeySno(int keySno) {
        this.mKeySno = keySno;
    }

    public int getQuestionSno() {
        return mQuestionSno;
    }

    public void setQuestionSno(int questionSno) {
        this.mQuestionSno = questionSno;
    }

    public int getTestID() {
        return mTestID;
    }

    public void setTestID(int testID) {
        this.mTestID = testID;
    }

    public String getTestStartTime() {
        return mTestStartTime;
    }

    public void setTestStartTime(String testStartTime) {
        this.mTestStartTime = testStartTime;
    }

    public String getUploadFor() {
        return mUploadFor;
    }

    public void setUploadFor(String uploadFor) {
        this.mUploadFor = uploadFor;
    }

    public int getUploadService() {
        return mUploadService;
    }

    public void setUploadService(int uploadService) {
        this.mUploadService = uploadService;
    }

    public JSONObject getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(JSONObject userAgent) {
        this.mUserAgent = userAgent;
    }

    public int getDaltavoID() {
        return mDaltavoID;
    }

    public void setDaltavoID(int daltavoID) {
        this.mDaltavoID = daltavoID;
    }

}
