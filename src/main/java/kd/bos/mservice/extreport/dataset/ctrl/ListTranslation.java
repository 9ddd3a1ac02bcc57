/*
 * Turns a list-type parameter control into a ReportParamDescription whose default is one Entry and
 * whose selectable values are a list of Entry. initReportParam creates the description and control
 * that the other hooks write into. setParamSuppliedValues fills the selectable list from the bound
 * source through DefaultParameterSupplier. checkDefaultValue then matches the default against that
 * list, either taking its display text or clearing it, so it only has an effect once the default
 * and supplied values have been set.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.datasource.param.DefaultParameterSupplier;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.ListCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * 下拉列表控件翻译
 */
public class ListTranslation extends AbstractBindSourceCtrlTranslation<ListCtrl, ReportParamDescription<Entry, List<Entry>>> {

    public ListTranslation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    @Override
    protected void initReportParam() {
        // A fresh description is built on each call; the editable flag copied from the control
        // later decides whether an unmatched default survives checkDefaultValue.
        reportParam = new ReportParamDescription<Entry, List<Entry>>();
        ctrl = (ListCtrl) parameterBO.getParameter().getCtrl();
        reportParam.setEditable(ctrl.isAllowEdit());
    }

    @Override
    protected void setProperties() {
        super.setProperties();
        // ComboBox is set only when a bind source exists; otherwise the control type left by the
        // parent's setProperties stands.
        if (ctrl.getBindSource() != null) {
            reportParam.setCtrlType(CtrlType.ComboBox);
        }
    }

    @Override
    protected void setDefaultValue() {
        String defaultValue = ctrl.getDefaultValue();
        String defaultAlias = ctrl.getDefaultAlias();
        // For now the alias becomes the entry's text; checkDefaultValue replaces it with the text
        // of the matching supplied value.
        Entry entry = new Entry(StringUtils.getObjectString(defaultValue), StringUtils.getObjectString(defaultAlias));
        reportParam.setDefaultValue(entry);
    }

    /**
     * 设置参数提供值
     *
     * @throws ExtMacroException
     * @throws AbstractQingIntegratedException
     */
    @Override
    protected void setParamSuppliedValues() throws DataSetException, SQLException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
        DefaultParameterSupplier supplier = new DefaultParameterSupplier(this.qingContext, this.dbExcuter, this.tx, parameterBO);
        // For a data set binding with no source, the method returns before any supplied values are
        // set, so checkDefaultValue finds no list and leaves the default alone.
        if (ctrl.getBindSourceType() == ParamBindSourceType.DATA_SET) {
            AbstractBindSourceCtrl.AbstractSource dataSetSource = ctrl.getBindSource();
            if (dataSetSource == null) {
                return;
            } else {
                // bindSourceModelBO, read on the next line, supplies the data set parameters that
                // the supplier executes with.
                initBindDataSourceModel((AbstractBindSourceCtrl.DataSetSource) dataSetSource);
                supplier.setExecuteParams(bindSourceModelBO.getDataSetModel().getParameters());
            }
        }
        //数据源检测
        if (bindSourceModelBO != null) {
            // The data source behind the bound model is checked before any values are fetched from
            // it.
            DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, bindSourceModelBO);
        }
        reportParam.setSuppliedValue(supplier.supplyValues(-1));
    }

    /**
     * 检查默认值是否存在于可选值中，若是不存在，则清空默认值
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void checkDefaultValue() {

        Entry defaultValue = (Entry) reportParam.getDefaultValue();
        if (defaultValue == null) {
            return;
        }

        /**
         * 若参数值提供的可选值列表是空，就不须要检查默认值了
         * 这种情况出现在，当参数引用了不存在的数据集，服务器中不会返回参数提供提供的可选值列表
         */
        List<Entry> suppliedValueValueList = (List) reportParam.getSuppliedValue();
        if (null == suppliedValueValueList || suppliedValueValueList.isEmpty()) {
            return;
        }

        boolean isFindDefault = false;
        // The first match by value wins: its text becomes the default's text, the control's
        // default alias and the parameter's current alias. For example, a default value "01" with
        // alias "old", matched against the supplied entry ("01", "North"), leaves all three
        // aliases as "North".
        for (Entry entry : suppliedValueValueList) {
            Entry suppliedValue = entry;
            if (suppliedValue.getValue().equals(defaultValue.getValue())) {
                isFindDefault = true;
                defaultValue.setText(suppliedValue.getText());
                ctrl.setDefaultAlias(suppliedValue.getText());
                parameterBO.setCurrentValueAlias(suppliedValue.getText());
                break;
            }
        }

        /**
         * 若没有在参数提供的可选值中找到默认值，说明默认值是错误的，就清空默认值
         * 注：允许 自由输入内容的下拉单选。因为此控制时候，ReportParamDescription.getEditable()==true
         */
        if (!isFindDefault && Boolean.FALSE.equals(reportParam.getEditable())) {
            // The entry cleared here is the same object that reportParam holds, so the description
            // loses its default too; the control and the parameter's current value and alias are
            // reset alongside it.
            defaultValue.setValue(null);
            defaultValue.setText(null);
            ctrl.setDefaultValue(null);
            ctrl.setDefaultAlias(null);
            this.parameterBO.setCurrentValue(null);
            this.parameterBO.setCurrentValueAlias(null);
        }

    }
}
