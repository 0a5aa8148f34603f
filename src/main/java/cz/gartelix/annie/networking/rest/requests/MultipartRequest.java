/*
 * Sends one image body as a multipart request through Volley and passes the response bytes to a
 * listener. The multipart body is built once in the constructor. Volley later reads its content
 * type, bytes and headers through the overridden getters, so all of them describe the same body.
 * On success, deliverResponse hands the byte array to the stored listener. Errors go to the error
 * listener given to the superclass.
 */
package cz.gartelix.annie.networking.rest.requests;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import okio.Buffer;

import java.io.IOException;
import java.util.Map;

public class MultipartRequest extends Request<byte[]> {

    private static final String TAG = "MultipartRequest";

    private final Response.b_2<byte[]> listener;

    /**
     * Built once and shared by getBodyContentType and getBody, so the declared content type and
     * the written bytes always come from the same object.
     */
    private final MultipartBody multipart;

    public MultipartRequest(String url, RequestBody imageBody, Response.b_2<byte[]> listener, Response.a_2 errorListener) {
        super(1, url, errorListener);

        this.listener = listener;

        MultipartBody.a_2 builder = new MultipartBody.a_2();
        builder.a(MultipartBody.e_4);
        builder.a("image", null, imageBody);

        multipart = builder.a();
    }

    @Override
    public String getBodyContentType() {
        // OkHttp's multipart content type carries the part boundary, so it must come from this
        // same body object or the server could not split the parts.
        return multipart.contentType().toString();
    }

    @Override
    public byte[] getBody() throws com.android.a.a_2 {
        Buffer buffer = new Buffer();
        try {
            // The body is written into an in-memory buffer, and an IOException from that write
            // surfaces as an unchecked RuntimeException.
            multipart.writeTo(buffer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return buffer.q();
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.a.a_2 {
        Map<String, String> headers = new android.support.v4.h.a_2<>();
        headers.put("Accept", "*/*");
        return headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.a(response.b, HttpHeaderParser.a(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        this.listener.onResponse(response);
    }
}
