/*
 * Keeps a cached TimeAnchor and derives a current time from the wall clock, an optional server
 * time, and anchors read against the boot id and elapsed time. refresh merges a new anchor into
 * the cache so the mark never drops below the previous one. getNextTime reads the current time
 * from that cache.
 */
package app.license;

public final class LicenseTimeTracker {
    public volatile TimeAnchor cache;

    public final TimeAnchor refresh(TimeAnchor timeAnchor, Long value) {
        int bootId = LicenseManager.cachedBootId;
        long elapsed = ((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue();
        TimeAnchor previous = this.cache;
        long now = ((Number) CurrentTimeMillisFunction.INSTANCE.invoke()).longValue();
        long mark = 0L;
        // A negative wall clock is clamped to 0, and a server value of 0 or less is ignored.
        if (now < 0L) {
            now = 0L;
        }
        Long serverTime = null;
        if (value != null && value.longValue() > 0L) {
            serverTime = value;
        }
        Long previousTrusted;
        long trusted;
        if (previous != null && (previousTrusted = previous.trustedNow(bootId, elapsed)) != null) {
            trusted = previousTrusted;
        } else {
            trusted = 0L;
        }
        Long currentTrusted = timeAnchor.trustedNow(bootId, elapsed);
        // trusted is the larger of the times both anchors give for this boot and elapsed time,
        // with 0 for an anchor that gives none.
        trusted = Math.max(trusted, currentTrusted != null ? currentTrusted.longValue() : 0L);
        if (previous != null) {
            mark = previous.mark;
        }
        long newMark = timeAnchor.mark;
        long base = serverTime != null ? serverTime.longValue() : now;
        long[] candidates = new long[3];
        candidates[0] = newMark;
        candidates[1] = trusted;
        candidates[2] = base;
        for (int i = 0; i < 3; i++) {
            // The new mark is the largest of the old mark, the anchor's mark, trusted and the
            // base, so it never falls below the cached one.
            mark = Math.max(mark, candidates[i]);
        }
        // A wall clock more than a day behind the mark is not trusted.
        long next = Math.max(trusted, serverTime != null ? serverTime.longValue() : now < mark - 86400000L ? mark : now);
        // For example, with no server time, a mark of 1,000,000,000 and a wall clock at
        // 900,000,000 (more than 86,400,000 behind), next becomes the larger of trusted and the
        // mark.
        return this.cache = new TimeAnchor(mark, next, bootId, elapsed);
    }

    public final long getNextTime() {
        TimeAnchor timeAnchor = this.cache;
        if (timeAnchor == null) {
            return ((Number) CurrentTimeMillisFunction.INSTANCE.invoke()).longValue();
        }
        long now = ((Number) CurrentTimeMillisFunction.INSTANCE.invoke()).longValue();
        long mark = timeAnchor.mark;
        // A wall clock within a day of the mark is used as is, even if slightly behind it;
        // otherwise the mark stands in, and the result is then raised to the anchor's trusted
        // time.
        if (now >= mark - 86400000L) {
            mark = now;
        }
        int bootId = LicenseManager.cachedBootId;
        Long trusted = timeAnchor.trustedNow(bootId, ((Number) ElapsedRealtimeFunction.INSTANCE.invoke()).longValue());
        return Math.max(mark, trusted != null ? trusted.longValue() : 0L);
    }
}
