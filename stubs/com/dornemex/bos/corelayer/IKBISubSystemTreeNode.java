// Stand-in for the platform's class com.dornemex.bos.corelayer.IKBISubSystemTreeNode.
package com.dornemex.bos.corelayer;

public interface IKBISubSystemTreeNode {
}
