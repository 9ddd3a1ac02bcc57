/*
 * Exposes the system variables listed by VarAdapter in two forms. One is descriptors typed STRING
 * or LIST; the other is string values read from the injected context. Collection-typed variables
 * are flattened into pipe-joined text. setQingContext must be called before either value method,
 * since both read the context field.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.framework.sysvar.vo.SystemVariant;
import com.dornemex.bos.framework.sysvar.vo.SystemVariantDataType;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.designer.var.SystemVar;
import kd.bos.mservice.extreport.designer.var.VarAdapter;

public class SysVarService implements IQingContextable {

	private QingContext qingContext;


	@Override
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	/**
	 * A variable whose type is a collection is described as LIST; every other variable is
	 * described as STRING.
	 */
	public List<SystemVariant> getSysVars() {
		List<SystemVariant> vars = new ArrayList<>(1);
		for (SystemVar var : VarAdapter.getSystemVars()) {
			SystemVarType varType = var.getSystemVarType();
			SystemVariantDataType dataType = SystemVariantDataType.STRING;
			if (varType.isCollectionType()) {
				dataType = SystemVariantDataType.LIST;
			}
			vars.add(new SystemVariant(var.getName(), var.getAlias(), dataType));
		}
		return vars;
	}

	/**
	 * Joins the non-null elements with '|', writing the separator only between written values. For
	 * example, [1, null, 2] gives "1|2", an empty collection gives "" and a null collection gives
	 * null.
	 */
	public static String parseCollectionToString(Collection<Object> values) {
		if (values != null) {
			StringBuilder sb = new StringBuilder();
			for (Object v : values) {
				if (v != null) {
					if (sb.length() > 0) {
						sb.append('|');
					}
					sb.append(v.toString());
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Linear search by exact name; the first match decides the result. An unknown name, or a null
	 * name, returns null.
	 */
	public String getSysVarStringValue(String varName) {
		String sysVarValue;
		for (SystemVar var : VarAdapter.getSystemVars()) {
			if (var.getName().equals(varName)) {
				SystemVarType varType = var.getSystemVarType();
				if (varType.isCollectionType()) {
					// Unchecked cast: a collection-typed variable is expected to yield a
					// Collection from the context.
					Collection<Object> values = (Collection<Object>) qingContext.getSystemVar(varType);
					sysVarValue = SysVarService.parseCollectionToString(values);
				} else {
					sysVarValue = qingContext.getSystemVarStringValue(varType);
				}
				return sysVarValue;
			}
		}
		return null;
	}

	/**
	 * Keys the values by variable name; if two variables shared a name, the later one would
	 * overwrite the earlier.
	 */
	public Map<String, String> getSysVarStringValues() {
		Map<String, String> sysVarStringValues = new HashMap<>(VarAdapter.getSystemVars().length);
		for (SystemVar var : VarAdapter.getSystemVars()) {
			SystemVarType varType = var.getSystemVarType();
			if (varType.isCollectionType()) {
				Collection<Object> values = (Collection<Object>) qingContext.getSystemVar(varType);
				sysVarStringValues.put(var.getName(), SysVarService.parseCollectionToString(values));
			} else {
				sysVarStringValues.put(var.getName(), qingContext.getSystemVarStringValue(varType));
			}
		}
		return sysVarStringValues;
	}
}
