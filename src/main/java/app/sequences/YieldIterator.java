/*
 * Drives a coroutine-style producer as an Iterator. The producer's continuation calls setNextStep
 * to hand over a value and its next resume point, or completes through resumeWith. hasNext resumes
 * the stored step until a value or the end appears, and next hands the value out and goes back to
 * state 0, so the next hasNext resumes the producer again.
 */
package app.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import app.regex.UpdateHelper;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.Continuation;

// States: 0 needs the next step, 3 holds a value, 4 is done, 5 has failed.
public final class YieldIterator implements Iterator, Continuation {

    /**
     * Resume point stored by setNextStep; hasNext consumes it and clears it before resuming.
     */
    public Continuation nextStep;
    public int state;
    public Object value;

    @Override
    public final EmptyCoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
        // After UpdateHelper.throwIfFailure returns, the producer has finished, and state 4 makes
        // hasNext return false from then on.
        UpdateHelper.throwIfFailure(obj);
        this.state = 4;
    }

    public final RuntimeException exceptionForState() {
        switch (this.state) {
            case 4:
                return new NoSuchElementException();
            case 5:
                return new IllegalStateException("Iterator has failed.");
            default:
                return new IllegalStateException("Unexpected state of the iterator: " + this.state);
        }
    }

    public final void setNextStep(Object obj, Continuation nextStep) {
        this.value = obj;
        this.state = 3;
        this.nextStep = nextStep;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            switch (this.state) {
                case 0:
                    // State is set to 5 before resuming, so if the producer throws, or returns
                    // without calling setNextStep or resumeWith, the iterator stays failed and
                    // later calls report "Iterator has failed."
                    this.state = 5;
                    Continuation resumable = this.nextStep;
                    Intrinsics.checkNotNull(resumable);
                    this.nextStep = null;
                    resumable.resumeWith(Unit.INSTANCE);
                    break;
                case 1:
                    Intrinsics.checkNotNull(null);
                    throw null;
                case 2:
                case 3:
                    return true;
                case 4:
                    return false;
                default:
                    throw exceptionForState();
            }
        }
    }

    @Override
    public final Object next() {
        switch (this.state) {
            case 0:
            case 1:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // After a true hasNext the state is 3, so this recursive call takes the value
                // branch.
                return next();
            case 2:
                this.state = 1;
                Intrinsics.checkNotNull(null);
                throw null;
            case 3:
                // Going back to 0 makes the following hasNext resume the producer, and nulling
                // value drops the reference to the returned element.
                this.state = 0;
                Object obj = this.value;
                this.value = null;
                return obj;
            default:
                throw exceptionForState();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
