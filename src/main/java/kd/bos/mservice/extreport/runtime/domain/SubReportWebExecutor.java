/*
 * Fills the subreport cells of a main report book. exec walks every sheet and each subreport cell.
 * It resolves the subreport id, first by the stored id under the main report's creator and then by
 * path alias, and writes a message into the cell when the subreport is not found or is a preset
 * report the user may not manage. When the cell holds no rendered data, it runs the subreport
 * through a WebParamAdapter. It then stores the resulting bytes and embeds them, and for a run
 * done in this pass it attaches the sub book with further subreport levels disabled. The two DAOs
 * are created lazily and share the executor given at construction.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.web.util.ReportBookHelper;
import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt.SubReportGuiExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;

public class SubReportWebExecutor {
  private QingContext qingContext;

  private IDBExcuter dbExcuter;

  private Book _book;

  private String extReportId;

  private ExtReportContentDaoImpl extReportContentDao;

  private ExtReportDaoImpl extReportDao;

  public SubReportWebExecutor(QingContext qingContext, IDBExcuter dbExcuter, Book mainBook, String extReportId) {
    this.qingContext = qingContext;
    this.dbExcuter = dbExcuter;
    this._book = mainBook;
    this.extReportId = extReportId;
  }

  /**
   * Lazily created on first use and kept, so one exec run reuses the same DAO.
   */
  private IExtReportContentDao getExtReportContentDao() {
    if (this.extReportContentDao == null) {
      this.extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
    }
    return this.extReportContentDao;
  }

  private IExtReportDao getExtReportDao() {
    if (this.extReportDao == null) {
      this.extReportDao = new ExtReportDaoImpl(dbExcuter);
    }
    return this.extReportDao;
  }

  public void exec() throws Exception {
    final int sheetCount = _book.getSheetCount();
    for (int i = 0; i < sheetCount; i++) {
      Sheet sheet = _book.getSheet(i);
      List<Cell> cells = sheet.getSubReportCells();
      // Sheets with no subreport cells are skipped; a cell without SubReportInfo is skipped as
      // well.
      if (cells != null && !cells.isEmpty()) {
        Iterator<Cell> iter = cells.iterator();
        while (iter.hasNext()) {
          Cell cell = iter.next();
          SubReportInfo subReportInfo = cell.getSubReportInfo();
          if (subReportInfo == null) {
            continue;
          }
          final ReportProperties rptProps = subReportInfo.getReportProps();
          String rptId = rptProps.getId();

          String presetUserId = IntegratedHelper.getPresetUserId();
          // 判断子报表是否存在
          try {
            // The main report's creator scopes the lookup. If the stored id is null or not found
            // for that creator, the id is replaced by the one registered under the cell's path
            // alias, which may be null.
            ExtReportVO reportVO = this.getExtReportDao().loadExtReportByID(this.extReportId);
            String creatorId = reportVO.getCreatorId();
            ExtReportVO reportVOById = null;
            if (rptId != null) {
              reportVOById = this.getExtReportDao().loadExtReportByID(rptId, creatorId);
            }
            if (reportVOById == null) {
              String pathAlias = rptProps.getPathAlias();
              rptId = this.getExtReportDao().getReportIdByCreatorAndPath(pathAlias, creatorId);
            }
          } catch (Exception e) {
            rptId = null;
            LogUtil.error(e.getMessage(), e);
          }

          if (rptId == null) {
            cell.setValue(new Variant(MserviceRptMessages.getMLS("subreportNotFound", "找不到子报表")));
            continue;
          }

          // Loaded again without the creator filter, so the preset check uses the creator recorded
          // on the subreport itself.
          final ExtReportVO extReportVOById = this.getExtReportDao().loadExtReportByID(rptId);
          // 如果是预置报表，普通用户不能访问
          if (presetUserId.equals(extReportVOById.getCreatorId()) && !IntegratedHelper.checkExtReportPresetManagePermission(this.qingContext)) {
            cell.setValue(new Variant(MserviceRptMessages.getMLS("reportNotPresetAuthorizedToView", "您没有该预置报表的权限。")));
            continue;
          }

          final Map<String, IParameter> params = subReportInfo.getParams();
          WebParamAdapter adapter = null;
          byte[] bookData = subReportInfo.getBookData();
          // 没有子报表数据时执行子报表
          if (bookData == null) {
            adapter = new WebParamAdapter(this.qingContext, this.dbExcuter, rptId);
            ExtReportVO extReportVO = this.getExtReportDao().loadExtReportByID(rptId);
            ExtReportBO extReportBO = new ExtReportBO();
            extReportBO.setExtReportVO(extReportVO);
            final byte[] data = this.getExtReportContentDao().loadExtReportContent(rptId);
            extReportBO.setData(data);
            adapter.setExtReportBO(extReportBO);
            Map<String, DesignParameter> mapDesignParam = new HashMap<String, DesignParameter>();
            try {
              // Preparation errors are logged and execution still goes on with whatever the
              // adapter has.
              adapter.preapareForSubReport();
            } catch (Exception e) {
              LogUtil.error(e.getMessage(), e);
            }
            if (params != null) {
              // 将params参数值填写到cell中并放入eps中
              ExtProps extProps = cell.getExtProps(false);
              extProps.executeParams(params);
              // The parameters already written into the cell are combined with the adapter's union
              // parameters so that defaults get filled from the report properties.
              final List allUnionParam = adapter.getAllUnionParam();
              ReportBookHelper.executeParamsDefaultValue(params, allUnionParam, rptProps);
            }
            // The design parameter map starts empty here and receives the default list parameters
            // before the subreport runs.
            RunReportParam.putDefalutListParamsMap(this.qingContext, mapDesignParam);
            bookData = adapter.executeSubReport(params, mapDesignParam);
          }
          // rptId is never null at this point, so a run that yields no data leaves the cell
          // untouched and moves on.
          if (bookData == null && rptId != null) {
            continue;
          }

          if (bookData == null) {
            cell.setValue(new Variant(MserviceRptMessages.getMLS("subreportNotFound", "找不到子报表")));
            continue;
          }
          subReportInfo.setBookData(bookData);
          // The bytes are saved on the SubReportInfo first, so the embed added here and any later
          // pass see the cell as already filled.
          SubReportGuiExecutor.addSubReportEmbed(cell, null);
          // 将子报表的book存入子报表信息中，并禁止其多级子报表
          if (adapter != null) {
            Book subBook = adapter.getBook();
            subReportInfo.setBook(subBook);
            SubReportGuiExecutor.noMutilLevelSubReport(subBook);
          }

        }
      }
    }

  }

  /**
   * Replaces the book that the next exec call will walk.
   */
  public void setMainBook(Book book) {
    this._book = book;
  }

}
