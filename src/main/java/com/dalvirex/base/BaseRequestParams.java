/*
 * Builds an xUtils POST body from a parameter map. Each File value becomes a file part and
 * switches the request to multipart. Other non-null values are sent as their String.valueOf text,
 * and null values are left out. The context is kept for XHttpUtils.
 */
package com.dalvirex.base;

import android.content.Context;

import org.xutils.http.RequestParams;

import java.io.File;
import java.util.Map;

/** 由 Map 生成的请求参数；File 值以 multipart 上传，null 值不发送。 */
public class BaseRequestParams extends RequestParams {
    private final Context context;

    public BaseRequestParams(String url, Context context, Map<String, Object> map) {
        super(url);
        this.context = context;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (e.getValue() instanceof File) {
                addBodyParameter(e.getKey(), (File) e.getValue());
                // A single File value is enough to make the whole request multipart.
                setMultipart(true);
            } else if (e.getValue() != null) {
                addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public Context getContext() {
        return context;
    }
}
