// Stand-in for AndEngine's MultiTouchException: multi-touch is not available.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MultiTouchException() {
		super("Multi-touch is not supported.");
	}
}
