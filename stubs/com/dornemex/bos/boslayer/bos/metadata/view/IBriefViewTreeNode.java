// Stand-in for the platform's class com.dornemex.bos.boslayer.bos.metadata.view.IBriefViewTreeNode.
package com.dornemex.bos.boslayer.bos.metadata.view;

import com.dornemex.bos.corelayer.IKBISubSystemTreeNode;

public interface IBriefViewTreeNode extends IKBISubSystemTreeNode {
}
