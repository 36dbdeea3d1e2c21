package app.collections;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A Kotlin function reference (kotlin.jvm.internal.FunctionReferenceImpl) as its Java subclasses
 * build it. The bound form takes one more int, options, which every caller passes as 0 and which
 * is not used.
 */
public abstract class Query extends FunctionReferenceImpl {

    public Query(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    public Query(int arity, Object receiver, Class owner, String name, String signature, int flags, int options) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
