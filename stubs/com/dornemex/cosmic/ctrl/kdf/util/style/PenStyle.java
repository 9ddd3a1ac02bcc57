// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.PenStyle.
package com.dornemex.cosmic.ctrl.kdf.util.style;

public enum PenStyle {
	PS_NULL, PS_SOLID, PS_DOT, PS_CONTINUOUS, PS_DASH, PS_DASHDOT, PS_DASHDOTDOT;
}
