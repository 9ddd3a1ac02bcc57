/*
 * A data source processor whose prepare, buildContent and doExecute hooks all do nothing.
 * doExecute returns null instead of a result set, so a caller that runs it gets no rows and must
 * handle the null.
 */
package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.sql.ResultSet;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;

public class WizardOQLProcessor extends AbstractDataSourceProcessor {

	public WizardOQLProcessor(QingContext context, IDBExcuter dbExcuter,
			ITransactionManagement tx, DataSetModelBO model,
			Map<String, ParameterBO> parameterMap, boolean isRun) {
		super(context, dbExcuter, tx, model, parameterMap, isRun);
	}

	@Override
	protected void prepare() {
	}

	@Override
	protected void buildContent() {
	}
	
	@Override
	protected ResultSet doExecute() {
		return null;
	}


}
