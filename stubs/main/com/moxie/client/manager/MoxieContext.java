// Stand-in for the Moxie SDK's com.moxie.client.manager.MoxieContext: the SDK screen that a
// callback closes; there is no screen, so finish only records the call.
package com.moxie.client.manager;

public class MoxieContext {
    private boolean finished;

    public void finish() { finished = true; }
    public boolean isFinished() { return finished; }
}
