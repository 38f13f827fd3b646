// Stand-in for Udesk core's udesk.core.event.ReflectInvokeMethod (not in the app's udesk/core
// tree; no registry serves it): one event of InvokeEventContainer, with its argument types.
package udesk.core.event;

public class ReflectInvokeMethod {

    private final Class<?>[] parameterTypes;

    public ReflectInvokeMethod(Class<?>[] parameterTypes) {
        this.parameterTypes = parameterTypes.clone();
    }
}
