// Stand-in for xUtils 2 (com.lidroid.xutils): headers and body fields of a request; a File field makes the body multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<>();
    // Fields in the order they were added; the value is a String or a File.
    private final List<Object[]> bodyParams = new ArrayList<>();
    private boolean hasFile;

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFile = true;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * multipart/form-data when a File was added, else application/x-www-form-urlencoded (UTF-8).
     */
    public RequestBody toRequestBody() {
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : bodyParams) {
                String name = (String) p[0];
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    builder.addFormDataPart(name, file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(name, p[1] == null ? "" : (String) p[1]);
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Object[] p : bodyParams) {
            builder.add((String) p[0], p[1] == null ? "" : (String) p[1]);
        }
        return builder.build();
    }
}
