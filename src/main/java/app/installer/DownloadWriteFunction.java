/*
 * Adapts a three-argument chunk callback to ApkStore.copyChunk, bundling the download's shared
 * counters, output stream, expected total and progress listener as fixed state so each chunk call
 * forwards them unchanged.
 */
package app.installer;

import kotlin.Unit;
import app.license.ApkStore;
import callbacks.Mapper;
import callbacks.Transformer;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class DownloadWriteFunction extends FunctionReferenceImpl implements Transformer {
	/**
	 * Ref holders are shared objects, so a change made through offsetRef, sizeRef or progress is
	 * seen by everyone else holding the same Ref.
	 */
	public final Ref.LongRef offsetRef;
	public final Ref.LongRef sizeRef;
	public final ApkStore download;
	public final BufferedOutputStream output;
	public final long total;
	public final Ref.IntRef progress;
	public final Mapper listener;

	public DownloadWriteFunction (Ref.LongRef offsetRef, Ref.LongRef sizeRef,
			ApkStore apkStore, BufferedOutputStream bOutputStream,
			long total, Ref.IntRef progress, Mapper listener) {
		// Arity 3 matches the three arguments of transform; the name and signature string describe
		// the referenced write function for the Kotlin reflection machinery.
		super(3, ApkStore.class, "write",
				"fetch$lambda$1$0$write(Lkotlin/jvm/internal/Ref$LongRef;Lkotlin/jvm/internal/Ref$LongRef;Lio/quavero/app/store/StoreDownload;JLjava/io/BufferedOutputStream;JLkotlin/jvm/internal/Ref$IntRef;Lkotlin/jvm/functions/Function1;[BIJ)V",
				0);
		this.offsetRef = offsetRef;
		this.sizeRef = sizeRef;
		download = apkStore;
		output = bOutputStream;
		this.total = total;
		this.progress = progress;
		this.listener = listener;
	}

	@Override
	public final Object transform (Object chunk, Serializable length, Serializable position)
			throws IOException {
		// The chunk must be a byte array and length and position must be Numbers, or the casts
		// throw ClassCastException; Unit is returned because the callback yields no value.
		byte[] buffer = (byte[]) chunk;
		ApkStore.copyChunk(offsetRef, sizeRef, download, output, total,
				progress, listener, buffer,
				((Number) length).intValue(),
				((Number) position).longValue());
		return Unit.INSTANCE;
	}
}
