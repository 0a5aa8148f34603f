package cz.gartelix.annie.networking.rest.requests;

import com.android.a.a.g;
import com.android.a.k;
import com.android.a.n;
import com.android.a.p;

import d.ac;
import d.w;

import e.c_2;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one multipart body with a single part named "image" and passes the raw response bytes to
 * the listener.
 */
public class MultipartRequest extends n<byte[]> {

    private static final String TAG = "MultipartRequest";

    private final p.b_2<byte[]> listener;

    private final w multipart;

    public MultipartRequest(String url, ac imageBody, p.b_2<byte[]> listener, p.a_2 errorListener) {
        super(1, url, errorListener);

        this.listener = listener;

        w.a_2 builder = new w.a_2();
        builder.a(w.e_4);
        builder.a("image", null, imageBody);

        multipart = builder.a();
    }

    @Override
    public String getBodyContentType() {
        // Content type comes from the same multipart object that writes the body, so header and
        // body stay in step.
        return multipart.contentType().toString();
    }

    @Override
    public byte[] getBody() throws com.android.a.a_2 {
        c_2 buffer = new c_2();
        try {
            multipart.writeTo(buffer);
        } catch (IOException e) {
            // IOException is checked and this method does not declare it, so it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return buffer.q();
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.a.a_2 {
        Map<String, String> headers = new android.support.v4.h.a_2<>();
        // Accepts any response type, since the reply is kept as raw bytes.
        headers.put("Accept", "*/*");
        return headers;
    }

    @Override
    protected p<byte[]> parseNetworkResponse(k response) {
        return p.a(response.b, g.a(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Hands over the bytes exactly as parsed, with no decoding.
        this.listener.onResponse(response);
    }
}
