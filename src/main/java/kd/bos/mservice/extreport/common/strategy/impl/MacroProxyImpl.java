/*
 * Gives the report core access to macros by forwarding each call to an ExtMacroService, created on
 * first use from the stored context, transaction manager and executor. Most methods pass their
 * arguments through untouched. The preview call first maps the extended macro type onto the
 * platform MacroType, and the list call unwraps the list held in the service's result object.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IMacroProxy;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroListVO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroType;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroVO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtPreviewData;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.macro.model.MacroType;

import java.util.List;

import kd.bos.mservice.extreport.designer.ExtMacroService;

public class MacroProxyImpl implements IMacroProxy {


    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    /**
     * Null until getMacroService first runs; after that it is shared by every call on this proxy.
     */
    private ExtMacroService extMacroService;


    public MacroProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }


    /**
     * The constructor arguments are captured at construction but used only here, when the service
     * is first built.
     */
    private ExtMacroService getMacroService() {
        if (extMacroService == null) {
            extMacroService = new ExtMacroService(qingContext, tx, dbExcuter);
        }
        return extMacroService;
    }

    /**
     * Returns only the list held inside the service's ExtMacroListVO and drops the wrapper object.
     */
    public List<ExtMacroVO> loadAllMacros() throws ExtMacroException {
        ExtMacroListVO extMacroListVO = getMacroService().loadAllMacros();
        return extMacroListVO.getExtMacroList();
    }


    @Override
    public ExtPreviewData loadPreviewMacroValue(String macroId, ExtMacroType macroType) throws ExtMacroException {
        return getMacroService().loadPreviewMacroValue(macroId, parseExtMacroType(macroType));
    }

    @Override
    public List<String> getMacroFieldsByUid(String macroUid) throws ExtMacroException {
        return getMacroService().getMacroFieldsByUid(macroUid);
    }

    @Override
    public ExtMacroValue loadMacroValuesByUid(String macroUid, int limitRows) throws ExtMacroException {
        // limitRows is forwarded unchanged; the service decides how it bounds the returned values.
        return getMacroService().loadMacroValuesByUid(macroUid, limitRows);
    }

    @Override
    public ExtMacroValue loadFirstFieldMacroValues(String macroUid, int limitRows) throws ExtMacroException {
        return getMacroService().loadFirstFieldMacroValues(macroUid, limitRows);
    }

    @Override
    public ExtMacroValue loadMacroValuesByFieldNames(String macroUid, List<String> fieldNames, int limitRows) throws ExtMacroException {
        // fieldNames and limitRows pass straight through to the service.
        return getMacroService().loadMacroValuesByFieldNames(macroUid, fieldNames, limitRows);
    }


    /**
     * SQL maps to SQL and FORMULA maps to FORMULA. Any other value, including null, falls back to
     * SQL, so a null macroType fails both equality checks and is previewed as an SQL macro.
     */
    private MacroType parseExtMacroType(ExtMacroType macroType) {
        if (ExtMacroType.SQL == macroType) {
            return MacroType.SQL;
        } else if (ExtMacroType.FORMULA == macroType) {
            return MacroType.FORMULA;
        } else {
            return MacroType.SQL;
        }
    }


}
