/*
 * Holds a copy of a data set model together with one ParameterBO per parameter, plus name, id,
 * description and creator fields that callers set. The constructor links each ParameterBO to its
 * supplier and related parameters, taken from the model's parameter relation tree. When the model
 * has no relation tree, one is built from the model using the given context, transaction and
 * executor. makeSql returns the model's SQL or OQL text.
 */
package kd.bos.mservice.extreport.dataset.model.bo;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.OQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 数据集模型业务类
 */
public class DataSetModelBO {

	/**
	 * Holds the result of copy() on the model passed in, not the caller's instance; parameters and
	 * links refer to this copy.
	 */
	private AbstractDataSetModel dataSetModel;
	
	private String dataSetID;
	
	private String dataSetName;

	private String description;

	private String creatorId;

	/**
	 * Stays null when the model's parameter list is null.
	 */
	private List<ParameterBO> parameterBOList;

	private boolean isCheckExecutable = true;

    public DataSetModelBO(AbstractDataSetModel dataSetModel, QingContext qingContext, ITransactionManagement tx,
      IDBExcuter dbExecuter) throws DataSetException, AbstractQingIntegratedException, SQLException {
        this.dataSetModel = dataSetModel.copy();

        List<Parameter> parameters = this.dataSetModel.getParameters();
        if (parameters != null) {
            // Keyed by parameter name; with duplicate names the last one wins, so links resolve to
            // that parameter.
            Map<String, Parameter> parameterMap = new HashMap<String, Parameter>(parameters.size());
            for (Parameter parameter : parameters) {
                parameterMap.put(parameter.getName(), parameter);
            }

            AbstractDataSetModel.ParamRelationRootModel paramRelationRootModel = this.dataSetModel.getParamRelationRootModel();
            // Without a stored relation tree, one is built here from the copied model and used for
            // this constructor only.
            if (paramRelationRootModel == null) {
                paramRelationRootModel = new AbstractDataSetModel.ParamRelationRootModel();
                paramRelationRootModel.initParamRelationFromModel(this.dataSetModel, qingContext, tx, dbExecuter);
            }
            this.parameterBOList = new ArrayList<ParameterBO>(parameters.size());
            for (Parameter parameter : parameters) {
                ParameterBO parameterBO = new ParameterBO(parameter);
                // Each supplier entry is a pair. Element 0 is passed as is, and element 1 is
                // swapped for the same-named parameter of this copy, so BOs point at the copied
                // parameters.
                Parameter[][] suppliers = paramRelationRootModel.fetchSupplierParams(parameter.getName());
                if (suppliers != null && suppliers.length > 0) {
                    for (Parameter[] supplier : suppliers) {
                        if (supplier[1] != null) {
                            // Map.get returns null when the supplier's name is not among this
                            // model's parameters.
                            parameterBO.addSupplierParam(supplier[0], parameterMap.get(supplier[1].getName()));
                        } else {
                            parameterBO.addSupplierParam(supplier[0], null);
                        }
                    }
                }

                Parameter[] relates = paramRelationRootModel.fetchRelatedParams(parameter.getName());
                if (relates != null && relates.length > 0) {
                    for (Parameter relateParam : relates) {
                        // Related parameters are matched by name in the same way, and an unmatched
                        // name adds null.
                        parameterBO.addRelatedParam(parameterMap.get(relateParam.getName()));
                    }
                }
                this.parameterBOList.add(parameterBO);
            }
        }
    }

	/**
	 * Returns the query text stored in the model; any model other than SQL or OQL throws
	 * UnsupportedOperationException.
	 */
	public String makeSql() {
		if (this.dataSetModel instanceof SQLDataSetModel) {
			return ((SQLDataSetModel) this.dataSetModel).getSql();
		} else if (this.dataSetModel instanceof OQLDataSetModel) {
			return ((OQLDataSetModel) this.dataSetModel).getOql();
		} else {
			throw new UnsupportedOperationException(
					"Not support for the type: " + this.dataSetModel.getDataSetType());
		}
	}

	public String getDataSetID() {
		return this.dataSetID;
	}

	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}

	public String getDataSetName() {
		return this.dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public AbstractDataSetModel getDataSetModel() {
		return dataSetModel;
	}

	public List<ParameterBO> getParameterBOList() {
		return this.parameterBOList;
	}

	public void setCheckExecutable(boolean isCheckExecutable) {
		this.isCheckExecutable = isCheckExecutable;
	}

	public boolean isCheckExecutable() {
		return isCheckExecutable;
	}
	
}
