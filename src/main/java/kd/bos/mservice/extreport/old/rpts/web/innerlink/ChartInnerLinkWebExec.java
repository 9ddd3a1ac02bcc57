/*
 * Runs the linkage targets attached to a chart. setTargets, setEmbedment and setParamVO supply the
 * inputs before execute; no targets yields null rather than an error. Each target's parameters are
 * evaluated first through a cell of the chart's sheet and then against the chart data item in
 * paramVO, and the link name is taken from the chart's data node. Targets are then run by the base
 * execute, with results collected in a LinkModel and failures folded into its error message.
 */
package kd.bos.mservice.extreport.old.rpts.web.innerlink;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.cosmic.ctrl.common.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.exec.ChartInnerLinkExec;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargetProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.web.exception.InnerLinkException;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkModel;

import org.apache.log4j.Logger;

/**
 * 图表联动执行器
 * 
 * 
 */
public class ChartInnerLinkWebExec extends AbstractInnerLinkWebExec {
  /**
   * Logs under the base class's package logger.
   */
  private static Logger logger = LogUtil.getPackageLogger(AbstractInnerLinkWebExec.class);
  /**
   * 联动目标的集合
   */
  private List<InnerLinkTransitionTarget> targets;
  /**
   * The chart whose sheet and data node drive parameter evaluation and link names; must be set
   * whenever targets are present.
   */
  private ChartRectEmbedment embedment;
  /**
   * The chart data item whose values are applied to each target's parameters.
   */
  private ChartDataItemInfo paramVO;

  /**
   * @param book
   * @param pageId
   * @param report
   * @param ctx
   * @param dbExcuter
   */
  public ChartInnerLinkWebExec(Book book, String pageId, ReportImpl report, QingContext ctx,
      IDBExcuter dbExcuter) {
    super(book, pageId, report, ctx, dbExcuter);
  }

  @Override
  public LinkModel execute() throws InnerLinkException {
    // Unlike the cell executor, null or empty targets return null without an error.
    if (targets == null || targets.isEmpty()) {
      return null;
    } else {
      LinkModel linkModel = new LinkModel();
      linkModel.setLinkType("innerLink");

      Object result = null;
      InnerLinkTargetProperties props;
      String targetType;
      String linkName;
      Map<String, IParameter> params;
      Cell cell = embedment.getSheet().getActiveCell();
      if (cell == null) {
        // 没有活动单元格时取表格末尾的单元格
        cell = embedment.getSheet().getCell(1048574, 65534, true);
      }
      // Fetched once, with the same flag as the cell executor, and reused for every target.
      ExtProps ep = cell.getExtProps(true);

      ArrayList<String> linkErrorNames = new ArrayList<String>();
      for (InnerLinkTransitionTarget target : targets) {
        if (target == null) {
          continue;
        }
        targetType = target.getTargetType();
        // 执行参数
        params = target.getParams();
        // The cell's properties are applied before the chart data item, so chart values are
        // applied to the parameters last.
        if (params != null && params.size() > 0) {
          ep.executeParams(params);
          ChartInnerLinkExec.executeChartParams(params, paramVO);
        }
        props = target.getTargetProps();
        // The link name comes from the chart's data node, not from a cell.
        linkName = props.getId(embedment.getModel().getDataNode());
        // A target with no link name is skipped and not reported as an error.
        if (StringUtil.isEmptyString(linkName)) {
          continue;
        }
        try {
          // Exceptions are caught per target and recorded as "name : message", so the remaining
          // targets still run.
          result = this.execute(targetType, linkName, params);
          linkModel.addLinkEmbedModel(linkName, result, targetType, pageId);
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
          linkErrorNames.add(linkName + " : " + e.getMessage());
        }
      }
      buildErrorMsg(linkModel, linkErrorNames);
      return linkModel;
    }
  }

  public List<InnerLinkTransitionTarget> getTargets() {
    return targets;
  }

  public void setTargets(List<InnerLinkTransitionTarget> targets) {
    this.targets = targets;
  }

  public ChartRectEmbedment getEmbedment() {
    return embedment;
  }

  public void setEmbedment(ChartRectEmbedment embedment) {
    this.embedment = embedment;
  }

  public ChartDataItemInfo getParamVO() {
    return paramVO;
  }

  public void setParamVO(ChartDataItemInfo paramVO) {
    this.paramVO = paramVO;
  }
}
