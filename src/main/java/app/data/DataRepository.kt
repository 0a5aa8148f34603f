package app.data

/**
 * The app's settings store as the use cases hold it; SettingsRepository implements it. The holders
 * only keep a reference, so it declares no members.
 */
interface DataRepository
