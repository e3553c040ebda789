package com.lorrelio.android.core;

/**
 *
 * XIS id generator
 * This is a thread-safe id generator
 */
public class XISIDGenerator {
	private int idGenerator = 0;

	/**
	 * Pre-increment, so the first id is 1; synchronized keeps ids unique across threads.
	 */
	public synchronized int generateId() {
		return ++this.idGenerator;
	}
}
