// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.util.KDSDataOutputStream.
package com.dornemex.cosmic.ctrl.kds.util;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class KDSDataOutputStream extends DataOutputStream {
	public KDSDataOutputStream(OutputStream out) {
		super(out);
	}
}
