// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.mock.Document.
package com.dornemex.bos.qing.common.jsengine.mock;

public class Document {
}
