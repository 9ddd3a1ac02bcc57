/*
 * Builds the final dialect SQL for a data set and writes it back to the model for the inherited
 * doExecute to run. The text first goes through commonBuild, and then remote table names of the
 * form name@link are masked with generated tokens. Parameters whose value points to another
 * '@ExtRpt' parameter take that parameter's value and alias, dialect variables are replaced for
 * the model's database type, and the masked names are restored.
 */
package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;

/**
 * 对于方言SQL数据源的执行，只需要在AbstractSQLProcessor的基础之上实现buildContent方法
 *
 */
public class DialectSQLProcessor extends AbstractSQLProcessor{

    public DialectSQLProcessor(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx, DataSetModelBO model, Map<String, ParameterBO> parameterMap, boolean isRun) {
        super(context, dbExcuter, tx, model, parameterMap, isRun);
    }

    //外联数据集格式判定 a@temp这种形式
    private static final Pattern OUTDBLINK_PATTERN = Pattern.compile("[a-z0-9_]+@[a-z0-9_]+",Pattern.CASE_INSENSITIVE);
    @Override
    protected void buildContent() throws DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException {
        String sql = super.commonBuild(((SQLDataSetModel) modelBO.getDataSetModel()).getSql());
        DBSource.DBType dbType = this.getExtReportDataSetDesignerDomain().getDBType(modelBO);

        List<Map.Entry<String,String>> outDBLinkTables = new ArrayList<>(8);

        // sql中含@链接了其他数据库中的表，此处需要进行转换
        sql = collectOutDBLinkInfo(outDBLinkTables, sql);

        //可能引用了单值、单选等下拉控件，对其中的字段值参数进行处理
        Iterator<Map.Entry<String,ParameterBO>> iter = parameterMap.entrySet().iterator();
        Map.Entry<String,ParameterBO> entry;
        while(iter.hasNext()){
            entry = iter.next();
            ParameterBO dp = entry.getValue();
            String value = dp.getCurrentValue();
            // A value such as "@ExtRptA" is looked up under "ExtRptA" with the '@' dropped, and
            // that parameter's current value and alias are copied in; the referenced key has to
            // exist in parameterMap.
            if (value != null && value.startsWith("@ExtRpt")) {
                dp.setCurrentValue(parameterMap.get(value.substring(1)).getCurrentValue());
                dp.setCurrentValueAlias(parameterMap.get(value.substring(1)).getCurrentValueAlias());
            }
        }
        //替换方言sql中的参数
        sql = ParamAnalysisHelper.replaceVariantDialect(sql, parameterMap, dbType, isRun);

        //把临时表名还原成外联数据集的a@temp形式
        for(Map.Entry<String,String> outDBLinkTable:outDBLinkTables){
            // Tokens are restored in the order they were found, each with replaceFirst; a table
            // used twice yields two equal tokens and two entries, so each occurrence gets its own
            // restore. The key is used as a regex but holds only letters, digits and possibly '-',
            // and the value has no '$' or backslash, so both act literally.
            sql = sql.replaceFirst(outDBLinkTable.getKey(),outDBLinkTable.getValue());
        }
        ((SQLDataSetModel)modelBO.getDataSetModel()).setSql(sql);
    }

    /**
     * 把外联数据库通过dblink的方式进行转换
     * @param outDBLinkTables
     * @param sql
     * @return
     */
    private String collectOutDBLinkInfo(List<Map.Entry<String,String>> outDBLinkTables,String sql){
        // Copies the text between matches unchanged, puts " tmpTableRes" plus outDBLink.hashCode()
        // and a space in place of each match, and records the token with its original text. With
        // no match, the SQL comes back as it was.
        StringBuilder temp = new StringBuilder();
        int bIndex = 0;
        Matcher m = OUTDBLINK_PATTERN.matcher(sql);
        while(m.find()){
            String outDBLink = m.group();
            temp.append(sql, bIndex, m.start());
            //前后加上空格，为了防止select*from等这种情况
            temp.append(" ");
            String tmpTableRes = "tmpTableRes"+outDBLink.hashCode();
            temp.append(tmpTableRes);
            temp.append(" ");
            bIndex = m.end();
            Map.Entry<String,String> tempTable = new AbstractMap.SimpleEntry<>(tmpTableRes,outDBLink);
            outDBLinkTables.add(tempTable);
        }
        temp.append(sql.substring(bIndex));
        return temp.toString();
    }


}
