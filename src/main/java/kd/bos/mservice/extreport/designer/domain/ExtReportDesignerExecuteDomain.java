/*
 * Runs a report data set definition and packages its result, output parameters and column metadata
 * into a transfer model for the designer, then serves any spilled result rows later in per-file
 * segments. fetchExtDataSetSimpleModel drives one run: prepareEdb turns incoming parameters into
 * design parameters via makeExtParameterMap and extParam2DesignParma, the report executes,
 * fillParams2Output collects output parameters, and dsResult2DataSet copies the result set into an
 * ExtDataSet. When the result was spilled to QS temp files, their names are kept in the global
 * session under the client ID. The same ID is returned as the model's tag, so
 * fetchExtDataSetSegment must be called afterwards with that tag.
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.corelayer.proxy.ISQLDesignerProxy;
import com.dornemex.bos.corelayer.proxy.ProxyFactory;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.BlobBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.IExtendReport;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.ExtBizData;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InOutputParamVO;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.extreport.utils.CloseUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.common.session.IGlobalQingSession;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.bos.report.ext.service.po.ExtDataSetSegment;
import com.dornemex.bos.report.ext.service.po.ExtDataSetTransModel;
import com.dornemex.bos.report.ext.service.po.ExtParameterTransModel;
import com.dornemex.bos.util.backport.Arrays;
import com.dornemex.cosmic.ctrl.common.DataType;
import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.DataConvert;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtColumn;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.FileFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.api.IExtFileVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.api.IExtDataIterator;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.exception.AbstractExtDataException;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.spec.qs.QSDataSourceVisitor;
import com.dornemex.cosmic.ctrl.kds.expans.model.resultset.AbstractResultSetStub;
import com.dornemex.cosmic.ctrl.kds.expans.model.resultset.QSResultSetStub;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.jdbc.rowset.impl.SerialBlob;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oracle.sql.TIMESTAMP;

import org.apache.log4j.Logger;

public class ExtReportDesignerExecuteDomain {
  /**
   * Shared by all instances; dsResult2DataSet logs conversion failures here instead of rethrowing
   * them.
   */
  private static Logger log = Logger.getLogger(ExtReportDesignerExecuteDomain.class);

  // 支持给变量提供缓存
  private Book variantCache;
  /**
   * Must be set through setQingContext before any fetch, because report lookup, model init and the
   * permission proxy all read it.
   */
  private QingContext qingContext = null;

  /**
   * Lifetime in seconds, used with TimeUnit.SECONDS, of the session entry that lists pending QS
   * files; each segment fetch renews it for the files still left.
   */
  private static final int QSFILE_EXPIRE = 600;

  public void setQingContext(QingContext qingContext) {
    this.qingContext = qingContext;
  }

  public ExtDataSetTransModel fetchExtDataSetSimpleModel(String reportId, int datasetType,
      String datasetAlias, String define, String meta, Map<String, ExtParameterTransModel> transParams, boolean isPreview) throws Exception {
    ExtBizData ebd = new ExtBizData();

    // A define that yields no extendable report gives a null result rather than an exception,
    // before any parameters are prepared.
    IExtendReport extendReport = KSQLReportBO.getExtendReport(qingContext, define);
    if(null == extendReport) {
      return null;
    }
    DataSetDefineModel sqlDataSetDefineModel = DataSetDefineModel.parseDefine(define);
    String isolateTag = sqlDataSetDefineModel.getIsolateTag();
    String dataSetType = sqlDataSetDefineModel.getType();

    prepareEdb(define, transParams, ebd, extendReport);


    ISQLDesignerProxy sqlDesignerProxy = ProxyFactory.createSQLDesignerProxy(qingContext);


    // Preview passes 100 as the last argument and a normal run passes -1. The data center
    // permission check below runs only after execution has finished.
    ebd.execute(extendReport, 0, isPreview?100:-1);
    if ("100000".equals(isolateTag) && "sql_ksql".equals(dataSetType) && !sqlDesignerProxy.checkDBCenterPermission()) {
      throw new DataCenterNoPermissionException();
    }

    Map<String, IParameter> outputParameterImpl = new HashMap<>(8);
    fillParams2Output(ebd, outputParameterImpl);

    // The book is created once, when the field is still null, and kept for later calls.
    if (variantCache == null) {
      variantCache = Book.Manager.getNewBook("$variant_cache");
    }
    // The data set type comes from the define's prefix and falls back to SQL_KSQL when none is
    // recognised. trimPrefix then strips that prefix, so ExtDataSet receives only the body.
    ExtDataSetType oldType = ExtDataSetType.getExtDataSetType(define);
    if (oldType == null) {
      oldType = ExtDataSetType.SQL_KSQL;
    }
    ExtDataSet extDataSet = new ExtDataSet(variantCache, datasetAlias,
        oldType.trimPrefix(define), oldType);

    List<String> qsFileNames = null;
    ResultSet rs = ebd.getRs();
    int rows = 0;
    try {
      // Only works when the result set is a dynamic proxy whose handler is an
      // AbstractResultSetStub. Any failure here is logged and ignored, which leaves qsFileNames
      // null and rows at 0, and the data is then copied in memory.
      final AbstractResultSetStub resultSetStub = (AbstractResultSetStub) Proxy.getInvocationHandler(rs);
      if (resultSetStub instanceof QSResultSetStub) {
        qsFileNames = ((QSResultSetStub) resultSetStub).getQsFileNames();
      }
      rows = resultSetStub.getTotalRows();
    } catch (Exception e) {
      log.warn("Error on getting qsFileNames.", e);
    }
    DesignerVO metaData = new DesignerVO(-5);
    // Closes rs in its finally block. When QS files exist, it also stores their names under the
    // current client ID.
    dsResult2DataSet(rs, extDataSet, qsFileNames, metaData);

    final ExtDataSetTransModel transModel = ExtDataSetTransModel
        .assembleExtDataSetTransModel(extDataSet, outputParameterImpl);
    // 放置总行数
    transModel.setTotalRow(rows);
    transModel.setMetaData(metaData);
    transModel.setCols(rs.getMetaData().getColumnCount());
    // The tag is the session key under which dsResult2DataSet stored the QS file list; the client
    // passes it back to fetchExtDataSetSegment.
    transModel.setTag(ServerRequestInvokeContext.staticGetClientID());
    return transModel;
  }

  /**
   * Wraps each output parameter of the executed report as a ParameterImpl keyed by its name; a
   * later entry with the same name replaces an earlier one.
   */
  private static void fillParams2Output(ExtBizData ebd, Map<String, IParameter> outputParameterImpl) {
    Map outputParamMap = ebd.getOutputParamMap();
    Iterator<Map.Entry<String, InOutputParamVO>> it = outputParamMap.entrySet().iterator();
    while(it.hasNext()){
      Map.Entry<String, InOutputParamVO> entry = it.next();
      InOutputParamVO iov = entry.getValue();
      IParameter p = new ParameterImpl();
      p.setName(iov.getName());
      p.setValue(RunReportParam.getOutputParamVariant(iov.getValue(), iov.getDataType()));
      int iovType = iov.getDataType();
      // Data types 1 and 2 are both stored as 1, so an output of type 2 arrives as type 1; every
      // other type is copied unchanged.
      if(iovType == 0) {
        iovType = 0;
      } else if (iovType == 1 || iovType == 2) {
        iovType = 1;
      }
      p.setDataType(iovType);
      outputParameterImpl.put(p.getName(), p);
    }
  }

  /**
   * Loads the run parameters into ebd and gives it a one-entry database model list holding type,
   * dbsourceid and the query model. A null parsed define gives type "" and a null report gives
   * dbsourceid "0".
   */
  private void prepareEdb(String define, Map<String, ExtParameterTransModel> transParams, ExtBizData ebd, IExtendReport extendReport) throws SyntaxErrorException, CycleException, CtrlReportException {
    Map<String, IParameter> extParameterMap = makeExtParameterMap(transParams);
    Map<String, DesignParameter> designParameterMap = extParam2DesignParma(extParameterMap);
    ebd.setParams(designParameterMap);

    List<Map<String, Object>> reportDBModel = new ArrayList<>();
    DataSetDefineModel sqlDataSetDefineModel = DataSetDefineModel.parseDefine(define);
    CtrlDesignQueryModel model = KSQLReportBO.initModel(qingContext, sqlDataSetDefineModel);
    Map<String, Object> mapModel = new HashMap<>(3);
    mapModel.put("type", sqlDataSetDefineModel == null ? "" : sqlDataSetDefineModel.getType());
    mapModel.put("dbsourceid", extendReport == null ? "0" : extendReport.getDBSourceId());
    mapModel.put("model", model);
    reportDBModel.add(mapModel);
    ebd.setReportDBModel(reportDBModel);
  }

  /**
   * Serves one QS file per call from the comma-separated list stored under tag. For "a,b,c" the
   * first call reads a, stores "b,c" and sets hasNext; a later call reads b, stores "c"; the call
   * after that reads c and reports hasNext false. A missing or expired entry returns an empty
   * segment with hasNext false.
   */
  public ExtDataSetSegment fetchExtDataSetSegment(String tag) throws AbstractExtDataException, InterruptedException {
    final IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
    String qsFiles = (String) globalQingSession.get(tag);
    ExtDataSetSegment segment = new ExtDataSetSegment();
    if (qsFiles == null) {
      segment.setHasNext(false);
      return segment;
    }

    // The list is copied into an ArrayList because the fixed-size list from asList does not
    // support remove(0).
    List<String> list = new ArrayList<>(Arrays.asList(qsFiles.split(",")));
    String curFile = list.remove(0);
    IExtFileVisitor qingFileVisitor = FileFactory.newFileVisitor(ExtTempFileType.TEMP_QS, curFile);
    try {
      final QSDataSourceVisitor qsDataSourceVisitor = new QSDataSourceVisitor(qingFileVisitor);
      final ExtMetaInfo metaInfo = qsDataSourceVisitor.getMetaInfo();
      final List<String> fieldNames = metaInfo.getFieldNames();

      final IExtDataIterator iterator = qsDataSourceVisitor.iterator();
      iterator.init(new HashSet<>(fieldNames));
      // The row count comes from the file's own count, not from the number of rows appended below.
      segment.setRowCount((int) qsDataSourceVisitor.getRowCount());
      while (iterator.hasNextRow()) {
        segment.appendRow(iterator.nextRow());
      }
      iterator.close();

      if (list.isEmpty()) {
        segment.setHasNext(false);
      } else {
        segment.setHasNext(true);
        // Only the unread files are written back, so a repeated call moves on to the next file
        // instead of reading the same one again.
        globalQingSession.set(tag, StringUtils.join(list.toArray(), ','), QSFILE_EXPIRE, TimeUnit.SECONDS);
      }
    } finally {
      // The current file is deleted even when reading it fails, so each file can be served at most
      // once.
      FileFactory.clearTempFile(ExtTempFileType.TEMP_QS, curFile);
    }
    return segment;
  }

  /**
   * transParams must be non-null; keys are kept as given and each value becomes a parameter
   * through toExtParameter.
   */
  public static Map<String, IParameter> makeExtParameterMap(Map<String, ExtParameterTransModel> transParams) {
    Set<Map.Entry<String, ExtParameterTransModel>> entrySet = transParams.entrySet();
    final Map<String, IParameter> extParams = new HashMap<>(transParams.size());
    for (Map.Entry<String, ExtParameterTransModel> entry : entrySet) {
      extParams.put(entry.getKey(), entry.getValue().toExtParameter());
    }
    return extParams;
  }

  /**
   * 转换扩展程序的数据过来:
   *
   */
  private static final Map<String, DesignParameter> extParam2DesignParma(Map<String, IParameter> mapParameterImpl)
      throws SyntaxErrorException {
        Map<String, DesignParameter> params = new HashMap<String, DesignParameter>();
        if (null != mapParameterImpl && !mapParameterImpl.isEmpty()) {
          Iterator<Map.Entry<String, IParameter>> it = mapParameterImpl.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry<String, IParameter> entry = it.next();
            String name = entry.getKey();
            IParameter p = entry.getValue();
            DesignDataType dataType = DesignDataType.getDataType(p.getDataType());
            String valueString = CtrlReportUtil.getObjectString(p.getValue().toString());
            Object valueObject = p.getValue();
            DesignParameter dp = new DesignParameter();
            // Array values are joined element by element. Date, datetime and time elements are
            // formatted with the matching formatter, and any other element uses its string form.
            // For two date elements the result is "d1", the separator, then "d2".
            if (valueObject instanceof Variant && ((Variant) valueObject).isArray()) {
              // 如果是数组，则获取调用对象的值，判断参数值是不是空数组
              Variant[] vts = (Variant[]) ((Variant) valueObject).getValue();
              if ((null != vts)) {
                valueString = "";
                StringBuilder valueStringBuilder = new StringBuilder();
                for (Variant vt : vts) {
                  String vtTemp = "";
                  // Each temporal branch also marks the parameter as DATETIME, whichever of date,
                  // datetime or time it formats.
                  if (dataType != null && dataType.intValue() == DesignDataType.DATE.intValue()) // 日期格式数组
                  {
                    Date date = vt.toDate();
                    vtTemp = ((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date); // 转变成日期格式
                    dp.setDataType(DataType.DATETIME);
                  } else if (dataType != null && dataType.intValue() == DesignDataType.DATETIME.intValue()) // 日期时间格式数组
                  {
                    Date date = vt.toDate();
                    vtTemp = ((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date); // 转变成日期时间格式
                    dp.setDataType(DataType.DATETIME);
                  } else if (dataType != null && dataType.intValue() == DesignDataType.TIME.intValue()) // 时间格式数组
                  {
                    Date date = vt.toDate();
                    vtTemp = ((DateFormat) CtrlReportUtil.sdfTime.get()).format(date); // 转变成时间格式
                    dp.setDataType(DataType.DATETIME);
                  } else {
                    vtTemp = CtrlReportUtil.getObjectString(vt.toString());
                  }
                  valueStringBuilder.append(vtTemp).append("0xx1xx"); // 值分隔符
                }
                valueString = valueStringBuilder.toString();
                // An empty array leaves the builder empty, so this check keeps substring from
                // getting a negative end index.
                if (!StringUtils.isEmpty(valueString)) {
                  // Strips the separator appended after the last element.
                  valueString = valueString.substring(0, valueString.length() - "0xx1xx".length()); // 去掉最后一个分隔符
                }
              }
            } else if (dataType != null && dataType.intValue() == DesignDataType.DATE.intValue()) {
              // Scalar temporal values are reformatted only when they are Variants with a
              // non-empty string form. Otherwise the raw string is kept and the data type of dp is
              // left unset.
              if ((valueObject instanceof Variant) && (!StringUtils.isEmpty(valueString))) {
                Variant vt = (Variant) valueObject;
                Date date = vt.toDate();
                valueString = ((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date); // 转变成日期格式
                dp.setDataType(DataType.DATETIME);
              }
            } else if (dataType != null && dataType.intValue() == DesignDataType.DATETIME.intValue()) {
              if ((valueObject instanceof Variant) && (!StringUtils.isEmpty(valueString))) {
                Variant vt = (Variant) valueObject;
                Date date = vt.toDate();
                valueString = ((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date); // 转变成日期时间格式
                dp.setDataType(DataType.DATETIME);
              }
            } else if (dataType != null && dataType.intValue() == DesignDataType.TIME.intValue()) {
              if ((valueObject instanceof Variant) && (!StringUtils.isEmpty(valueString))) {
                Variant vt = (Variant) valueObject;
                Date date = vt.toDate();
                valueString = ((DateFormat) CtrlReportUtil.sdfTime.get()).format(date); // 转变成时间格式
                dp.setDataType(DataType.DATETIME);
              }
            }
            dp.setName(name);
            dp.setCurentValue(valueString);
            dp.setDesignDataType(dataType);
            params.put(name, dp);
          }
        }
        return params;
      }

  /**
   * Copies the result set into ds and adds the same columns to metaData. A null rs only logs and
   * leaves ds without columns or data. Any other failure is logged and swallowed, and rs is closed
   * in every case.
   */
  private static void dsResult2DataSet(ResultSet rs, ExtDataSet ds, List<String> qsFileNames, DesignerVO metaData) {
    if (null == rs) {
      log.info("\u3010" + ds.getDefine() + "\u3011\u6570\u636e\u96c6\u6267\u884c\u5931\u8d25\uff01");
      // 数据获取有误,则不处理,结束程序
      return;
    }
    try {
      // 设置新增字段
      int columnCount = rs.getMetaData().getColumnCount();
      ArrayList<Integer> fieldsType = new ArrayList<>();
      // Must run before the rows are read, because the converters are derived from the columns it
      // adds to ds.
      DataConvert.IDataConvert[] convert = convertTo(rs, ds, metaData, columnCount, fieldsType);

      // 填充数据
      rs.last();
      int totalRow = rs.getRow();
      rs.beforeFirst();
      if (qsFileNames == null) {
        // Without QS files every row is materialised in memory now.
        final ObjectArray al = fillData2ObjectArray(rs, columnCount, fieldsType, convert);
        al.trimToSize();
        ds.setData(al);
      } else {
        final AbstractResultSetStub resultSetStub = (AbstractResultSetStub) Proxy.getInvocationHandler(rs);
        ds.setQsRows(((QSResultSetStub) resultSetStub).getQsRows());
        ds.setResultSetStub(rs);
        ds.setDataRows(totalRow);
        ds.setCurrentGroup();

        final IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
        globalQingSession.set(ServerRequestInvokeContext.staticGetClientID(), StringUtils.join(qsFileNames.toArray(), ','),
            QSFILE_EXPIRE, TimeUnit.SECONDS);
      }
    } catch (Exception e) {
      log.error("DataSetBaseFactory.putRsToDataSet", e);
    } finally {
      // 关闭rs,回收资源
      CloseUtil.close(rs);
    }
  }

  /**
   * Turns each remaining row into a Variant array with one slot per converter. Only the first
   * min(columnCount, converters) columns are converted, and any slots after that are filled with
   * nullVariant. With 3 columns and 5 converters, slots 3 and 4 are null.
   */
  private static ObjectArray fillData2ObjectArray(ResultSet rs, int columnCount,
                                                  ArrayList<Integer> fieldsType, DataConvert.IDataConvert[] convert)
      throws SQLException {
        ObjectArray al = new ObjectArray();
        while (rs.next()) {
          int i = 0;
          Variant[] rowData = new Variant[convert.length];
          int size = Math.min(columnCount, convert.length);
          for (; i < size; i++) {
            int columnIndex = i + 1;
            int jdbcFieldType = (Integer) fieldsType.get(i);
            // Every JDBC type currently takes the single default branch, so fieldsType does not
            // change how a value is read.
            switch (jdbcFieldType) {
              default: {
                          Object data = rs.getObject(columnIndex);
                          // TIMESTAMP values are turned into a date value and SerialBlob contents
                          // are read out before conversion, so the converter never sees those
                          // driver types.
                          if (data instanceof TIMESTAMP) {
                            data = RunReportParam.getOracleDateValue(data);
                          } else if (data instanceof SerialBlob) {
                            data = BlobBO
                                .readBlob((SerialBlob) data);
                          }
                          rowData[i] = convert[i].convertObject(data);
                        }
            }
          }
          for (; i < rowData.length; i++) {
            rowData[i] = Variant.nullVariant;
          }
          al.append(rowData);
        }
        return al;
      }

  /**
   * Appends each column's JDBC type to fieldsType in column order, so index i matches JDBC column
   * i + 1. The same column is added to ds, with its label as alias, and to metaData.
   */
  private static DataConvert.IDataConvert[] convertTo(ResultSet rs, ExtDataSet ds, DesignerVO metaData, int columnCount,
                                                     ArrayList<Integer> fieldsType) throws SQLException {
    ResultSetMetaData rsmd = rs.getMetaData();
    for (int i = 0; i < columnCount; i++) {
      String columnName = rsmd.getColumnName(i + 1);
      String columnLabel = rsmd.getColumnLabel(i + 1);
      int columnType = rsmd.getColumnType(i + 1);
      fieldsType.add(columnType);
      ExtColumn c = new ExtColumn(ds, columnName, i, columnType);
      c.setAlias(columnLabel);

      ds.addColumn(c);

      metaData.addColumn(columnName, columnLabel, columnType);
    }
    // Converters are built from the columns on ds, so they follow the order in which the loop
    // added them.
    return DataConvert.getConvertArray(ds);
  }
}
