/*
 * Talks to the camera controller backend through a Retrofit CameraApi, created once per instance
 * from a base URL fixed at construction. Authenticated calls read the access token from
 * MonitoringStorage on each call, wrap it with BaseServices.bearerHeader and map responses through
 * the app.mapper extensions. Exceptions are logged to Timber under a per-method tag and returned
 * as Result.failure; getServerStatus instead falls back to ServerStatus.UNKNOWN.
 */
package cz.talsator.monitoring.network.networks.camera

import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.network.api.CameraApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.networks.BaseServices
import app.mapper.toGenericCamera
import app.mapper.toGenericCameras
import app.mapper.toOnvifCameraRequest
import app.mapper.toServerStatus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class CameraNetworkImpl(
    private val storage: MonitoringStorage,
    okHttpClient: OkHttpClient,
    converterFactory: GsonConverterFactory,
    isProdTestUrl: Boolean,
    buildType: BuildType
) : CameraNetwork {

    /**
     * A BACKEND_URL_PROPERTY system property overrides the build choice, and camera-controller/ is
     * joined to it with no separator, so the property is expected to end in a slash. Otherwise the
     * dev host is used only for a debug build with isProdTestUrl false; every other combination
     * gets the production host.
     */
    private val baseUrl = System.getProperty(BACKEND_URL_PROPERTY)?.let { "${it}camera-controller/" } ?: if (buildType.isDebug && !isProdTestUrl)
        "https://dev.camera-service.example/camera-controller/"
    else
        "https://api.camera-service.example/camera-controller/"

    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in a slash, so a bad base URL makes
     * construction of this class throw.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .build()

    private val service: CameraApi = retrofit.create(CameraApi::class.java)

    override suspend fun getSnapshot(
        basicAuthorization: String,
        url: String,
    ): Result<Bitmap> {
        return try {
            // The Basic prefix is added here, so basicAuthorization must already be the encoded
            // credentials. The whole body is read into memory before decoding.
            val snapshotArray: Array<Byte> = service.downloadUrl(
                "Basic $basicAuthorization",
                url
            ).bytes().toTypedArray()

            // decodeByteArray returns null for bytes it cannot decode; the elvis throws instead,
            // so the catch below turns an undecodable body into Result.failure rather than a null
            // bitmap.
            Result.success(BitmapFactory.decodeByteArray(
                snapshotArray.toByteArray(),
                0,
                snapshotArray.size
            ) ?: throw IllegalStateException("Snapshot body is not a decodable image"))
        } catch (e: Exception) {
            Timber.tag("CameraNetwork\$getSnapshot").e(e)
            Result.failure(e)
        }
    }

    /**
     * Any exception becomes UNKNOWN, so callers cannot tell a failed request from a health
     * response that maps to UNKNOWN.
     */
    override suspend fun getServerStatus(): ServerStatus = try {
        service.getHealth().toServerStatus()
    } catch (_: Exception) {
        ServerStatus.UNKNOWN
    }

    override suspend fun getAll(groupId: String): Result<List<GenericCamera>> = try {
        // The token is read from storage on every call, so a token saved after construction is
        // picked up; a null token becomes an empty string before bearerHeader.
        val result = service.getGroupCameras(
            bearerAccessToken = BaseServices.bearerHeader(storage.getAccessToken().orEmpty()),
            groupId = groupId
        ).toGenericCameras()

        Result.success(result)
    } catch (e: Exception) {
        Timber.tag("CameraNetwork\$getAll").e(e)
        Result.failure(e)
    }

    override suspend fun register(camera: GenericCamera): Result<GenericCamera> {
        return try {
            val result = service.createCamera(
                bearerAccessToken = BaseServices.bearerHeader(storage.getAccessToken().orEmpty()),
                cameraRequest = camera.toOnvifCameraRequest()
            ).toGenericCamera()

            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("CameraNetwork\$register").e(e)
            Result.failure(e)
        }
    }

    override suspend fun delete(cameraId: String): Result<Unit> = try {
        service.deleteCamera(
            bearerAccessToken = BaseServices.bearerHeader(storage.getAccessToken().orEmpty()),
            cameraId = cameraId
        )

        Result.success(Unit)
    } catch (e: Exception) {
        Timber.tag("CameraNetwork\$delete").e(e)
        Result.failure(e)
    }

    override suspend fun getManufacturers(url: String): Result<List<String>> =
        try {
            // Sends no authorization header and keeps only the onvif list from the response.
            val result = service.getCameraManufacturers(url).onvif
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("CameraNetwork\$getManufacturers").e(e)
            Result.failure(e)
        }

    override suspend fun update(camera: GenericCamera): Result<Unit> = try {
        // camera.id selects the camera, the whole camera is sent as the request body, and the
        // response is not read.
        service.updateCamera(
            bearerAccessToken = BaseServices.bearerHeader(storage.getAccessToken().orEmpty()),
            cameraId = camera.id,
            cameraRequest = camera.toOnvifCameraRequest()
        )

        Result.success(Unit)
    } catch (e: Exception) {
        Timber.tag("CameraNetwork\$update").e(e)
        Result.failure(e)
    }

    private companion object {

    }
}
