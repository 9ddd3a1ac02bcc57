// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;

public class SortedAttributeSpanArray implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<AttributeSpan> spans = new ArrayList<>();

	public static class AttributeSpan implements Serializable {
		private static final long serialVersionUID = 1L;
		private int start;
		private int end;
		private int length;
		private boolean visible = true;
		private boolean collapse;
		private int outlineGroupLevel;
		private Style style;

		public AttributeSpan(int start, int end, int length) {
			this.start = start;
			this.end = end;
			this.length = length;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public boolean contains(int index) {
			return index >= start && index <= end;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isCollapse() {
			return collapse;
		}

		public void setCollapse(boolean collapse) {
			this.collapse = collapse;
		}

		public int getOutlineGroupLevel() {
			return outlineGroupLevel;
		}

		public void setOutlineGroupLevel(int outlineGroupLevel) {
			this.outlineGroupLevel = outlineGroupLevel;
		}

		public Style getStyle() {
			return style;
		}

		public void setStyle(Style style) {
			this.style = style;
		}
	}

	public int size() {
		return spans.size();
	}

	public AttributeSpan getAttributeSpan(int index) {
		return index >= 0 && index < spans.size() ? spans.get(index) : null;
	}

	public AttributeSpan getSpan(int index) {
		return getAttributeSpan(index);
	}

	public int searchSpan(int position) {
		for (int i = 0; i < spans.size(); i++) {
			AttributeSpan s = spans.get(i);
			if (s.contains(position)) {
				return i;
			}
			if (s.start > position) {
				return -(i + 1);
			}
		}
		return -(spans.size() + 1);
	}

	public void add(AttributeSpan span) {
		int i = 0;
		while (i < spans.size() && spans.get(i).start < span.start) {
			i++;
		}
		spans.add(i, span);
	}

	int getMaxIndex() {
		return spans.isEmpty() ? -1 : spans.get(spans.size() - 1).end;
	}

	void removeIndexes(int[] removed) {
		if (removed == null || removed.length == 0) {
			return;
		}
		int[] sorted = removed.clone();
		Arrays.sort(sorted);
		List<AttributeSpan> kept = new ArrayList<>();
		for (AttributeSpan s : spans) {
			int inside = 0;
			int below = 0;
			for (int r : sorted) {
				if (r < s.start) {
					below++;
				} else if (r <= s.end) {
					inside++;
				}
			}
			int newStart = s.start - below;
			int newEnd = s.end - below - inside;
			if (newEnd >= newStart) {
				s.start = newStart;
				s.end = newEnd;
				kept.add(s);
			}
		}
		spans.clear();
		spans.addAll(kept);
	}
}
