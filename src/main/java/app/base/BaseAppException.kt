/*
 * Abstract base that extends AppException, adds no members and cannot be instantiated directly.
 */
package app.base

abstract class BaseAppException : AppException()
