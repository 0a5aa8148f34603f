/*
 * Routes app network calls to one of two clients. Baby-tracker requests go through
 * getBabyTrackerNetwork() and monitoring requests through getMonitoringNetwork(), with the client
 * looked up again on every call. Each method is a one-line delegation that hands back the
 * delegate's Result without mapping, retrying or catching anything. The class keeps no mutable
 * state of its own, so calls need no particular order.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.BabyProfileResponse
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerId
import cz.talsator.monitoring.network.models.babyTracker.DashboardResponse
import java.io.File
import okhttp3.OkHttpClient

/**
 * The baby-tracker methods lack override, so they are not part of NetworkApi and can be called
 * only through a NetworkImpl reference.
 */
class NetworkImpl(
  private val application: Application,
  private val storage: StorageApi,
  private val baseUrl: String,
  private val buildType: BuildType,
  private val okHttpClient: OkHttpClient,
) : NetworkApi {

  /* -------------------- BabyTracker -------------------- */

  suspend fun getBabyIds(subjectIds: List<String>): Result<List<BabyTrackerId>> =
    getBabyTrackerNetwork().getBabyTrackerIds(subjectIds)

  suspend fun getBabyProfile(subjectId: String): Result<BabyProfileResponse> =
    getBabyTrackerNetwork().getBabyProfile(subjectId)

  /**
   * The date string is forwarded unparsed, so its format is whatever getDashboard accepts.
   */
  suspend fun getDashboardEvents(babyId: String, date: String): Result<DashboardResponse> =
    getBabyTrackerNetwork().getDashboard(babyId, date)

  /* -------------------- Monitoring -------------------- */

  override suspend fun deleteVideo(objectUuids: List<String>): Result<Unit> =
    getMonitoringNetwork().deleteVideo(objectUuids)

  override suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> =
    getMonitoringNetwork().getGroupAlleTor(groupId)

  override suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit> =
    getMonitoringNetwork().sendEmailVerification(isNewsletterAllowed)

  /**
   * This is the only method that is neither suspending nor Result-wrapped, so it runs
   * synchronously on the caller's thread and its Any value must be cast by the caller.
   */
  override fun getMonitoringData(): Any =
    getMonitoringNetwork().getMonitoringData()

  override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> =
    getMonitoringNetwork().getTimePlanForSubject(subjectId)

  override suspend fun getSubjectSnapshotUrl(subjectId: String): Result<String> =
    getMonitoringNetwork().getSubjectSnapshotUrl(subjectId)

  /**
   * The list of File objects is forwarded as is, including an empty list.
   */
  override suspend fun addSubjectVideos(subjectId: String, videos: List<File>): Result<Unit> =
    getMonitoringNetwork().addSubjectVideos(subjectId, videos)

  override suspend fun getUser(): Result<User> =
    getMonitoringNetwork().getUser()

  override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> =
    getMonitoringNetwork().acceptInvitation(invitationId, password)

  override suspend fun updateFcmToken(fcmToken: String): Result<Unit> =
    getMonitoringNetwork().updateFcmToken(fcmToken)

}
