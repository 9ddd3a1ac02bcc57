// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.model.rhino.QingScriptableObject.
package com.dornemex.bos.qing.common.jsengine.model.rhino;

public class QingScriptableObject {
}
