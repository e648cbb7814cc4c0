package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Lets the user pick an image, uploads it to the shop as multipart form data and returns the file
 * name the server stored as "return_filname". Cancel or a failed upload returns no name.
 */
public class ActImageUpload extends Activity {
    public static final String kUploadURL = "https://mall.shopsite.example/apps_page/_upload_file.php";
    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) return;

        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        uploadImage(data.getData());
    }

    private void uploadImage(final Uri imageUri) {
        Observable.fromCallable(() -> {
                    String boundary = "----GODpMall" + System.currentTimeMillis();
                    String fileName = imageUri.getLastPathSegment();

                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    body.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n",
                            boundary, fileName, getContentResolver().getType(imageUri)).getBytes("UTF-8"));
                    try (InputStream is = getContentResolver().openInputStream(imageUri)) {
                        byte[] block = new byte[4096];
                        for (int n; (n = is.read(block)) > 0; ) {
                            body.write(block, 0, n);
                        }
                    }
                    body.write(String.format("\r\n--%s--\r\n", boundary).getBytes("UTF-8"));

                    HttpURLConnection conn = (HttpURLConnection) new URL(kUploadURL).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(8 * 1000);
                    conn.setReadTimeout(8 * 1000);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(body.toByteArray());
                    }

                    ByteArrayOutputStream result = new ByteArrayOutputStream();
                    try (InputStream is = conn.getInputStream()) {
                        byte[] block = new byte[1024];
                        for (int n; (n = is.read(block)) > 0; ) {
                            result.write(block, 0, n);
                        }
                    }
                    conn.disconnect();

                    Log.i("ActImageUpload", "result = " + result);
                    return new JSONObject(result.toString("UTF-8")).optString("filename");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filename -> {
                    if (filename.isEmpty()) {
                        uploadFailed();
                        return;
                    }
                    setResult(RESULT_OK, new Intent().putExtra("return_filname", filename));
                    finish();
                }, e -> {
                    e.printStackTrace();
                    uploadFailed();
                });
    }

    private void uploadFailed() {
        Toast.makeText(getApplicationContext(), "이미지 업로드에 실패했습니다.\n다시 시도해주세요.", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
