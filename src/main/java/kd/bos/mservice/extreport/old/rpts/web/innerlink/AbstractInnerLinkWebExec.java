/*
 * Runs the targets of an in-report linkage. Subclasses collect the targets and their parameters,
 * then call execute(targetType, linkName, params), which sends "fusionChart" targets to
 * executeChart and every other type to executeSubReport. Chart linkage re-runs one chart's dataset
 * in the current book with the given parameters and returns its data source. Sub-report linkage
 * resolves and runs the target report, snapshots the result into the page cache and returns its
 * output info. Both paths share the book, page id, report, context and a lazily built pair of DAOs
 * on one executor, and failures surface as InnerLinkException.
 */
package kd.bos.mservice.extreport.old.rpts.web.innerlink;

import com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.ExtDataSetKSQLFactory;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.web.util.ReportBookHelper;
import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.cosmic.ctrl.common.util.LogUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.ExecutorUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.SnapReportControlModel;
import com.dornemex.cosmic.ctrl.ext.immit.ExtHyperLinkAssembler;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.exception.InnerLinkException;
import kd.bos.mservice.extreport.old.rpts.web.model.EmbedChart;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkModel;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.EmbedObjectHelper;
import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.runtime.domain.WebParamAdapter;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;

import org.apache.log4j.Logger;

/**
 * 联动执行器基类
 * 
 * 
 */
public abstract class AbstractInnerLinkWebExec {
  private static Logger logger = LogUtil.getPackageLogger(AbstractInnerLinkWebExec.class);
  /**
   * 当前上下文
   */
  protected QingContext ctx;
  /**
   * Shared by both DAOs and by the WebParamAdapter built for sub-reports.
   */
  protected IDBExcuter dbExcuter;
  /**
   * 当前执行的页面模型
   */
  protected Book book;
  /**
   * 当前页的ID
   */
  protected String pageId;

  /**
   * 当前执行的 Report
   */
  protected ReportImpl report;

  /** 报表内容 DAO */
  protected ExtReportContentDaoImpl extReportContentDao;

  /** 报表 DAO */
  protected ExtReportDaoImpl extReportDao;

  /**
   * Only stores the collaborators; the DAOs are not created until first use.
   */
  public AbstractInnerLinkWebExec(Book book, String pageId, ReportImpl report, QingContext ctx,
      IDBExcuter dbExcuter) {
    this.ctx = ctx;
    this.dbExcuter = dbExcuter;
    this.pageId = pageId;
    this.book = book;
    this.report = report;
  }

  /**
   * Created on the first call with the shared executor and reused on every later call.
   */
  private IExtReportContentDao getExtReportContentDao() {
    if (extReportContentDao == null) extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
    return extReportContentDao;
  }

  private IExtReportDao getExtReportDao() {
    if (extReportDao == null) extReportDao = new ExtReportDaoImpl(dbExcuter);
    return extReportDao;
  }

  /**
   * 执行联动操作，返回联动模型
   * 
   * @return
   * @throws InnerLinkException
   */
  public abstract LinkModel execute() throws InnerLinkException;

  /**
   * 执行联动对象，返回执行结果
   * 
   * @param targetType
   * @param linkName
   * @param params
   * @throws Exception
   */
  protected Object execute(String targetType, String linkName, Map<String, IParameter> params)
      throws Exception {
    // Only the exact string "fusionChart" selects the chart path; a null or any other type goes to
    // the sub-report path.
    if ("fusionChart".equals(targetType)) {
      return executeChart(book, linkName, params);
    } else {
      return executeSubReport(book, linkName, params);
    }
  }

