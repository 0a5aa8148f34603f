/*
 * Passes a loaded typeface to a caller-supplied FontApplier. When font retrieval succeeds, the
 * retrieved typeface is passed on. When it fails, the typeface given to the constructor is passed
 * instead. After cancel has been called, neither outcome reaches the applier.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.resources.TextAppearanceFontCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PendingFontCallback extends TextAppearanceFontCallback {
    private final FontApplier applier;

    private final Typeface typeface;
    /**
     * Only cancel sets this, and nothing clears it, so cancellation is permanent for this instance
     * and every later callback is ignored.
     */
    private boolean cancelled;

    public PendingFontCallback(
            @NonNull final FontApplier applier,
            @NonNull final Typeface typeface
    ) {
        this.typeface = typeface;
        this.applier = applier;
    }

    private void applyTypeface(final Typeface typeface) {
        if (!cancelled) {
            applier.apply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(final int reason) {
        // On failure the fallback field is applied; the reason code is not examined, so every
        // failure kind is handled the same way.
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(
            @NonNull final Typeface typeface,
            final boolean fontResolvedSynchronously
    ) {
        // The parameter shadows the field, so here the newly retrieved typeface is applied rather
        // than the fallback.
        applyTypeface(typeface);
    }

    public void cancel() {
        cancelled = true;
    }

    public interface FontApplier {
        void apply(Typeface typeface);
    }
}
