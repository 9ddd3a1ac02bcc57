// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.expr.Expr.
package com.dornemex.cosmic.ctrl.kds.model.expr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.ICalculable;
import com.dornemex.cosmic.ctrl.kds.model.struct.Range;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

// Holds an expression's text; it knows literals and cell references and does not compute formulas.
public class Expr implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String text;
	private final Sheet sheet;

	public static class Value implements IExprNode, Serializable {
		private static final long serialVersionUID = 1L;
		private final Variant variant;

		public Value(Variant variant) {
			this.variant = variant;
		}

		@Override
		public Variant getVariant() {
			return variant;
		}
	}

	public static class Params implements Serializable {
		private static final long serialVersionUID = 1L;
		private final IExprNode[] nodes;

		public Params(IExprNode[] nodes) {
			this.nodes = nodes;
		}

		public IExprNode[] getNodes() {
			return nodes;
		}
	}

	public Expr(String text, Sheet sheet) {
		this.text = text == null ? "" : text.trim();
		this.sheet = sheet;
	}

	public String getText() {
		return text;
	}

	private String body() {
		return text.startsWith("=") ? text.substring(1).trim() : text;
	}

	public boolean isSyntaxError() {
		return body().isEmpty();
	}

	private List<CellBlock> blocks() {
		List<CellBlock> list = new ArrayList<>();
		if (sheet == null || body().isEmpty() || literal() != null) {
			return list;
		}
		Range range = sheet.getRange(body());
		for (int i = 0; i < range.size(); i++) {
			list.add(range.getBlock(i));
		}
		return list;
	}

	public boolean hasCellBlock() {
		return !blocks().isEmpty();
	}

	public Params getExprParams() {
		return new Params(blocks().toArray(new IExprNode[0]));
	}

	private Variant literal() {
		String b = body();
		if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
			return new Variant(b.substring(1, b.length() - 1));
		}
		if ("TRUE".equalsIgnoreCase(b) || "FALSE".equalsIgnoreCase(b)) {
			return new Variant(Boolean.parseBoolean(b.toLowerCase()));
		}
		try {
			return new Variant(new BigDecimal(b));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public IExprNode execute(ExprContext ctx, ICalculable target) {
		Variant lit = literal();
		if (lit != null) {
			return new Value(lit);
		}
		List<CellBlock> list = blocks();
		if (list.size() == 1) {
			return new Value(new Variant(list.get(0)));
		}
		return new Value(Variant.nullVariant);
	}

	@Override
	public String toString() {
		return text;
	}
}
