package app.domain

/**
 * Bound as a Koin single in AppModule; nothing resolves it yet.
 */
class ShareData
