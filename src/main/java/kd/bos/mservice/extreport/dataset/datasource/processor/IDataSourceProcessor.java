package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;

/**
 * sql数据源统一处理接口
 *
 * <br>
 */
public interface IDataSourceProcessor {

    /**
     * 处理sql数据源的内容
     *
     * @return
     * @throws DataSetException
     * @throws SQLException
     */
    ResultSet process(int rows) throws ExtMacroException, DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException, UnSupportDataSourceException, SuperQueryNoPermissionException;
}
