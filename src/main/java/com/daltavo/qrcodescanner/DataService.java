/*
 * Declares a Retrofit call that POSTs an APIRequest as a JSON body to the image-upload path,
 * returning a Call<UploadStatus>.
 */
package com.daltavo.qrcodescanner;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DataService {

    @Headers("Content-Type: application/json")
    @POST("daltavoAPI_v2/uploadBase64Image")
    Call<UploadStatus> GetuploadStatus(@Body APIRequest body);
}
