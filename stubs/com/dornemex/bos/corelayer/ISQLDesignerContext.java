// Stand-in for the platform's class com.dornemex.bos.corelayer.ISQLDesignerContext.
package com.dornemex.bos.corelayer;

public interface ISQLDesignerContext {
}
