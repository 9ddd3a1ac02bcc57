// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.io.htm.explorer.AbstractHyperLinkHelper.
package com.dornemex.cosmic.ctrl.kds.io.htm.explorer;

public abstract class AbstractHyperLinkHelper {
}
