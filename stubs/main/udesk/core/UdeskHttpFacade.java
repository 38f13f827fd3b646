// Stand-in for Udesk core's udesk.core.UdeskHttpFacade (not in the app's udesk/core tree; no
// registry serves it): the udesk/core HTTP callbacks only keep a reference to it, so the
// stand-in is the bare type (no Udesk server is reached).
package udesk.core;

public class UdeskHttpFacade {
}