  /**
   * 执行联动图表操作
   * 
   * @param linkName
   * @param params
   * @throws InnerLinkException
   */
  protected Object executeChart(Book book, String linkName, Map<String, IParameter> params)
      throws InnerLinkException {
    // A null result means no chart has this name, and the else branch throws with the name filled
    // in.
    ChartRectEmbedment chart = ExtHyperLinkAssembler.getFlashChartByName(book, linkName);
    if (chart != null) {
      FlashChartModel model = chart.getModel();
      model.getDataNode().setDirty(true);
      ExecutionContext executionContext = book.getDataSetManager().getExecutionContext();
      // Kept so the finally block can put these parameters back; without it the linkage parameters
      // would stay on the book's shared execution context for later runs.
      Map oldParams = executionContext.getDataSetParameters();
      // Both SQL_KSQL and SQL_OQL datasets are served by the same KSQL factory, and the context is
      // registered under "Context" for them.
      executionContext.registerDataSetFactories(getDataSetFactories());
      executionContext.registerDataSetCacheObject("Context", ctx);
      String datasetName = chart.getModel().getDataNode().getFromDataset().getDatasetName();
      ExtDataSet dataset = book.getDataSetManager().getDataSetByName(datasetName);
      // Filled by cacheDbSourceModel for this single dataset; if that call fails the error is only
      // logged and the lists go on as they stand.
      ArrayList allUnionParam = new ArrayList();
      List reportDBModel = new ArrayList(8);
      try {
        RunReportParam.cacheDbSourceModel(ctx, new ExtDataSet[] { dataset }, reportDBModel,
            allUnionParam);
      } catch (CtrlReportException e) {
        logger.error(e.getMessage(), e);
      }
      // Fills missing values in params from the collected union parameters; no report properties
      // apply to a chart.
      ReportBookHelper.executeParamsDefaultValue(params, allUnionParam, null);
      executionContext.registerDataSetCacheObject("CurrentReportDBModel", reportDBModel);
      // From here until the finally block the chart evaluates with the linkage parameters, and
      // they are restored even if building the chart throws.
      executionContext.setDataSetParameters(params);
      try {
        // Group and series keys are cleared before the chart is rebuilt.
        chart.getModel().getDataNode().setGroupKeys(null);
        chart.getModel().getDataNode().setSerieskeys(null);
        // The chart is rebuilt on the report's current sheet, matched by name to the sheet in the
        // book.
        SheetImpl sheetModel = report.getCurrentSheet();
        Sheet bookSheet = book.getSheet(sheetModel.getSheetName());
        EmbedChart embedChart =
            (EmbedChart) EmbedObjectHelper.getEmbedChartByName(sheetModel, bookSheet,
                chart.getName(), ctx, report);
        return embedChart.getDataSource();
      } finally {
        executionContext.setDataSetParameters(oldParams);
      }
    } else {
      String msg =
          MserviceRptMessages.getLangMessage(ctx.getIi18nContext(), "noChartToLinkFound",
              "未找到要联动的图表[#1]！");
      msg = msg.replace("#1", linkName);
      throw new InnerLinkException(msg);
    }
  }

  /**
   * Returns a new map on each call.
   */
  private Map<ExtDataSetType, IExtDataSetFactory> getDataSetFactories() {
    Map mapFactories = new HashMap(2);
    mapFactories.put(ExtDataSetType.SQL_KSQL, ExtDataSetKSQLFactory.getInstance());
    mapFactories.put(ExtDataSetType.SQL_OQL, ExtDataSetKSQLFactory.getInstance());
    return mapFactories;
  }

