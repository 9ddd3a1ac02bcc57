/*
 * Loads formula function providers described by a configuration fetched from the fi/bcm
 * CalculateMsService, and registers them on a spreadsheet's function manager or register. Both
 * overloads take the same steps: fetch the JSON, parse it into FormulaConfig objects, build
 * provider instances, hand each one the FIParam list loaded from the book, and add it. Any
 * exception along the way is logged as a warning and swallowed, so providers added before the
 * failure stay registered and later ones are skipped.
 */
package com.dornemex.eas.rpts.ctrlreport.util;

import com.google.gson.reflect.TypeToken;
import com.dornemex.bos.datawizard.edd.ctrlreport.util.fi.FIParam;
import com.dornemex.bos.datawizard.edd.ctrlreport.util.fi.FIParamIO;
import com.dornemex.bos.extreport.common.model.formual.FormulaConfig;
import com.dornemex.bos.extreport.formula.FunctionProviderDefinition;
import com.dornemex.bos.json.JSONUtils;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.kds.impl.FunctionRegister;
import com.dornemex.cosmic.ctrl.kds.impl.SpreadContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.FunctionManager;

import java.lang.reflect.Type;
import java.util.List;

import kd.bos.mservice.extreport.runtime.domain.WebBaseExtReportFunctionProvider;
import kd.bos.servicehelper.DispatchServiceHelper;

public class ExtEASFusionUtil {

    /**
     * Variant for a Book, registering on the FunctionManager from its dependencies.
     */
    public static void capacitateFiCalculation(Book book) {
        LogUtil.info("qing ext report formular capacitation invoked ");
        FunctionManager fm = book.getDeps().getFunctionManager();
        try {
            String jsonFormulaConfig = (String) DispatchServiceHelper.invokeBizService("fi", "bcm", "CalculateMsService", "getFormulaConfig");
            // Builds the Type of FormulaConfig[] so the JSON array is parsed into a typed array.
            final Type type = TypeToken.getArray(TypeToken.get(FormulaConfig.class).getType()).getType();
            FormulaConfig[] arrFormulaObjs = (FormulaConfig[]) JSONUtils.convertJsonToObject(null, jsonFormulaConfig, type);

            FunctionProviderDefinition providerDefinition = new FunctionProviderDefinition(WebBaseExtReportFunctionProvider.class);
            List<Object> allProviders = providerDefinition.defineFunctionProviderInstance(arrFormulaObjs);
            // One FIParam list is loaded per call, and the same list is set on every provider.
            List<FIParam> fiParams = FIParamIO.load(book);
            for (Object provider : allProviders) {
                // Each provider is expected to be a WebBaseExtReportFunctionProvider; any other
                // type raises ClassCastException, which the catch below turns into a warning.
                WebBaseExtReportFunctionProvider functionProvider = (WebBaseExtReportFunctionProvider) provider;
                functionProvider.setFiParams(fiParams);

                fm.addFunctionProvider(provider, false);
            }
        } catch (Exception e) {
            // The exception is not rethrown, so callers get no signal beyond the log entry.
            LogUtil.warn("财务计算函数提供者加载失败!");
        }
    }

    /**
     * Same steps as the Book variant, but registers on the context's FunctionRegister and loads
     * the FIParams from the context's book.
     */
    public static void capacitateFiCalculation(SpreadContext context) {
        LogUtil.info("qing ext report formular capacitation invoked ");
        FunctionRegister fr = context.getFunctionRegister();
        try {
            String jsonFormulaConfig = (String) DispatchServiceHelper.invokeBizService("fi", "bcm", "CalculateMsService", "getFormulaConfig");
            final Type type = TypeToken.getArray(TypeToken.get(FormulaConfig.class).getType()).getType();
            FormulaConfig[] arrFormulaObjs = (FormulaConfig[]) JSONUtils.convertJsonToObject(null, jsonFormulaConfig, type);

            FunctionProviderDefinition providerDefinition = new FunctionProviderDefinition(WebBaseExtReportFunctionProvider.class);
            List<Object> allProviders = providerDefinition.defineFunctionProviderInstance(arrFormulaObjs);
            List<FIParam> fiParams = FIParamIO.load(context.getBook());
            for (Object provider : allProviders) {
                WebBaseExtReportFunctionProvider functionProvider = (WebBaseExtReportFunctionProvider) provider;
                functionProvider.setFiParams(fiParams);

                fr.addFunctionProvider(provider, false);
            }
        } catch (Exception e) {
            LogUtil.warn("财务计算函数提供者加载失败!");
        }
    }

}
