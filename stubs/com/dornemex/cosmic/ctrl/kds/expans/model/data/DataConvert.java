// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.DataConvert.
package com.dornemex.cosmic.ctrl.kds.expans.model.data;

import java.io.Serializable;
import java.math.BigDecimal;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

public class DataConvert {
	private DataConvert() {
	}

	public interface IDataConvert extends Serializable {
		Variant convertObject(Object data);
	}

	// dataType: the engine's type code of a column (ExtColumn); 1-5 and 11 are numbers
	public static IDataConvert getConvert(int dataType) {
		switch (dataType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 11:
			return data -> {
				if (data == null) {
					return Variant.nullVariant;
				}
				if (data instanceof Number && !(data instanceof BigDecimal)) {
					return new Variant(new BigDecimal(data.toString()));
				}
				return new Variant(data);
			};
		default:
			return data -> data == null ? Variant.nullVariant : new Variant(data);
		}
	}

	public static IDataConvert[] getConvertArray(ExtDataSet dataSet) {
		int n = dataSet.getColumnCount();
		IDataConvert[] converts = new IDataConvert[n];
		for (int i = 0; i < n; i++) {
			converts[i] = getConvert(dataSet.getColumn(i).getDataType());
		}
		return converts;
	}
}
