/*
 * Passes the string input to the subject repository's name lookup and returns that string
 * directly, with no Result wrapping.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetCustomAvatarUrlUseCase(
  private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<String, String> {

  override suspend fun execute(input: String): String {
    return subjectRepository.getSubjectName(input)
  }

}
