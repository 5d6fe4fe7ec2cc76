/*
 * Checks that ErrorState's default status, with code 1000, is one kept object until a code is set,
 * and that markHandled always marks the state handled.
 */
package com.tellerio.push.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorStateTest {

    @Test
    public void defaultStatusIsMadeOnceAndKeptUntilACodeIsSet() {
        ErrorState state = new ErrorState();
        StatusInfo first = state.getError();
        assertEquals(1000, first.code);
        // The same instance is required, not just an equal code, so a second default object would
        // fail assertSame.
        assertSame(first, state.getError());
        state.setErrorCode(42);
        assertEquals(42, state.getError().code);
    }

    @Test
    public void markHandledMarksHandledWhateverItsArgument() {
        ErrorState state = new ErrorState();
        assertFalse(state.isHandled());
        state.markHandled(false);
        assertTrue(state.isHandled());
    }
}
