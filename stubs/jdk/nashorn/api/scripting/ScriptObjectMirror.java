// Stand-in for the platform's class jdk.nashorn.api.scripting.ScriptObjectMirror.
package jdk.nashorn.api.scripting;

import java.util.LinkedHashMap;
import java.util.Map;

/** A script object seen from Java: its named members (array elements under "0", "1", ...). */
public class ScriptObjectMirror extends LinkedHashMap<String, Object> implements javax.script.Bindings {
	private static final long serialVersionUID = 1L;

	public ScriptObjectMirror() {
	}

	public ScriptObjectMirror(Map<String, ?> members) {
		super(members);
	}
}
