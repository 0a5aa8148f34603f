/*
 * Configures the OkHttp client for API calls. buildClient sets timeouts, TLS and protocol limits
 * and a token authenticator, then applies certificate pinning or debug inspection depending on the
 * build type. It also adds interceptors that stamp language, request id, user agent and device and
 * user ids on each request. Application interceptors run in the order they are added, so the
 * connectivity and database interceptors see each request before the header interceptors change
 * it. The settings exist only in the client returned by buildClient, not in this instance itself.
 */
package cz.talsator.monitoring.network.client

import android.app.Application
import android.net.ConnectivityManager
import androidx.core.os.LocaleListCompat
import app.network.MonitoringApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.interceptors.ChuckerInterceptorWrapper
import cz.talsator.monitoring.network.interceptors.ConnectivityInterceptor
import cz.talsator.monitoring.network.interceptors.DatabaseInterceptor
import cz.talsator.monitoring.network.interceptors.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Protocol
import org.koin.core.component.KoinComponent

class OkHttpClientImpl(private val application: Application, private val userAgent: String,
    private val buildType: BuildType, private val connectivityManager: ConnectivityManager,
    private val storage: MonitoringStorage, private val network: MonitoringApi) : OkHttpClient(),
    KoinComponent {

    /**
     * Each call adds its own application interceptor, which sets this header on every request and
     * replaces any value already there.
     */
    private fun addHeader(builder: Builder, headerName: String, headerValue: String) {
        builder.addInterceptor { chain ->
            val request = chain.request().newBuilder().header(headerName, headerValue).build()
            chain.proceed(request)
        }
    }

    /**
     * Takes the first two characters of the first default locale's tag, so "cs-CZ" gives "cs" and
     * "en-US" gives "en"; with no locale or a tag shorter than two characters it falls back to
     * "en".
     */
    private fun getLanguage(): String {
        val locale = LocaleListCompat.getDefault()[0]
        val languageTag = locale?.toLanguageTag()
        return if (languageTag.isNullOrEmpty() || languageTag.length < 2) {
            "en"
        } else {
            languageTag.substring(0, 2)
        }
    }

    /**
     * Picks five characters from 62 letters and digits, which gives 62^5 = 916,132,832
     * combinations, for example "android-aZ3k9".
     */
    private fun generateRequestId(): String {
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')

        val randomString = (1..5)
            .map { charPool.random() }
            .joinToString("")
        return "android-$randomString"
    }

    fun buildClient(): OkHttpClient {
        val builder = Builder()

        // When a response asks for authentication, OkHttp asks TokenAuthenticator for a request to
        // retry; a null answer passes the 401 back to the caller.
        builder.authenticator(TokenAuthenticator(storage, network))
        builder.connectTimeout(100, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)

        val specs = mutableListOf<ConnectionSpec>()
        specs.add(ConnectionSpec.RESTRICTED_TLS)
        specs.add(ConnectionSpec.CLEARTEXT)

        builder.connectionSpecs(specs)

        // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
        val protocols =
            mutableListOf(
                Protocol.HTTP_1_1
            )

        builder.protocols(protocols)

        // Release builds pin certificates for the API host. Other builds skip pinning and add
        // logging and Chucker, which runs as a network interceptor and so sees requests after
        // every application interceptor has added its headers.
        if (this.buildType.isRelease) {
            builder.certificatePinner(certificatePinner)
        } else {
            builder.addInterceptor(LoggingInterceptor())
            builder.addNetworkInterceptor(ChuckerInterceptorWrapper(application))
        }

        builder.addInterceptor(ConnectivityInterceptor(this.connectivityManager))
        builder.addInterceptor(DatabaseInterceptor())

        // Header values other than the request id are computed once here, so every request from
        // this client sends the same UUIDs; the request id is generated for each request.
        this.addHeader(builder, "Accept-Language", this.getLanguage())
        builder.addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("x-request-id", this.generateRequestId()).build()
            chain.proceed(request)
        }
        this.addHeader(builder, "User-Agent", this.userAgent)

        // Falls back to an empty header value when Koin has no property of this name.
        val uuidDevice: String = getKoin().getProperty("x-device-uuid", "")
        this.addHeader(builder, "x-device-uuid", uuidDevice)

        val uuidUser: String = getKoin().getProperty("x-user-uuid", "")
        this.addHeader(builder, "x-user-uuid", uuidUser)

        return builder.build()
    }

    private companion object {

        /**
         * Hosts one label under the pinned domain must present a chain containing at least one of
         * these SHA-256 pins, or the call fails with SSLPeerUnverifiedException.
         */
        private val certificatePinner: CertificatePinner = CertificatePinner.Builder()
            .add(
                "*.monitoring-api.example",
                "sha256/S4AbJNGvyS57nzJwv8sPMUML8VHSqH1vbiBftdPcErI=",
                "sha256/qiYwp7YXsE0KKUureoyqpQFubb5gSDeoOoVxn6tmfrU=",
                "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=",
                "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys="
            )
            .build()
    }
}
