/*
 * Serves macro queries for the report designer. It loads macro definitions and values through a
 * macro manage domain and through per-type domains, then copies the internal models (Macro,
 * MacroValue, PreviewData) into Ext view objects. The context, transaction manager and executor
 * come from the constructor or the setters, and each domain this service creates shares them.
 * Value lookups first load the macro by uid and pass it through checkMacro, so a missing or
 * unusable macro fails with a specific ExtMacroException before any value query runs. Other
 * failures are rewrapped, and two SQL error codes are mapped to a permission error.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroListVO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroType;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroVO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValueType;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtPreviewData;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.macro.domain.AbstractMacroDomain;
import com.dornemex.bos.qing.macro.domain.MacroCommonDomain;
import com.dornemex.bos.qing.macro.domain.MacroDomainRegister;
import com.dornemex.bos.qing.macro.domain.MacroManageDomain;
import com.dornemex.bos.qing.macro.exception.QingMacroException;
import com.dornemex.bos.qing.macro.model.MacroStatus;
import com.dornemex.bos.qing.macro.model.MacroType;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.macro.model.vo.MacroValue;
import com.dornemex.bos.qing.macro.model.vo.PreviewData;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExtMacroService implements IQingContextable, IDBAccessable {
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private MacroManageDomain macroManageDomain;
    private MacroCommonDomain macroCommonDomain;

    /**
     * The no-arg form leaves the context, tx and executor null, so the setters must run before the
     * first call that builds a domain.
     */
    public ExtMacroService() {
    };

    public ExtMacroService(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
    }

    /**
     * Looks up the domain for a macro type in the register on every call and does not cache it,
     * passing this service's executor, tx and context. Register failures are rewrapped, so callers
     * only handle ExtMacroException.
     */
    private AbstractMacroDomain getMacroDomain(MacroType macroType) throws ExtMacroException {
        try {
            AbstractMacroDomain manageDomain = MacroDomainRegister.getMacroDomain(macroType, dbExcuter, tx, qingContext);
            return manageDomain;
        } catch (QingMacroException e) {
            throw new ExtMacroException(e);
        }
    }

    /**
     * Built on the first call with the executor, context and tx held at that moment; setters
     * called afterwards do not reach the cached domain.
     */
    private MacroManageDomain getMacroManageDomain() {
        if (macroManageDomain == null) {
            macroManageDomain = new MacroManageDomain(dbExcuter, qingContext, tx);
        }
        return macroManageDomain;
    }

    /**
     * Same lazy pattern, but built with only the executor and context; no transaction manager is
     * passed.
     */
    private MacroCommonDomain getMacroCommonDomain() {
        if (macroCommonDomain == null) {
            macroCommonDomain = new MacroCommonDomain(dbExcuter, qingContext);
        }
        return macroCommonDomain;
    }

    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    /**
     * 查询所有的宏
     */
    public ExtMacroListVO loadAllMacros() throws ExtMacroException {

        // Any failure, including one raised while converting, is wrapped whole as an
        // ExtMacroException.
        try {
            List<Macro> macroList = getMacroManageDomain().loadAllMacros();
            ExtMacroListVO extMacroListVO = new ExtMacroListVO();
            extMacroListVO.setExtMacroList(parseMacroVO(macroList));
            return extMacroListVO;
        } catch (Exception e) {
            throw new ExtMacroException(e);
        }
    }

    /**
     * 查询一个宏的所有值
     */
    public ExtPreviewData loadPreviewMacroValue(String macroId, MacroType macroType) throws ExtMacroException {
        try {
            PreviewData previewData = getMacroManageDomain().getPreviewDataByID(macroId, macroType);
            return parseToMacroPreviewData(previewData);
        } catch (Exception e) {
            // The full exception is only logged; the generic exception gets e.getCause(), so a
            // failure without a cause reaches it with a null cause.
            LogUtil.error("loadPreviewMacroValue error", e);
            throw ExtMacroException.newGenericMacroException(macroId, e.getCause());
        }
    }

    /**
     * A null source gives an empty ExtPreviewData with no count, fields or rows set; otherwise it
     * is converted row by row.
     */
    private ExtPreviewData parseToMacroPreviewData(PreviewData previewData) {
        ExtPreviewData extPreviewData = new ExtPreviewData();
        if (previewData == null) {
            return extPreviewData;
        }
        List<PreviewData.Row> rows = previewData.getRows();
        List<ExtPreviewData.Row> extRowList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(rows)) {
            for (PreviewData.Row row : rows) {
                ExtPreviewData.Row extRow = new ExtPreviewData.Row();
                List<PreviewData.Column> columns = row.getColumns();
                // Rows whose column list is null are dropped, so the output can hold fewer rows
                // than the source. For example, three source rows where the second has no columns
                // give two ext rows, while totalRowCount is still taken from the source.
                if (columns == null) {
                    continue;
                }
                // Only each column's value is carried over, and columns keep their source order.
                List<ExtPreviewData.Column> extColumnList = new ArrayList<>(columns.size());
                for (PreviewData.Column column : columns) {
                    ExtPreviewData.Column extColumn = new ExtPreviewData.Column();
                    extColumn.setValue(column.getValue());
                    extColumnList.add(extColumn);
                }
                extRow.setColumns(extColumnList);
                extRowList.add(extRow);
            }
        }

        // The count, fields and no-permission index are taken from the source as they are, even
        // when no rows were converted.
        extPreviewData.setTotalRowCount(previewData.getTotalRowCount());
        extPreviewData.setRows(extRowList);
        extPreviewData.setFields(previewData.getFields());
        extPreviewData.setNoPermFieldIndex(previewData.getNoPermFieldIndex());
        return extPreviewData;
    }

    /**
     * Returns an empty list for null or empty input. Only AVAILABLE and PROPERTY_ABNORMAL macros
     * are kept; for example, five macros of which one is DB_NOT_EXIST give four VOs.
     */
    private List<ExtMacroVO> parseMacroVO(List<? extends Macro> macroList) {
        if (CollectionUtils.isEmpty(macroList)) {
            return new ArrayList<>();
        }
        List<ExtMacroVO> extMacroList = new ArrayList<>(macroList.size());
        for (Macro macro : macroList) {
            //仅执行状态可用
            if (!(MacroStatus.AVAILABLE == macro.getMacroStatus() || MacroStatus.PROPERTY_ABNORMAL == macro.getMacroStatus())) {
                continue;
            }
            ExtMacroVO extMacro = new ExtMacroVO();
            extMacro.setCreateTime(macro.getCreateTime());
            extMacro.setCreatorId(macro.getCreatorId());
            extMacro.setName(macro.getName());
            extMacro.setType(parseMacroType2Ext(macro.getType()));
            extMacro.setDesc(macro.getDesc());
            extMacro.setUid(macro.getUid());
            extMacro.setFid(macro.getFid());
            // A multi-valued macro maps to MULTIPLE; every other macro maps to SINGLE.
            ExtMacroValueType valueType = macro.isMultiValued() ? ExtMacroValueType.MULTIPLE : ExtMacroValueType.SINGLE;
            extMacro.setValueType(valueType);
            extMacroList.add(extMacro);
        }
        return extMacroList;
    }

    /**
     * Any type other than SQL, FORMULA or ENTITY, including null, falls back to ExtMacroType.SQL.
     */
    private ExtMacroType parseMacroType2Ext(MacroType macroType) {
        if (MacroType.SQL == macroType) {
            return ExtMacroType.SQL;
        }
        if (MacroType.FORMULA == macroType) {
            return ExtMacroType.FORMULA;
        }
        if (MacroType.ENTITY == macroType) {
            return ExtMacroType.ENTITY;
        }
        return ExtMacroType.SQL;
    }

    /**
     * 查询宏中包含的字段
     */
    public List<String> getMacroFieldsByUid(String macroUid) throws ExtMacroException {
        try {
            // Loads the macro by uid and checks its status, then asks the domain for the macro's
            // own type for its field names.
            Macro macro = getMacroManageDomain().loadMacrosByUid(macroUid);
            checkMacro(macro, macroUid);
            List<String> macroFields = getMacroDomain(macro.getType()).getMacroFieldsByUid(macro);
            return macroFields;
        } catch (ExtMacroException ex) {
            //throw macro exception directly
            throw ex;
        } catch (Exception e) {
            LogUtil.error("getMacroFieldsByUid error", e);
            // As in loadPreviewMacroValue, only the cause of the caught exception is passed on.
            throw ExtMacroException.newGenericMacroException(macroUid, e.getCause());
        }
    }

    /**
     * 查询宏中第一个字段的值
     */
    public ExtMacroValue loadFirstFieldMacroValues(String macroUid, int limitRows) throws ExtMacroException {
        // Same flow as loadMacroValues, except the type domain returns only the first field's
        // values, up to limitRows rows.
        try {
            Macro macro = getMacroManageDomain().loadMacrosByUid(macroUid);
            checkMacro(macro, macroUid);

            MacroValue macroValue = getMacroDomain(macro.getType()).getMacroFirstFieldValue(macro.getFid(), limitRows);
            ExtMacroValue extMacroValue = new ExtMacroValue();
            extMacroValue.setMacroUid(macroUid);
            // A null result, or one without column names, gives empty name and value lists and
            // leaves the no-permission index unset, so callers get empty lists here rather than
            // null.
            if (macroValue == null || CollectionUtils.isEmpty(macroValue.getColumnNames())) {
                extMacroValue.setAllColumnNames(new ArrayList<>(1));
                extMacroValue.setAllColumnValues(new ArrayList<>(1));
            } else {
                extMacroValue.setNoPermFieldIndex(macroValue.getNoPermFieldIndex());
                extMacroValue.setAllColumnNames(macroValue.getColumnNames());
                extMacroValue.setAllColumnValues(macroValue.getColumnValues());
            }
            return extMacroValue;
        } catch (ExtMacroException ex) {
            throw ex;
        } catch (Exception e) {
            // Looks at the cause of the caught exception. An SQLException whose vendor code is
            // 1089 or 1067 becomes a super-query permission error; anything else, including a null
            // cause, becomes the generic macro error.
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                int errorCode = ((SQLException) cause).getErrorCode();
                if (errorCode == 1089 || errorCode == 1067) {
                    throw ExtMacroException.newSuperQueryPermissionMacroException(macroUid);
                }
            }
            throw ExtMacroException.newGenericMacroException(macroUid, cause);
        }
    }

    /**
     * 通过宏fields查询宏值，确定顺序情况
     */
    public ExtMacroValue loadMacroValuesByFieldNames(String macroUid, List<String> filedNames, int limitRows) throws ExtMacroException {
        // Null or empty field names return an empty result without loading the macro, so an
        // unknown uid is not reported on this path.
        if (CollectionUtils.isEmpty(filedNames)) {
            ExtMacroValue extMacroValue = new ExtMacroValue();
            extMacroValue.setMacroUid(macroUid);
            extMacroValue.setAllColumnNames(new ArrayList<>(1));
            extMacroValue.setAllColumnValues(new ArrayList<>(1));
            return extMacroValue;
        }
        ExtMacroValue extMacroValue = loadMacroValues(macroUid, filedNames, limitRows);
        List<String> allColumnNames = extMacroValue.getAllColumnNames();
        // Each requested name must appear among the returned column names, and the first missing
        // one throws. Requesting ["a","b"] when the columns are ["a"] throws for "b", and an empty
        // column list fails on the first name. Extra returned columns are allowed.
        for (String filedName : filedNames) {
            if (CollectionUtils.isEmpty(allColumnNames) || !allColumnNames.contains(filedName)) {
                //抛出一个宏字段中不包含请求字段的异常
                throw ExtMacroException.newNonFieldMacroException(macroUid, filedName);
            }
        }
        return extMacroValue;
    }

    /**
     * 查询一个宏的所有值
     */
    public ExtMacroValue loadMacroValuesByUid(String macroUid, int limitRows) throws ExtMacroException {
        // Passes null field names through to the type domain's execute call.
        ExtMacroValue extMacroValue = loadMacroValues(macroUid, null, limitRows);
        return extMacroValue;
    }

    /**
     * Shared by both value loaders. It loads the macro by uid, checks its status, runs it through
     * the type domain with the optional field list and row limit, then copies the names, values
     * and no-permission index into an ExtMacroValue; its error mapping matches
     * loadFirstFieldMacroValues.
     */
    private ExtMacroValue loadMacroValues(String macroUid, List<String> filedNames, int limitRows) throws ExtMacroException {
        try {
            Macro macro = getMacroManageDomain().loadMacrosByUid(macroUid);
            checkMacro(macro, macroUid);

            MacroValue macroValue = getMacroDomain(macro.getType()).getMacroExecuteResult(macro.getFid(), filedNames, limitRows);
            ExtMacroValue extMacroValue = new ExtMacroValue();
            extMacroValue.setMacroUid(macroUid);
            if (macroValue == null || CollectionUtils.isEmpty(macroValue.getColumnNames())) {
                extMacroValue.setAllColumnNames(new ArrayList<>(1));
                extMacroValue.setAllColumnValues(new ArrayList<>(1));
            } else {
                extMacroValue.setNoPermFieldIndex(macroValue.getNoPermFieldIndex());
                extMacroValue.setAllColumnNames(macroValue.getColumnNames());
                extMacroValue.setAllColumnValues(macroValue.getColumnValues());
            }
            return extMacroValue;
        } catch (ExtMacroException ex) {
            throw ex;
        } catch (Exception e) {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                int errorCode = ((SQLException) cause).getErrorCode();
                if (errorCode == 1089 || errorCode == 1067) {
                    throw ExtMacroException.newSuperQueryPermissionMacroException(macroUid);
                }
            }
            throw ExtMacroException.newGenericMacroException(macroUid, cause);
        }
    }

    /**
     * Throws for a null macro and for each status listed below, while any other status, such as
     * AVAILABLE, returns normally. A null status makes the enum switch throw NullPointerException,
     * which the callers' catch blocks turn into a generic macro error.
     */
    private void checkMacro(Macro macro, String macroUid) throws ExtMacroException {
        if (macro == null) {
            throw ExtMacroException.newNonExisitMacroException(macroUid);
        }
        MacroStatus macroStatus = macro.getMacroStatus();
        switch (macroStatus) {
            case DB_NOT_EXIST:
                //宏载入数据连接不存在
                throw ExtMacroException.newNonDataSetMacroException(macroUid);
            case WITHOUT_DB_PERMISSION:
                //宏所使用的数据连接无权限
                throw ExtMacroException.newNoPermissionDataSetMacroException(macroUid, macro.getModifierName());
            case WITHOUT_DB_CENTER_PERMISSION:
                //宏所使用的数据源无权限：数据中心无权限
                throw ExtMacroException.newNoDBCenterPermissionMacroException(macroUid, macro.getModifierName());
            // These four data-center application states all lead to the same exception.
            case DB_CENTER_NO_APP_METADATA:
            case DB_CENTER_APP_DISABLED:
            case DB_CENTER_APP_CLOUD_DISABLED:
            case DB_CENTER_NO_APP:
                //宏所使用的数据源异常：数据中心应用异常
                throw ExtMacroException.newNoDBCenterAppAbnormalMacroException(macroUid);
            case WITHOUT_ENTITY_PERMISSION:
                //super,filed所在的表无权限
                throw ExtMacroException.newEntityPermissionMacroException(macroUid);
            case WITHOUT_SCHEMA_PERMISSION:
                //SqlMacro，无方案权限
                throw ExtMacroException.newSuperQueryPermissionMacroException(macroUid);
            case ENTITY_NOT_EXIST:
                //宏的数据表丢失
                throw ExtMacroException.newNonEntityMacroException(macroUid);

        }
    }

}
