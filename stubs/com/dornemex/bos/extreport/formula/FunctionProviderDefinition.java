// Stand-in for the platform's class com.dornemex.bos.extreport.formula.FunctionProviderDefinition.
package com.dornemex.bos.extreport.formula;

import java.util.ArrayList;
import java.util.List;

import com.dornemex.bos.extreport.common.model.formual.FormulaConfig;

// Creates a provider of the named class for each formula config.
public class FunctionProviderDefinition {
	private final Class<? extends AbstractExtReportFunctionProvider> providerClass;

	public FunctionProviderDefinition(Class<? extends AbstractExtReportFunctionProvider> providerClass) {
		this.providerClass = providerClass;
	}

	public List<Object> defineFunctionProviderInstance(FormulaConfig[] configs) {
		List<Object> providers = new ArrayList<>();
		if (configs == null) {
			return providers;
		}
		for (FormulaConfig config : configs) {
			try {
				AbstractExtReportFunctionProvider provider = providerClass.getDeclaredConstructor().newInstance();
				provider.setFormulaConfig(config);
				providers.add(provider);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create function provider " + providerClass.getName(), e);
			}
		}
		return providers;
	}
}