  /**
   * 执行联动子报表操作
   * 
   * @param params
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  protected Object executeSubReport(Book book, String linkName, Map<String, IParameter> params)
      throws Exception {
    // linkName must have the form sheet!cell, for example "Sheet1!B3" gives sheet "Sheet1"; a name
    // with no '!' or with more than one returns null without an error.
    String[] arrName = linkName.split("!");
    if (arrName.length != 2) {
      return null;
    }
    String sheetName = arrName[0];
    Sheet sheet = book.getSheet(sheetName);
    List<Cell> subReportCells = sheet.getSubReportCells();
    if (subReportCells == null || subReportCells.isEmpty()) {
      return null;
    } else {
      Cell targetCell = null;
      for (Cell subCell : subReportCells) {
        // The cell's full name is compared with the whole linkName, sheet part included.
        if (subCell.getName(false, true).equals(linkName)) {
          targetCell = subCell;
          break;
        }
      }
      if (targetCell != null) {
        SubReportInfo subReportInfo = targetCell.getSubReportInfo();
        ReportProperties rptProps = subReportInfo.getReportProps();
        String rptId = rptProps.getId();
        try {
          // The current report's creator scopes the lookup: first by the stored id under that
          // creator, then, if nothing is found, by path alias under the same creator. Any
          // exception here leaves rptId null.
          ExtReportVO reportVO = getExtReportDao().loadExtReportByID(report.getReportId());
          String creatorId = reportVO.getCreatorId();

          ExtReportVO reportVOById = null;
          if (rptId != null) {
            reportVOById = getExtReportDao().loadExtReportByID(rptId, creatorId);
          }
          if (reportVOById == null) {
            String pathAlias = rptProps.getPathAlias();
            rptId = getExtReportDao().getReportIdByCreatorAndPath(pathAlias, creatorId);
          }
        } catch (Exception e) {
          rptId = null;
          logger.error(e.getMessage(), e);
        }
        if (rptId == null) {
          String msg =
              MserviceRptMessages.getLangMessage(ctx.getIi18nContext(),
                  "noSubreportFoundToBeLinked", "未找到要联动的子报表");
          throw new InnerLinkException(msg);
        }
        // 判断预置报表权限
        ExtReportVO extReportVOById = getExtReportDao().loadExtReportByID(rptId);
        if (IntegratedHelper.getPresetUserId().equals(extReportVOById.getCreatorId())
            && !IntegratedHelper.checkExtReportPresetManagePermission(ctx)) {
          String msg =
              MserviceRptMessages.getLangMessage(ctx.getIi18nContext(),
                  "reportNotPresetAuthorizedToView", "您没有该预置报表的权限，请联系“管理员”进行授权。");
          throw new InnerLinkException(msg);
        }
        // The stored report content is handed to the adapter through a new ExtReportBO.
        byte[] bookData = getExtReportContentDao().loadExtReportContent(rptId);
        Map<String, DesignParameter> mapDesignParam = new HashMap<String, DesignParameter>();
        WebParamAdapter adapter = new WebParamAdapter(ctx, dbExcuter, rptId);
        ExtReportBO extReportBO = new ExtReportBO();
        extReportBO.setData(bookData);
        adapter.setExtReportBO(extReportBO);

        // With null params the adapter is not prepared and no defaults are applied; a failure
        // while preparing is only logged and execution goes on.
        if (params != null) {
          try {
            adapter.preapareForSubReport();
          } catch (Exception e) {
            logger.error(e.getMessage(), e);
          }
          List allUnionParam = adapter.getAllUnionParam();
          // 执行参数默认值
          ReportBookHelper.executeParamsDefaultValue(params, allUnionParam, rptProps);
        }
        // Fills mapDesignParam with the default list parameters before the sub-report runs.
        RunReportParam.putDefalutListParamsMap(ctx, mapDesignParam);
        // Gives the BO a VO with the configured name and the resolved id.
        ExtReportVO extReportVO = new ExtReportVO();
        extReportVO.setExtReportName(rptProps.getName());
        extReportVO.setExtReportID(rptId);
        extReportBO.setExtReportVO(extReportVO);

        Book subBook = null;
        try {
          // Any failure while running is wrapped in InnerLinkException with the original as cause.
          subBook = adapter.executeSubReport(params, mapDesignParam, bookData);
        } catch (Exception e1) {
          logger.error("联动子报表失败!", e1);
          String msg =
              MserviceRptMessages.getLangMessage(ctx.getIi18nContext(), "linkedSubreportFailed",
                  "联动子报表失败!");
          throw new InnerLinkException(msg, e1);
        }
        if (subBook == null) {
          logger.error("找不到子报表!");
          String msg =
              MserviceRptMessages.getLangMessage(ctx.getIi18nContext(), "subreportNotFound",
                  "找不到子报表!");
          throw new InnerLinkException(msg);
        }
        // The sub-report info keeps the executed book; the snapshot made below replaces it only in
        // the report model.
        subReportInfo.setBook(subBook);

        ReportImpl subReportImpl = null;
        ExtReportCache cachePage = null;
        // The cache key is the cell part of linkName renamed with the page id, for example
        // "Sheet1!B3" gives "B3" before renaming. Without a page id the method returns null after
        // running the sub-report.
        if (pageId != null) {
          String name = linkName;
          name = name.substring(name.indexOf('!') + 1);
          name = EmbedObjectHelper.reNameSubReportId(pageId, name);
          cachePage = PageManager.getCachePage(name);
          ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
          extReportImpl.setQingContext(ctx);
          extReportImpl.setDbExcuter(dbExcuter);
          subReportImpl = extReportImpl.getReport();
        }
        if (subReportImpl == null) {
          return null;
        }
        subReportImpl.setBook(subBook);
        // The sub-report opens on its first sheet, and the cached page is told the same.
        subReportImpl.setCurrentSheetName(subBook.getSheet(0).getSheetName());
        cachePage.setCurrentSheetName(subReportImpl.getCurrentSheetName());
        // Kept to decide below whether the previous runtime file can be removed.
        String oldBookFile = cachePage.getRuntimeBookFile();
        SnapReportControlModel snapReportControlModel = new SnapReportControlModel();
        // The snapshot keeps hyperlinks.
        snapReportControlModel.setSaveHyplink(true);
        Book snapShotBook = ExecutorUtil.generateSnapShotBook(subBook, snapReportControlModel);
        String newBookFile = PageManager.cacheExtData(BookIOUtil.pack(snapShotBook));
        // The old runtime file is removed only when it is neither the template file nor the same
        // file as the new one.
        if (!oldBookFile.equals(cachePage.getTempletaBookFile())
            && !oldBookFile.equals(newBookFile)) {
          PageManager.removeBookFile(ctx, oldBookFile);
        }
        cachePage.setRuntimeBookFile(newBookFile);
        // From here the snapshot, not the executed book, backs the report model that is built and
        // output.
        subBook = snapShotBook;
        subReportImpl.setBook(subBook);
        BeanFactory.makeupReportModelBhv().behaviour(subReportImpl);
        ReportInfo reportInfo = BeanFactory.outputReportBhv().behaviour(ctx, subReportImpl);
        // The sheet map and page are written back so later requests on this page see the new
        // sub-report state.
        cachePage.setSheetMap(subReportImpl.getSheetMap());
        PageManager.cachePage(cachePage);
        return reportInfo;
      } else {
        // No sub-report cell on the sheet matched linkName.
        String msg =
            MserviceRptMessages.getLangMessage(ctx.getIi18nContext(),
                "noSubreportFoundToBeLinkedTable", "未找到要联动的子报表[#1]!");
        msg = msg.replace("#1", linkName);
        throw new InnerLinkException(msg);
      }
    }
  }

  /**
   * 构建错误的联动信息
   * 
   * @param linkModel
   * @param linkErrorNames
   */
  protected final void buildErrorMsg(LinkModel linkModel, List<String> linkErrorNames) {
    // With an empty list the model is left unchanged. For names ["a : x", "b : y"] the builder
    // ends as "msg：[a : x]、[b : y]、[", and dropping the last two characters gives "msg：[a : x]、[b
    // : y]".
    if (!linkErrorNames.isEmpty()) {
      String msg =
          MserviceRptMessages.getLangMessage(ctx.getIi18nContext(),
              "theFollowingObjectLinkageFailed", "以下对象联动失败");
      StringBuilder errorMessage = new StringBuilder(msg);
      errorMessage.append("：[");
      for (String errorName : linkErrorNames) {
        errorMessage.append(errorName).append("]、[");
      }
      linkModel.setErrorMessage(errorMessage.substring(0, errorMessage.length() - 2));
    }
  }
}
