/*
 * Uploads a subject's snapshot image through the subject repository, then sends the MD5 hex of
 * those same bytes to the discovery manager. A failed or null upload result ends execution before
 * any MD5 update happens.
 */
package app.domain

import app.util2.md5Hex
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class AddSubjectSnapshotUseCase(
    private val subjectRepository: SubjectRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) {
    data class Input(
        val subjectId: String,
        val imageByteArray: ByteArray,
    ) {
        /**
         * Compares the byte array by content, since the generated data class equality would only
         * compare array references.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Input

            if (subjectId != other.subjectId) return false
            if (!imageByteArray.contentEquals(other.imageByteArray)) return false

            return true
        }

        /**
         * Hashes array contents so it stays consistent with equals.
         */
        override fun hashCode(): Int {
            var result = subjectId.hashCode()
            result = 31 * result + imageByteArray.contentHashCode()
            return result
        }
    }

    suspend fun execute(input: Input): Result<Unit> {
        val snapshot = subjectRepository.uploadSnapshot(
            subjectId = input.subjectId,
            imageByteArray = input.imageByteArray,
        ).mapCatching { it!! }.getOrElse {
            return Result.failure(it)
        }

        deviceDiscoveryRepository.updateSubjectMd5(
            subjectId = snapshot.subjectId,
            md5 = input.imageByteArray.md5Hex(),
        )
        return Result.success(Unit)
    }
}
