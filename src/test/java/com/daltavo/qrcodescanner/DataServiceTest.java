package com.daltavo.qrcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import examserver.ExamServer;
import retrofit2.Response;

/** Job 15: the JSON upload through Config's Retrofit. */
public class DataServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadStatusComesBack() throws Exception {
        HttpServer server = ExamServer.start(0, folder.getRoot());
        Config.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        byte[] sheet = "answer sheet".getBytes(StandardCharsets.UTF_8);
        APIRequest request = new APIRequest(4321, "1112000", 77, 5, 3, "2026-12-17 09:00:00",
                "SubjectiveImageUpload", 0, new JSONObject(), Base64.getMimeEncoder().encodeToString(sheet));
        try {
            Response<UploadStatus> response = Config.getRetrofitInstance().create(DataService.class).GetuploadStatus(request).execute();
            assertEquals("success", response.body().getStatus());
            assertEquals("Sheet saved.", response.body().getMessage());
            assertArrayEquals(sheet, Files.readAllBytes(new File(new java.net.URI(response.body().getFileURL())).toPath()));

            request.setDaltavoID(0);
            request.setCompCode(null);
            UploadStatus refused = Config.getRetrofitInstance().create(DataService.class).GetuploadStatus(request).execute().body();
            assertEquals("failure", refused.getStatus());
            assertEquals("Missing field compCode.", refused.getMessage());
        } finally {
            server.stop(0);
        }
    }
}
