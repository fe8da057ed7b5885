/*
 * Unchecked exception for a null context, carrying either a fixed message or a wrapped cause.
 */
package app.core;

public final class ContextNullException extends RuntimeException {
	public ContextNullException() {
		super("Context cannot be null");
	}
	public ContextNullException(Throwable e) {
		super(e);
	}
}
