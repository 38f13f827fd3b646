// Stand-in for Udesk core's udesk.core.model.MessageInfo (no registry serves it here): only named as an
// event argument type by udesk/core/event/InvokeEventContainer, so the bare type.
package udesk.core.model;

public class MessageInfo {
}
