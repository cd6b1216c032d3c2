package com.daltavo.qrcodescanner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit for the exam portal's API, whose paths DataService names. */
public class Config {
    public static String BASE_URL = "https://exam-portal.example/";

    public static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
