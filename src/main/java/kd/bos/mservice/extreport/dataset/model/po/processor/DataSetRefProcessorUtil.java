/*
 * Walks a data set model's parameters in list order and hands each bind source that points at
 * another data set to a DataSetRefProcessor. Other parameters are skipped. Control passes one way,
 * from model to parameter to control to processor, and the walker keeps no state between calls.
 */
package kd.bos.mservice.extreport.dataset.model.po.processor;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;

public final class DataSetRefProcessorUtil {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private DataSetRefProcessorUtil() {
    }

    public static void iterateDataSet(AbstractDataSetModel dataSetModel, DataSetRefProcessor processor)
            throws ExtReportManagementException, AbstractQingIntegratedException, SQLException {

        // Parameters are visited in the order the model's list returns them, so the processor sees
        // sources in that order.
        List<Parameter> parameters = dataSetModel.getParameters();
        for (Parameter parameter : parameters) {
            AbstractCtrl ctrl = parameter.getCtrl();

            // A null control also fails this instanceof test, so parameters without a control are
            // skipped and do not raise an error.
            if(!(ctrl instanceof AbstractBindSourceCtrl)){
                continue;
            }
            AbstractBindSourceCtrl bindSourceCtrl = (AbstractBindSourceCtrl) ctrl;

            // A null bind source, or a source of any kind other than DataSetSource, is skipped.
            if (!(bindSourceCtrl.getBindSource() instanceof AbstractBindSourceCtrl.DataSetSource)) {
                continue;
            }

            // If the processor throws, the loop stops and the remaining parameters are not
            // visited.
            processor.process(bindSourceCtrl.getBindSource(), bindSourceCtrl.getBindSourceType());
        }

    }

}
