// Stand-in for the cloud-SIM engine's framework singleton (a Kotlin object in the engine module).
package com.ixvonia.refact;

import com.ixvonia.refact.access.ui.CoreService;

public final class Framework {

    public static final Framework INSTANCE = new Framework();

    private Framework() {
    }

    /** Stops a running cloud SIM and clears the engine's in-memory state. */
    public final void reset() {
        CoreService.resetEngine();
    }
}
