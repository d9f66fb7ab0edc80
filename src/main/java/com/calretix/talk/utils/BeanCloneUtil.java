/*
 * Deep-copies an object by writing it to an in-memory object stream and reading it back. The copy
 * shares no references with src.
 */
package com.calretix.talk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 描述：利用序列化机制对object的clone
 */
public abstract class BeanCloneUtil {
	/**
	 * clone apply {@link ObjectOutputStream} and {@link ObjectInputStream}
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cloneTo(final T src) throws RuntimeException {

		final ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {
			out = new ObjectOutputStream(memoryBuffer);
			// src and every object it reaches must be Serializable. Otherwise the resulting
			// exception is wrapped in a RuntimeException. A null src comes back as null.
			out.writeObject(src);
			out.flush();

			in = new ObjectInputStream(new ByteArrayInputStream(memoryBuffer
					.toByteArray()));

			// Deserialize the copy
			final T dist = (T) in.readObject();
			return dist;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Both streams are closed whether the copy succeeded or failed.
			if (out != null)
				try {
					out.close();
				} catch (final IOException e) {
					throw new RuntimeException(e);
				}

			if (in != null)
				try {
					in.close();
				} catch (final IOException e) {
					throw new RuntimeException(e);
				}
		}
	}
}
