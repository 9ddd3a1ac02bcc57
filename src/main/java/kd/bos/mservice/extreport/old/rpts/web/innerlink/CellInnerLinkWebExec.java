/*
 * Runs the linkage targets configured on one cell. setCell and setInnerLinkTargets must both be
 * called before execute, or it throws. For each target the parameters are evaluated through the
 * cell's extended properties, the link name is taken from the target properties for this cell, and
 * the base execute runs it. Results go into a LinkModel; a target that fails is recorded by name
 * and message instead of stopping the rest.
 */
package kd.bos.mservice.extreport.old.rpts.web.innerlink;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.cosmic.ctrl.common.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargetProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.web.exception.InnerLinkException;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkModel;

import org.apache.log4j.Logger;

/**
 * 表格联动执行器
 * 
 * 
 */
public class CellInnerLinkWebExec extends AbstractInnerLinkWebExec {
  /**
   * Logs under the base class's package logger.
   */
  private static Logger logger = LogUtil.getPackageLogger(AbstractInnerLinkWebExec.class);
  /**
   * 单元格
   */
  private Cell cell;
  /**
   * 联动目标的集合
   */
  private InnerLinkTargets targets;

  /**
   * @param book
   * @param pageId
   * @param report
   * @param ctx
   * @param dbExcuter
   */
  public CellInnerLinkWebExec(Book book, String pageId, ReportImpl report, QingContext ctx,
      IDBExcuter dbExcuter) {
    super(book, pageId, report, ctx, dbExcuter);
  }

  @Override
  public LinkModel execute() throws InnerLinkException {
    // A missing cell or missing targets gives the same error as an empty target list.
    if (cell != null && targets != null) {
      List<InnerLinkTransitionTarget> listTarget = targets.getTargets();
      if (listTarget == null || listTarget.isEmpty()) {
        String msg =
            MserviceRptMessages.getMLS("noLinkedTargetFound",
                "未找到当前单元格需要联动的目标！");
        throw new InnerLinkException(msg);
      }
      // Fetched once and reused to evaluate the parameters of every target.
      ExtProps ep = cell.getExtProps(true);

      Object result = null;
      InnerLinkTargetProperties props;
      LinkModel linkModel = new LinkModel();
      linkModel.setLinkType("innerLink");
      InnerLinkTransitionTarget target = null;
      ArrayList<String> linkErrorNames = new ArrayList<String>();
      Map<String, IParameter> params;
      String linkName = null;
      for (Iterator<InnerLinkTransitionTarget> iterator = listTarget.iterator(); iterator
          .hasNext();) {
        target = iterator.next();
        if (target == null) {
          continue;
        }
        String targetType = target.getTargetType();
        params = target.getParams();
        // Parameters are evaluated in place only when present; a null or empty map is passed on
        // unchanged.
        if (params != null && params.size() > 0) {
          ep.executeParams(params);
        }
        props = target.getTargetProps();
        linkName = props.getId(cell);
        // A target with no link name is skipped and not reported as an error.
        if (StringUtil.isEmptyString(linkName)) {
          continue;
        }
        try {
          // Exceptions are caught per target, so one failure does not stop the others; each is
          // recorded as "name : message".
          result = this.execute(targetType, linkName, params);
          linkModel.addLinkEmbedModel(linkName, result, targetType, pageId);
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
          linkErrorNames.add(linkName + " : " + e.getMessage());
        }
      }
      // Turns the collected failures, if any, into the model's error message.
      buildErrorMsg(linkModel, linkErrorNames);
      return linkModel;
    } else {
      String msg =
          MserviceRptMessages.getMLS("noLinkedTargetFound",
              "未找到当前单元格需要联动的目标！");
      throw new InnerLinkException(msg);
    }
  }

  public void setCell(Cell cell) {
    this.cell = cell;
  }

  public void setInnerLinkTargets(InnerLinkTargets tars) {
    this.targets = tars;
  }
}
