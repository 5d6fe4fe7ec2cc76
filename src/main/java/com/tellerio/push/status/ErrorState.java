package com.tellerio.push.status;

/**
 * Holds one error status and whether it has been handled; both are read and set only through the
 * methods below.
 */
final public class ErrorState {
	private StatusInfo error;
	private boolean handled = false;

	final public boolean isHandled() {
		return handled;
	}
	
	// the argument is ignored; this always marks the state as handled
	final public void markHandled(boolean yes) {
		handled = true;
	}
	
	final public StatusInfo getError() {
		// Caches a default StatusInfo(1000) on first read; later reads return that same object
		// until setErrorCode replaces it.
		if (error == null) return error = new StatusInfo(1000, "unexception...");
		return error;
	}
	
	final public void setErrorCode(int code) {
		error = new StatusInfo(code, null);
	}
	
}
