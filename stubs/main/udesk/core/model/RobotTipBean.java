// Stand-in for Udesk core's udesk.core.model.RobotTipBean (no registry serves it here): only its
// nested ListBean is named, as an event argument type by udesk/core/event/InvokeEventContainer.
package udesk.core.model;

public class RobotTipBean {

    public static class ListBean {
    }
}
