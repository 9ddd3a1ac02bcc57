// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.ISplitRectInfo.
package com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle;

/** A cell split by diagonal lines from its top-left corner into parts (triangles), each with its text. */
public interface ISplitRectInfo {
	int size();

	TriangleInfo getTriangleInfo(int index);
}
