package app.profiles

/** The outcome of restoring one setting of a profile. */
sealed class ProfileResult

/** The value was written and read back. */
class ProfileApplied(@JvmField val label: String) : ProfileResult()

/** The setting already had the value. */
class ProfileUnchanged(@JvmField val label: String) : ProfileResult()

/** The value was not written, for the given reason. */
class ProfileSkipped(@JvmField val id: String, @JvmField val label: String, @JvmField val reason: String) : ProfileResult()

/** Writing or reading back the value failed. */
class ProfileFailed(@JvmField val id: String, @JvmField val label: String, @JvmField val message: String) : ProfileResult()
