/*
 * Serves the runtime side of extension reports and their data sets. It loads a report into a
 * per-page cache, builds filter panels and saved filter schemes, executes the report with
 * parameter values, pages through results, switches sheets, exports, follows cell and chart links,
 * and saves or replays snapshots. Each page is an ExtReportCache held by PageManager under a
 * random pageId: a caller first runs loadExtReportInfo or loadExtReportSnapInfo, then passes the
 * returned pageId to getFilter, excuteExtReport or applyFilter, and then to loadFragment,
 * switchSheet, exportToFile and the link methods. Executing stores a snapshot copy of the computed
 * book as the page's runtime book file beside the untouched template file, and
 * cleanRuntimePageCache removes both. DAOs and sibling domains are built lazily from the shared
 * qingContext, tx and dbExcuter, and permission outcomes travel between methods as thread-local
 * flags in ThreadLocalUtil.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.ExtReportOutDBBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.KSQLReportBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoExisitException;
import com.dornemex.bos.datawizard.edd.ctrlreport.dataset.exception.ExtDataSetNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputState;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.TreeStructType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CycleException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetContentNotExistsException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetNotPresetPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.InvalidParamInputException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignCommonQuery;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignDataExecutor;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignQueryModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.tobi.model.F7SuppliedValue;
import com.dornemex.bos.datawizard.edd.tobi.util.ExtFilterParamUtil;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.DataType;
import com.dornemex.bos.datawizard.edd.web.filter.DateParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.F7ParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.datawizard.edd.web.vo.TreeNodeEntry;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapPeriodType;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo;
import com.dornemex.bos.extreport.utils.StringUtils;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.filesystem.manager.CopyWriteCall;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.exception.PublishNoPermissionException;
import com.dornemex.bos.qing.publish.exception.PublishNotFoundException;
import com.dornemex.bos.qing.publish.model.PublishOperTypeEnum;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.DateUtils;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StackTraceUtil;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;
import com.dornemex.cosmic.ctrl.data.modal.Outputs;
import com.dornemex.cosmic.ctrl.data.modal.query.Column;
import com.dornemex.cosmic.ctrl.data.modal.types.rows.OutputColumns;
import com.dornemex.cosmic.ctrl.ext.fulfil.ExecutorUtil;
import com.dornemex.cosmic.ctrl.ext.fulfil.SnapReportControlModel;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.chartpanelImpl.datachooser.DataLabelUtil;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kdf.headfootdesigner.HeadFootRow;
import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.exec.ChartInnerLinkExec;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.htm.serial.Variant2String;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.PrintSetup;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.EChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.transfer.TransferMapper;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.util.QingTransferUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;
import com.dornemex.cosmic.ctrl.print.util.KDPrinterUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.xml.bind.JAXBException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.designer.domain.ExtFilterSchemeDomain;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.old.analysis.web.export.ExportType;
import kd.bos.mservice.extreport.old.analysis.web.pagesetup.PageSetup;
import kd.bos.mservice.extreport.old.analysis.web.pagesetup.PageSetupFactory;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.FilterScheme;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.exception.InnerLinkException;
import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.old.rpts.web.innerlink.CellInnerLinkWebExec;
import kd.bos.mservice.extreport.old.rpts.web.innerlink.ChartInnerLinkWebExec;
import kd.bos.mservice.extreport.old.rpts.web.model.EmbedLinkParamVO;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkModel;
import kd.bos.mservice.extreport.old.rpts.web.model.LinkParamVo;
import kd.bos.mservice.extreport.old.rpts.web.model.ParamValue;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.ReportBookHelper;
import kd.bos.mservice.extreport.old.rpts.web.vo.FilterInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.SheetInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;
import kd.bos.mservice.extreport.runtime.constant.ExtReportOperCodeEnum;
import kd.bos.mservice.extreport.runtime.exception.DataSetExecuteException;
import kd.bos.mservice.extreport.runtime.exception.DataSetInvalidParamException;
import kd.bos.mservice.extreport.runtime.exception.DataSetNoPermissionException;
import kd.bos.mservice.extreport.runtime.exception.DataSetNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtReportException;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNoPermissionException;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.SnapErrorCodeEnum;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;
import kd.bos.mservice.extreport.runtime.model.vo.DataSetRuntimeInfo;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportRuntimeInfo;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapRuntimeInfo;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportSnapSavingModel;
import kd.bos.mservice.extreport.runtime.model.vo.SetupModel;
import kd.bos.mservice.extreport.runtime.model.vo.ZoomScaleModel;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapContentDao;
import kd.bos.mservice.extreport.snapcenter.dao.IExtReportSnapInfoDao;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapContentImpl;
import kd.bos.mservice.extreport.snapcenter.dao.impl.ExtReportSnapInfoDaoImpl;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapGroupDomain;
import kd.bos.mservice.extreport.snapcenter.domain.ExtReportSnapInfoDomain;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoPO;
import kd.bos.mservice.extreport.snapschedule.model.vo.FilterInfoVO;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;

/**
 * Instances hold no per-page state of their own; all page state lives in PageManager and the
 * session cache, so one instance can serve calls for several pageIds as long as its context fields
 * belong to the calling user.
 */
public class RuntimeDomain {

	/**
	 * Supplies the current user id, account id and i18n context that nearly every method reads; it
	 * must be set before any public method runs, because permission checks and localized error
	 * messages dereference it directly.
	 */
	private QingContext qingContext;

	/**
	 * Transaction handle used directly only by saveSnapInfoInnerWithTx and generateSnapshot, which
	 * pair beginRequired with end in a finally block; it is also handed to the lazily built
	 * sibling domains.
	 */
	private ITransactionManagement tx;

	private IDBExcuter dbExcuter;

	/**
	 * This and the following DAO and domain fields start null and are filled on first use by the
	 * matching private getter from qingContext, tx and dbExcuter. A getter that runs before the
	 * setters passes nulls to the constructor and caches that instance, so the setters must be
	 * called first.
	 */
	private IExtReportContentDao extReportContentDao;

	private IExtReportDao extReportDao;

	private ExportDomain exportDomain;

	private ExtFilterSchemeDomain filterSchemeDomain;

	private DataSetManageDomain dataSetManageDomain;

	private CommonPublishDomain commonPublishDomain;

	private ExtReportSnapInfoDomain extReportSnapInfoDomain;

	private ExtReportSnapGroupDomain extReportSnapGroupDomain;

	private IExtReportSnapContentDao snapContentDao;

	private IExtReportSnapInfoDao snapInfoDao;

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	/**
	 * Lazily creates the report content DAO on first call and returns the same instance
	 * afterwards; callers go through this getter rather than the field, since the field stays null
	 * until then.
	 */
	private IExtReportContentDao getExtReportContentDao() {
		if (extReportContentDao == null) {
			extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
		}
		return extReportContentDao;
	}

	private IExtReportDao getExtReportDao() {
		if (extReportDao == null) {
			extReportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extReportDao;
	}

	private ExportDomain getExportDomain() {
		if (exportDomain == null) {
			exportDomain = new ExportDomain();
		}
		return exportDomain;
	}

	private DataSetManageDomain getDataSetManageDomain() {
		if (dataSetManageDomain == null) {
			dataSetManageDomain = new DataSetManageDomain(qingContext, tx, dbExcuter);
		}
		return dataSetManageDomain;
	}

	/**
	 * Unlike the other lazy getters, this domain is configured through three setters after
	 * construction, and those setters copy the current context values into it once, on this first
	 * call only.
	 */
	private ExtFilterSchemeDomain getFilterSchemeDomain() {
		if (filterSchemeDomain == null) {
			this.filterSchemeDomain = new ExtFilterSchemeDomain();
			filterSchemeDomain.setQingContext(qingContext);
			filterSchemeDomain.setTx(tx);
			filterSchemeDomain.setDbExcuter(dbExcuter);
		}
		return filterSchemeDomain;
	}

	private ExtReportSnapInfoDomain getSnapInfoDomain() {
		if (extReportSnapInfoDomain == null) {
			extReportSnapInfoDomain = new ExtReportSnapInfoDomain(dbExcuter, tx, qingContext);
		}
		return extReportSnapInfoDomain;
	}

	private ExtReportSnapGroupDomain getExtReportSnapGroupDomain() {
		if (extReportSnapGroupDomain == null) {
			extReportSnapGroupDomain = new ExtReportSnapGroupDomain(qingContext, tx, dbExcuter);
		}
		return extReportSnapGroupDomain;
	}

	private IExtReportSnapContentDao getSnapContentDao() {
		if (snapContentDao == null) {
			snapContentDao = new ExtReportSnapContentImpl(dbExcuter);
		}
		return snapContentDao;
	}

	private IExtReportSnapInfoDao getSnapInfoDao() {
		if (snapInfoDao == null) {
			snapInfoDao = new ExtReportSnapInfoDaoImpl(dbExcuter);
		}
		return snapInfoDao;
	}

	private CommonPublishDomain getCommonPublishDomain() {
		if (commonPublishDomain == null) {
			commonPublishDomain = new CommonPublishDomain(qingContext, this.tx, this.dbExcuter);
		}
		return commonPublishDomain;
	}

	/**
	 * Validates that a report can be opened: a missing report raises ExtReportNotExistsException.
	 * When checkPermission is true, the caller must be the report's creator or hold preset-report
	 * management permission, or ExtReportNoPermissionException is raised. With checkPermission
	 * false, only existence is checked, although the preset-permission lookup still runs first.
	 */
	public void initExtReport(String extReportID, boolean checkPermission, boolean isHyperlink, String paramCacheId)
			throws ExtReportNotExistsException, AbstractQingIntegratedException, SQLException,
			ExtReportNoPermissionException {
		ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(extReportID);

		if (extReportVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theLightReportDoesNotExist",
					"该报表不存在或已被删除。");
			throw new ExtReportNotExistsException(msg);
		}

		Boolean bPresetManagePerm = IntegratedHelper.checkExtReportPresetManagePermission(qingContext);

		// The Boolean from the preset check is auto-unboxed here. The check gates only when
		// checkPermission is true; for example, a non-creator without preset permission passes if
		// checkPermission is false.
		if (checkPermission && !qingContext.getUserId().equals(extReportVO.getCreatorId()) && !bPresetManagePerm) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "reportNotAuthorizedToView",
					"您没有权限查看该报表");
			throw new ExtReportNoPermissionException(msg);
		}
	}

	/**
	 * Public entry that always registers the new page's id as a client id; the private overload
	 * lets snapshot generation and report-filter lookup skip that registration.
	 */
	public ExtReportRuntimeInfo loadExtReportInfo(String extReportID, String publishId, String cacheDataName,
			Boolean isGuiPreview) throws Exception {
		return loadExtReportInfo(extReportID, publishId, true, cacheDataName, isGuiPreview);
	}

	/**
	 * Builds a fresh runtime page for a report. It resolves preset-publish rights, loads the
	 * report bytes from the GUI preview cache or the database, caches them as both template and
	 * runtime book, registers an ExtReportCache under a new UUID page id, and fills the runtime
	 * info with creator data, print/export permissions, page setup and data set availability. The
	 * returned info carries the page id that later calls need.
	 */
	private ExtReportRuntimeInfo loadExtReportInfo(String extReportID, String publishId, boolean cacheClientId,
			String cacheDataName, Boolean isGuiPreview) throws Exception {
		byte[] data = null;
		try {

			// The refresh flag is true only for this load and for loadDataSetInfo; the execution
			// and filter paths set it false. The finally block removes it so it does not leak to
			// the next task on the same thread.
			PageManager.refreshDataSet.set(true);

			ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(extReportID);

			String userId = qingContext.getUserId();
			String systemId = IntegratedHelper.getPresetUserId();

			// With a publish id, only a report created by the preset system user triggers the
			// publish check. checkPublishExist resolves the publish, and an authorized user gets
			// the isPresetPublish thread flag for the rest of this thread's work.
			if (StringUtils.isNotEmpty(publishId)) {
				if (extReportVO != null && systemId.equals(extReportVO.getCreatorId())) {
					PublishPO publishPO = getCommonPublishDomain().checkPublishExist(publishId);
					boolean authRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
					if (authRight) {
						ThreadLocalUtil.set("isPresetPublish", true);
					}
				}
			} else {
				// Without a publish id, a preset report opened in preview mode requires preset
				// management permission and fails hard otherwise. Outside preview, any publish of
				// the report that grants the user access sets the isPresetPublish flag instead,
				// with no error when none does.
				if (systemId.equals(extReportVO.getCreatorId())) {
					Boolean isPreview = (Boolean) ThreadLocalUtil.get("isPreview");
					if (isPreview != null && isPreview) {
						if (!IntegratedHelper.checkExtReportPresetManagePermission(qingContext)) {
							String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
									"reportNotPresetAuthorizedToView", "您没有该预置报表的权限，请联系“管理员”进行授权。");
							throw new ExtReportNoPermissionException(msg);
						}
					} else {
						boolean authRight = getCommonPublishDomain().checkExtReportPublishAuthRight(extReportID);
						if (authRight) {
							ThreadLocalUtil.set("isPresetPublish", true);
						}
					}
				}
			}

			// isGuiPreview is unboxed and must not be null. In GUI preview, the bytes come from a
			// data cache entry named by cacheDataName rather than from the stored report content.
			if (isGuiPreview) {
				data = PageManager.getCachedExtData(cacheDataName);
			} else {
				data = getExtReportContentDao().loadExtReportContent(extReportID);
			}

			// Template and runtime file names start identical. excuteExtReport and applyFilter
			// later replace only the runtime name, and they delete an old runtime file only when
			// it differs from the template, so this shared entry survives the first execution.
			String dataName = PageManager.cacheExtData(data);
			String pageId = UUID.randomUUID().toString();
			ExtReportCache cacheMeta = new ExtReportCache(pageId, extReportID);
			cacheMeta.setTempletaBookFile(dataName);
			cacheMeta.setRuntimeBookFile(dataName);
			cacheMeta.setExtReportVO(extReportVO);

			// The page is stored first and then read back, and the ExtReportImpl and runtime info
			// used below come from the cached entry rather than from cacheMeta. The context and
			// executor are attached to that impl because the cached copy does not carry them.
			PageManager.cachePage(cacheMeta);
			if (cacheClientId) {
				PageManager.cacheClientId(pageId);
			}

			ExtReportCache cachePage = PageManager.getCachePage(pageId);
			ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
			extReportImpl.setQingContext(qingContext);
			extReportImpl.setDbExcuter(dbExcuter);
			ExtReportRuntimeInfo runtimeInfo = cachePage.getReportInfo();
			if (extReportVO != null) {
				runtimeInfo.setCreatorName(IntegratedHelper.getUserName(extReportVO.getCreatorId()));
				// getCreateTime is divided by 1000 with integer division before formatting, so any
				// remainder below one thousand is dropped; for example, 12345 becomes 12.
				runtimeInfo.setCreateTime(
						DateUtils.timeStampToString(extReportVO.getCreateTime() / 1000, "yyyy-MM-dd HH:mm:ss"));
			}

			// With a publish id, print, export and snapshot rights follow that single publish's
			// operation mask. In preview mode, print and export are granted when the user owns the
			// report or it is a preset report. Otherwise, rights are the union over every publish
			// of the report that the user may access.
			if (StringUtils.isNotBlank(publishId)) {
				runtimeInfo.setCurrentUserId(userId);
				setPublishOperValue(runtimeInfo, publishId);
			} else {
				Boolean isPreview = (Boolean) ThreadLocalUtil.get("isPreview");
				if (isPreview != null && isPreview) {
					ExtReportVO reportVO = getExtReportDao().loadExtReportByID(extReportID, qingContext.getUserId());
					if (reportVO != null || (extReportVO != null && systemId.equals(extReportVO.getCreatorId()))) {
						runtimeInfo.setHasPrintPermission(true);
						runtimeInfo.setHasExportPermission(true);
					}
				} else {
					setPublishOperValue(runtimeInfo);
				}
			}
			// Filled only as a side effect of the checker lambda below. Entries map a data set
			// alias to its path and become the runtime info's invalid-data message.
			Map<String, String> invalidDataMap = new HashMap<>(8);
			// check whether each data set may be executed
			ReportDataSetChecker checker = extDataSet -> {
				String define = extDataSet.getDefine();
				DataSetDefineModel dataSetDefineModel = DataSetDefineModel.parseDefine(define);
				if (dataSetDefineModel == null) {
					return true;
				}

				DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetDefineModel.getId());
				if (dataSetVO == null) {
					return true;
				}
				String dataSetID = dataSetVO.getDataSetID();
				if (!DataSetExecuteChecker.checkDataSetExecutableById(dataSetID)) {
					invalidDataMap.put(extDataSet.getAlias(), dataSetDefineModel.getPath());
					return false;
				}
				return true;
			};
			// If the cached impl has no report, setup model and availability are left untouched on
			// the runtime info.
			ReportImpl report = extReportImpl.getReport();
			if (report != null) {
				Book book = report.getBook();
				runtimeInfo.setSetupModel(initSetupModel(book));
				// checkReportAvailable combines results with &&, so after the first data set that
				// fails, later data sets are not checked and invalidDataMap holds at most that
				// first failure.
				runtimeInfo.setAvailable(checkReportAvailable(book, checker));
			}
			if (!invalidDataMap.isEmpty()) {
				runtimeInfo.setInvalidData(buildErrorMessage(invalidDataMap));
			}
			return runtimeInfo;
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Reads print settings only from the first sheet and returns null when the book is missing or
	 * has no sheets. Margins are scaled by 25430/1000 and rounded; for example, a left margin of
	 * 0.75 gives 19.0725, stored as 19.
	 */
	private SetupModel initSetupModel(Book book) {
		if (book == null || book.getSheetCount() == 0) {
			return null;
		}

		SetupModel setupModel = new SetupModel();
		PrintSetup printSetup = book.getSheet(0).getSheetOption().getPrintSetup(true);
		sycPaperSize(setupModel, printSetup);
		setupModel.setLandscape(printSetup.isLandScape());

		setupModel.setMarginLeft(Math.round(printSetup.getLeftMargin() * 25430f / 1000f));
		setupModel.setMarginTop(Math.round(printSetup.getTopMargin() * 25430f / 1000f));
		setupModel.setMarginRight(Math.round(printSetup.getRightMargin() * 25430f / 1000f));
		setupModel.setMarginBottom(Math.round(printSetup.getBottomMargin() * 25430f / 1000f));
		sycHeaderAndFooter(setupModel, printSetup);

		ZoomScaleModel scaleModel = new ZoomScaleModel();
		scaleModel.setScale(printSetup.getScale());
		scaleModel.setAutoFit(printSetup.isAutoFit());
		scaleModel.setAutoFitWidth(printSetup.getAutoFitWidth());
		scaleModel.setAutoFitHeight(printSetup.getAutoFitHeight());
		setupModel.setScaleModel(scaleModel);
		setupModel.setRowFirst(printSetup.isRowFirst());

		return setupModel;
	}

	/**
	 * A null book or a book without a data set manager counts as available. Otherwise each data
	 * set is handed to the checker in index order until one returns false.
	 */
	private boolean checkReportAvailable(Book book, ReportDataSetChecker checker)
			throws AbstractQingIntegratedException, SQLException {

		if (null == book) {
			return true;
		}
		ExtDataSetManager extDataSetManager = book.getDataSetManager();
		if (extDataSetManager == null) {
			return true;
		}

		boolean isAvailable = true;

		int dsCount = extDataSetManager.size();
		for (int indexDataSet = 0; indexDataSet < dsCount; indexDataSet++) {
			ExtDataSet extDataSet = extDataSetManager.getAt(indexDataSet);
			isAvailable = isAvailable && checker.check(extDataSet);
		}

		return isAvailable;

	}

	/**
	 * Resolves the named media size from the sheet's size index and custom dimensions and falls
	 * back to ISO A4 when no MediaSize is registered for that name.
	 */
	private void sycPaperSize(SetupModel setupModel, PrintSetup printSetup) {
		// 纸张尺寸
		int pagesizeIndex = printSetup.getPagesizeIndex();
		float paperWidth = printSetup.getPagesizeX();
		float paperHeight = printSetup.getPagesizeY();

		MediaSizeName mediasize = KDPrinterUtils.getMediaSizeNameByValue(pagesizeIndex, paperWidth, paperHeight);
		MediaSize msz = MediaSize.getMediaSizeForName(mediasize);
		if (msz == null) {
			msz = MediaSize.ISO.A4;
		}
		// MediaSize.getX with unit 1 returns micrometres, so dividing by 1000 gives millimetres;
		// A4 yields 210 wide and 297 high.
		setupModel.setPaperWidth(Math.round(msz.getX(0b1) / 1000f)); // 宽
		setupModel.setPaperHeight(Math.round(msz.getY(0b1) / 1000f)); // 高

	}

	/**
	 * Splits each header and footer row's text on the literal "&|" into left, centre and right
	 * parts and stores three column arrays, left then centre then right, each one element per row.
	 */
	private void sycHeaderAndFooter(SetupModel setupModel, PrintSetup printSetup) {
		List<String[]> headData = new ArrayList<>(3);
		List<String[]> footData = new ArrayList<>(3);
		List<HeadFootRow> oldHeadData = printSetup.getHeadData();
		List<HeadFootRow> oldFootData = printSetup.getFootData();

		int headSize = oldHeadData == null ? 0 : oldHeadData.size();
		String[] leftStrs = new String[headSize];
		String[] centerStrs = new String[headSize];
		String[] rightStrs = new String[headSize];
		String value;
		for (int i = 0; i < headSize; i++) {
			value = oldHeadData.get(i).getText();
			// One part goes to the centre; two parts go to left and centre; three or more parts
			// fill all three slots and ignore the rest. String.split drops trailing empty parts,
			// so "A&|B&|" behaves like "A&|B", and an empty text gives a single empty centre part.
			String[] split = value.split("&\\|");
			if (split.length == 1) {
				leftStrs[i] = "";
				centerStrs[i] = split[0];
				rightStrs[i] = "";
			} else if (split.length == 2) {
				leftStrs[i] = split[0];
				centerStrs[i] = split[1];
				rightStrs[i] = "";
			} else if (split.length > 2) {
				leftStrs[i] = split[0];
				centerStrs[i] = split[1];
				rightStrs[i] = split[2];
			}
		}

		headData.add(leftStrs);
		headData.add(centerStrs);
		headData.add(rightStrs);

		// The footer rows go through the same three-way split as the header rows, into freshly
		// allocated arrays so the header arrays already added to headData are not overwritten.
		int footSize = oldFootData == null ? 0 : oldFootData.size();
		leftStrs = new String[footSize];
		centerStrs = new String[footSize];
		rightStrs = new String[footSize];
		for (int i = 0; i < footSize; i++) {
			value = oldFootData.get(i).getText();
			String[] split = value.split("&\\|");
			if (split.length == 1) {
				leftStrs[i] = "";
				centerStrs[i] = split[0];
				rightStrs[i] = "";
			} else if (split.length == 2) {
				leftStrs[i] = split[0];
				centerStrs[i] = split[1];
				rightStrs[i] = "";
			} else if (split.length > 2) {
				leftStrs[i] = split[0];
				centerStrs[i] = split[1];
				rightStrs[i] = split[2];
			}
		}

		footData.add(leftStrs);
		footData.add(centerStrs);
		footData.add(rightStrs);

		setupModel.setListHeaderRow(headData);
		setupModel.setListFooterRow(footData);
	}

	/**
	 * Loads a data set's query model and turns a missing-content error into the runtime
	 * DataSetNotExistsException with a localized message; any other CtrlReportException is
	 * rethrown unchanged.
	 */
	private CtrlDesignQueryModel initDataSetModel(String dataSetId)
			throws CtrlReportException, CycleException, DataSetNotExistsException {
		CtrlDesignQueryModel model;
		try {
			model = KSQLReportBO.initModel(qingContext, dataSetId, null);
		} catch (CtrlReportException e) {
			if (e instanceof DataSetContentNotExistsException) {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist",
						"该数据集不存在或已被删除。");
				throw new DataSetNotExistsException(msg, e);
			}
			throw e;
		}

		return model;
	}

	/**
	 * Describes a data set for the runtime view. The caller must be its creator or hold preset
	 * management permission. hasModel is true when the common query is not a null model, and
	 * hasFilter is true when the query has at least one parameter.
	 */
	public DataSetRuntimeInfo loadDataSetInfo(String dataSetId) throws Exception {

		try {

			PageManager.refreshDataSet.set(true);

			// The data set id itself is registered as the client id, so closeClient can later be
			// called with it.
			PageManager.cacheClientId(dataSetId);
			DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetId);
			if (dataSetVO == null) {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist",
						"该数据集不存在或已被删除。");
				throw new DataSetNotExistsException(msg);
			}

			Boolean bPresetManagePerm = IntegratedHelper.checkExtReportPresetManagePermission(qingContext);

			if (!qingContext.getUserId().equals(dataSetVO.getCreatorId()) && !bPresetManagePerm) {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
						"dataSetNotAuthorizedToView", "您没有权限查看该数据集");
				throw new DataSetNoPermissionException(msg);
			}

			DataSetRuntimeInfo dataSetRuntimeInfo = new DataSetRuntimeInfo();
			dataSetRuntimeInfo.setDataSetId(dataSetId);
			dataSetRuntimeInfo.setDataSetName(dataSetVO.getDataSetName());
			dataSetRuntimeInfo.setDataSetGroupId(dataSetVO.getDataSetGroupID());
			dataSetRuntimeInfo.setDescription(dataSetVO.getDescription());

			CtrlDesignQueryModel model = initDataSetModel(dataSetId);
			CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
			dataSetRuntimeInfo.setHasModel(!commonQuery.isNullModel());

			List<DesignParameter> parameters = model.getCommonQuery().getParameters();
			boolean hasFilter = parameters != null && parameters.size() > 0;
			dataSetRuntimeInfo.setHasFilter(hasFilter);

			return dataSetRuntimeInfo;
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Builds the filter panel for running a data set directly. Defaults are computed before
	 * translation so the descriptions show them; the generated default scheme is placed first,
	 * then the user's own saved schemes. A last-used scheme marks the panel for direct entry, and
	 * the parameter dependency map is attached.
	 */
	public FilterInfo getDataSetFilterAndSchemaList(String dataSetId) throws ExtMacroNotExistsException, Exception {

		try {
			PageManager.refreshDataSet.set(false);

			FilterInfo filterInfo = new FilterInfo();
			CtrlDesignQueryModel model = initDataSetModel(dataSetId);
			CtrlDesignCommonQuery commonQuery = model.getCommonQuery();

			List<DesignParameter> parameters = commonQuery.getParameters();

			processDefaultValue(parameters);
			List<ReportParamDescription> paramDescriptions = translateParams(qingContext, parameters, null, dataSetId);

			filterInfo.setParamList(paramDescriptions);
			Map<String, List<String>> paramRef = buildParamRef(paramDescriptions);

			List<FilterSchemeInfo> schemeList = new ArrayList<>(10);

			// add defaultFilterScheme
			FilterSchemeInfo filterSchemeInfo = new FilterSchemeInfo();
			FilterScheme defaultFilterScheme = getDefaultFilterScheme(parameters);
			filterSchemeInfo.setCaption(defaultFilterScheme.getCaption());
			filterSchemeInfo.setValue(defaultFilterScheme.toString());
			schemeList.add(filterSchemeInfo);
			//add other schemas
			getFilterSchemesNotDefault(dataSetId, ShareStrategy.USER_ONLY, schemeList, paramDescriptions);
			filterInfo.setSchemeList(schemeList);

			filterInfo.setShareStrategy(ShareStrategy.USER_ONLY.ordinal());

			//hasDefaultFilter
			ExtFilterScheme lastUseScheme = getFilterSchemeDomain().findLastUseFilterScheme(dataSetId);
			if (lastUseScheme != null) {
				filterInfo.setHasDefaultEnter(true);
				filterInfo.setDefaultEnter(lastUseScheme.getName());
			}

			// process params ref
			filterInfo.setAssociate(paramRef);
			return filterInfo;

		} catch (DataCenterNoPermissionException e) {
			// The fully qualified name picks the runtime exception type, which has the same simple
			// name as the imported design-time exception being caught.
			throw new kd.bos.mservice.extreport.runtime.exception.DataCenterNoPermissionException(e);
		} catch (ExtMacroException e) {
			throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
		} catch (DataSetNotPresetPermissionException e) {
			throw new DataSetNotPresetPermissionException(e, e.getErrorMessage());
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Runs a data set with submitted parameter values and returns up to limit rows. The result map
	 * holds the display column names, the alias names and the rows as lowercase-keyed string maps.
	 */
	public HashMap<String, Object> applyDataSetFilter(String dataSetId, int limit, String paramValues)
			throws Exception {
		try {
			PageManager.refreshDataSet.set(false);

			CtrlDesignQueryModel model = initDataSetModel(dataSetId);
			CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
			List<DesignParameter> parameters = commonQuery.getParameters();

			processDefaultValue(parameters);
			// Only the value entries are read here, and isApplyFilter is false, so hidden
			// parameters are not taken from defaults at this step; getExecuteParams applies their
			// defaults afterwards.
			Map<String, String> paramMap = getParamMap(parameters, paramValues, "value", false);
			Map<String, DesignParameter> executeParams = getExecuteParams(parameters, paramMap);
			RunReportParam.putDefalutListParamsMap(qingContext, executeParams);

			Map mapResult;
			try {
				ExtReportOutDBBO.checkDataSetByDataSetIdAndModel(qingContext, model, dataSetId);
				mapResult = CtrlDesignDataExecutor.execute(qingContext, model, executeParams, null, 0, limit, false,
						null);
			} catch (ExtDataSetNoExisitException e) {
				throw new DataSetNotExistsException(e.getErrorMessage(), e);
			} catch (ExtDataSetNoPermissionException e) {
				throw new DataSetNoPermissionException(e.getErrorMessage(), e);
			} catch (ExtMacroException e) {
				throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
			} catch (DataCenterNoPermissionException e) {
				throw new kd.bos.mservice.extreport.runtime.exception.DataCenterNoPermissionException(e);
			} catch (SuperQueryNoPermissionException e) {
				throw e;
			} catch (Exception e) {
				// Any other failure becomes DataSetExecuteException, whose message is the
				// localized text, a "|||" marker, the query's SQL and the full stack trace.
				String sql = model.getSql();

				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
						"checkExecutionStatement", "数据集执行异常，请检查执行语句");
				throw new DataSetExecuteException(msg + "|||\nSqlContent： \n" + sql + "\n\n"
						+ StackTraceUtil.getStackTrace(e));
			}

			//get Column Name(oldname->modelName;oldAlisa->modelAlisa)
			ResultSet resultSet = (ResultSet) mapResult.get("6xx8xxRowset");
			int len = resultSet.getMetaData().getColumnCount();
			List<String> columnNames = new ArrayList<>(4);
			List<String> columnAlias = new ArrayList<>(4);
			Map<String, Column> nameAlisaMap = getNameAlisaMapFromModel(model);

			for (int i = 0; i < len; i++) {
				String columnName = resultSet.getMetaData().getColumnName(i + 1).toUpperCase(Locale.ENGLISH);
				Column column = nameAlisaMap.get(columnName);
				if (column == null) {
					columnNames.add(columnName);
					columnAlias.add(columnName);
				} else {
					columnNames.add(column.getName());
					columnAlias.add(column.getAliasName());
				}
			}

			HashMap<String, Object> resultMap = new HashMap<>();
			resultMap.put("columnNames", columnNames);
			resultMap.put("resultList", setDataToList(resultSet));
			resultMap.put("columnAlias", columnAlias);
			return resultMap;
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Computes default values in place. It first builds the execute-parameter map and default list
	 * values, then evaluates each parameter's default with the full parameter list and that shared
	 * map.
	 */
	private void processDefaultValue(List<DesignParameter> parameters) throws CtrlReportException {
		Map<String, DesignParameter> mapDesignParameter = new LinkedHashMap<>();
		RunReportParam.getExecuteParam(parameters, mapDesignParameter);
		RunReportParam.putDefalutListParamsMap(qingContext, mapDesignParameter);
		for (DesignParameter parameter : parameters) {
			RunReportParam.processDefaultValue(qingContext, parameter, parameters, mapDesignParameter);
		}
	}

	/**
	 * Indexes the first output's columns by upper-cased name; a null model or empty outputs gives
	 * an empty map, so every result column falls back to its own name.
	 */
	private Map<String, Column> getNameAlisaMapFromModel(CtrlDesignQueryModel model) {
		Map<String, Column> map = new HashMap<String, Column>();
		if (model != null) {
			Outputs outputs = model.getCommonQuery().getOutputs();
			List ocs = null;
			OutputColumns columns;
			if (outputs != null && !outputs.isEmpty()) {
				columns = (OutputColumns) outputs.get(0);
				for (int i = 0; i < ((List) columns).size(); ++i) {
					Column oc = (Column) ((List) columns).get(i);
					map.put(oc.getName().toUpperCase(), oc);
				}
			}
		}
		return map;
	}

	/**
	 * Converts every row to a map keyed by lower-cased column name. SQL NULL becomes "",
	 * character, boolean and numeric types use String.valueOf, DATE, TIME and TIMESTAMP are
	 * formatted as yyyy-MM-dd, HH:mm:ss and yyyy-MM-dd HH:mm:ss.SSS, and anything else uses
	 * toString.
	 */
	private List<Map<String, Object>> setDataToList(ResultSet rs) throws SQLException {
		List<Map<String, Object>> lst = new ArrayList<>(10);
		ResultSetMetaData rsmd = rs.getMetaData();

		int len = rsmd.getColumnCount();
		// The three formatters are created per call, so no SimpleDateFormat instance is shared
		// between threads.
		DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		while (rs.next()) {
			Map<String, Object> map = new HashMap<String, Object>(len);
			Object obj = null;
			for (int i = 1; i <= len; i++) {
				obj = rs.getObject(i);
				int type = rsmd.getColumnType(i);
				if (obj == null) {
					obj = "";
				} else if (type == Types.VARCHAR || type == Types.BOOLEAN || type == Types.INTEGER
						|| type == Types.DOUBLE || type == Types.FLOAT || type == Types.NUMERIC
						|| type == Types.TINYINT || type == Types.DECIMAL || type == Types.SMALLINT
						|| type == Types.CHAR || type == Types.LONGVARCHAR || type == Types.BIGINT
						|| type == Types.LONGNVARCHAR || type == Types.NVARCHAR || type == Types.NCHAR) {
					obj = String.valueOf(obj);
				} else if (type == Types.DATE) {
					obj = dateFormat.format(obj);
				} else if (type == Types.TIME) {
					obj = timeFormat.format(obj);
				} else if (type == Types.TIMESTAMP) {
					obj = timestampFormat.format(obj);
				} else {
					obj = obj.toString();
				}
				map.put(rsmd.getColumnName(i).toLowerCase(), obj);
			}
			lst.add(map);
		}
		return lst;
	}

	/**
	 * Builds the executor's parameter map. Each parameter takes its submitted value, except hidden
	 * ones, which use their multi-value-normalized default. Each value is validated, written back
	 * as the parameter's current value when non-null, and copied into a fresh DesignParameter with
	 * name, value, alias and data type. RunReportParam then completes the map from the full list.
	 */
	private Map<String, DesignParameter> getExecuteParams(List<DesignParameter> currentList,
			Map<String, String> paramMap) throws DataSetInvalidParamException {
		Map<String, DesignParameter> mapDesignParameter = new HashMap<>(currentList.size());
		for (DesignParameter parameter : currentList) {
			String name = parameter.getName();
			String valueAlias = parameter.getCurentValueAlias();
			DesignDataType designDataType = parameter.getDesignDataType();

			String value = paramMap.get(name);
			if (parameter.getInputState() == InputState.HIDDEN) {
				value = parameter.getDefaultValue();
				if (value != null) {
					value = ParamAnalysisHelper.replaceMultiValues(value);
				}
			}

			try {
				RunReportParam.isValidInput(parameter, value);
			} catch (InvalidParamInputException e) {
				// Validation errors are rethrown as the runtime invalid-parameter exception,
				// keeping the message and the original cause.
				throw new DataSetInvalidParamException(e.getMessage(), e.getCause());
			}

			if (value != null) {
				parameter.setCurentValue(value);
			}
			DesignParameter dp = new DesignParameter();
			dp.setName(name);
			dp.setCurentValue(value);
			dp.setCurentValueAlias(valueAlias);
			dp.setDesignDataType(designDataType);
			mapDesignParameter.put(name, dp);
		}
		RunReportParam.getExecuteParam(currentList, mapDesignParameter);

		return mapDesignParameter;
	}

	/**
	 * Keeps the old three-argument signature and fetches no F7 supplied values.
	 */
	public FilterInfo getFilter(String pageId, String paramCacheId, String schemaBiztagId) throws Exception {
		return this.getFilter(pageId, paramCacheId, schemaBiztagId, false);
	}

	/**
	 * Builds the filter panel for a cached page. Hyperlink values from paramCacheId overwrite
	 * defaults first, preset publish rights are resolved from schemaBiztagId, and the translated
	 * descriptions are cached on the report. Saved schemes are listed under the share strategy of
	 * the last used scheme, or USER_ONLY when there is none.
	 */
	public FilterInfo getFilter(String pageId, String paramCacheId, String schemaBiztagId, Boolean withF7SuppliedValue) throws Exception {

		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();

		List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
		boolean isHyperLink = handleHyperLinkParams(paramCacheId, allUnionParam);

		String presetUserId = IntegratedHelper.getPresetUserId();
		String createtorId = reportImpl.getExtReportVO().getCreatorId();

		// schemaBiztagId doubles as a publish id when it contains "QingAnalysis" and as a report
		// id otherwise; this check matters only for preset reports.
		if (StringUtils.isNotEmpty(schemaBiztagId) && createtorId != null && presetUserId.equals(createtorId)) {
			if (schemaBiztagId.contains("QingAnalysis")) {
				PublishPO publishPO = getCommonPublishDomain().checkPublishExist(schemaBiztagId);
				boolean authRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
				if (authRight) {
					ThreadLocalUtil.set("isPresetPublish", true);
				}
			} else {
				boolean authRight = getCommonPublishDomain().checkExtReportPublishAuthRight(schemaBiztagId);
				if (authRight) {
					ThreadLocalUtil.set("isPresetPublish", true);
				}
			}
		}

		WebParamAdapter paramAdapter = extReportImpl.getAdapter(cachePage);
		List<ReportParamDescription> paramList = translateParams(qingContext, allUnionParam,
				paramAdapter.getSqlDbMap(), reportImpl.getReportId(), withF7SuppliedValue);

		// The parameter list, whose defaults may have just been overwritten by hyperlink values,
		// is stored back into the page cache so later calls see the same values.
		cachePage.setAllUnionParam(allUnionParam);
		PageManager.cachePage(cachePage);
		reportImpl.setParamList(paramList);
		if (schemaBiztagId == null) {
			schemaBiztagId = cachePage.getExtReportID();
		}

		// find user param Filters
		ShareStrategy shareStrategy = null;
		ExtFilterScheme lastUseFilterScheme = getFilterSchemeDomain().findLastUseFilterScheme(schemaBiztagId);
		if (lastUseFilterScheme == null) {
			shareStrategy = ShareStrategy.USER_ONLY;
		} else {
			shareStrategy = ShareStrategy.toShareStrategy(lastUseFilterScheme.getShareStrategy());
		}

		List<FilterSchemeInfo> schemeList = getFilterSchemes(pageId, shareStrategy, schemaBiztagId);

		Map<String, List<String>> paramRef = buildParamRef(paramList);

		FilterInfo filterInfo = new FilterInfo();
		filterInfo.setParamList(paramList);
		filterInfo.setAssociate(paramRef);
		filterInfo.setHyperLink(isHyperLink);
		filterInfo.setSchemeList(schemeList);
		filterInfo.setShareStrategy(shareStrategy.ordinal());
		if (lastUseFilterScheme != null) {
			filterInfo.setHasDefaultEnter(true);
			filterInfo.setDefaultEnter(lastUseFilterScheme.getName());
		}
		return filterInfo;
	}

	/**
	 * Maps each parameter name to the other parameters it relates to. Self references are removed
	 * from the description's own list in place, and names whose list ends up empty are omitted;
	 * for example, A with relations [A, B] maps to [B], and A with [A] is left out.
	 */
	private Map<String, List<String>> buildParamRef(List<ReportParamDescription> paramList) {

		Map<String, List<String>> paramRef = new HashMap<>();

		for (ReportParamDescription define : paramList) {
			String name = define.getName();
			List<String> relations = define.getRelations();

			if (relations != null && !relations.isEmpty()) {
				Iterator<String> iter = relations.iterator();
				while (iter.hasNext()) {
					if (name.equals(iter.next())) {
						iter.remove();
					}
				}

				if (!relations.isEmpty()) {
					paramRef.put(name, relations);
				}
			}
		}
		return paramRef;
	}

	/**
	 * Lists schemes for a page: the generated default scheme first, tagged with the given share
	 * strategy, then the stored schemes for schemaBiztagId, which falls back to the page's report
	 * id.
	 */
	public List<FilterSchemeInfo> getFilterSchemes(String pageId, ShareStrategy shareStrategy, String schemaBiztagId)
			throws Exception {
		List<FilterSchemeInfo> schemeList = new ArrayList<>(10);
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
		extReportImpl.getFilter();
		//add defaultFilterScheme
		FilterScheme defaultScheme = getDefaultFilterScheme(allUnionParam);
		defaultScheme.setShareStrategy(shareStrategy);
		FilterSchemeInfo defaultSchemeInfo = new FilterSchemeInfo();
		defaultSchemeInfo.setCaption(defaultScheme.getCaption());
		defaultSchemeInfo.setValue(defaultScheme.toString());
		schemeList.add(defaultSchemeInfo);

		if (schemaBiztagId == null) {
			schemaBiztagId = cachePage.getExtReportID();
		}

		// When getFilter has not yet cached descriptions on the report, they are translated here
		// with F7 supplied values so the scheme defaults can be checked against the options.
		List<ReportParamDescription> paramDescList = reportImpl.getParamList();
		if (CollectionUtils.isEmpty(paramDescList)) {
			WebParamAdapter paramAdapter = extReportImpl.getAdapter(cachePage);
			paramDescList = translateParams(qingContext, allUnionParam, paramAdapter.getSqlDbMap(),
					reportImpl.getReportId(), true);
		}
		// add not default param Filters
		getFilterSchemesNotDefault(schemaBiztagId, shareStrategy, schemeList, paramDescList);
		return schemeList;
	}

	/**
	 * Turns each stored scheme into a FilterSchemeInfo. The scheme content is parsed into
	 * parameters, and one entry is emitted per current parameter description: values the scheme
	 * holds are checked against the control's options, and parameters the scheme lacks get an
	 * empty value and caption.
	 */
	private void getFilterSchemesNotDefault(String schemaBiztagId, ShareStrategy shareStrategy, List<FilterSchemeInfo> schemeList, List<ReportParamDescription> paramDescList) throws Exception {
		int shareStrategyFlag = shareStrategy.ordinal();
		List<ExtFilterScheme> schemes = getFilterSchemeDomain().findFilterSchemes(schemaBiztagId, shareStrategyFlag);

		if (schemes != null && !schemes.isEmpty()) {
			Map<String, ReportParamDescription> paramDescMap = new HashMap<>(paramDescList.size());
			for (ReportParamDescription paramDesc : paramDescList) {
				paramDescMap.put(paramDesc.getName(), paramDesc);
			}

			for (ExtFilterScheme scheme : schemes) {
				String name = scheme.getName();
				String whereValue = scheme.getContent();
				Map<String, DesignParameter> dpMap = RunReportParam.changWhereValueToMapParams(whereValue);

				// The three arrays are filled in the HashMap's iteration order, which can differ
				// from the report's parameter order. nameParams records each slot's name, so
				// values stay paired with the right parameter.
				Object[] defaultValueParams = new Object[paramDescMap.size()];
				Object[] defaultCaptionParams = new Object[paramDescMap.size()];
				Object[] nameParams = new Object[paramDescMap.size()];
				int index = 0;
				for (Iterator<Map.Entry<String, ReportParamDescription>> iterator = paramDescMap.entrySet().iterator(); iterator.hasNext(); ) {
					String value = "";
					String text = "";
					Map.Entry<String, ReportParamDescription> entry = iterator.next();
					ReportParamDescription paramDescription = entry.getValue();
					DesignParameter designParameter = dpMap.get(paramDescription.getName());
					if (designParameter != null) {
						designParameter.setDefaultValue(designParameter.getCurentValue());
						designParameter.setDefaultAlias(designParameter.getCurentValueAlias());
						// set default value to paramDescription
						// check default value
						String ctrlType = paramDescription.getCtrlType();
						
						// save old defaultValue of paramDescription
						Object oldParamDescDefaultValue = paramDescription.getDefaultValue();

						if (CtrlType.F7.name().equals(ctrlType)) {
							ExtFilterParamUtil.setF7DefaultValue(designParameter, paramDescription);
							ExtFilterParamUtil.checkF7DefaultValue(qingContext, null, designParameter, paramDescription, false);
						} else if (CtrlType.CheckBoxGroup.name().equals(ctrlType)) {
							ExtFilterParamUtil.setCheckBoxGroupDefaultValue(designParameter, paramDescription);
							ExtFilterParamUtil.checkCheckBoxDefaultValue(designParameter, paramDescription);
						} else if (CtrlType.ComboBox.name().equals(ctrlType)) {
							ExtFilterParamUtil.setParamDefaultValue(designParameter, paramDescription);
							ExtFilterParamUtil.checkListDefaultValue(designParameter, paramDescription);
						}

						// restore old defaultValue of paramDescription
						paramDescription.setDefaultValue(oldParamDescDefaultValue);
						value = designParameter.getDefaultValue();
						text = designParameter.getDefaultAlias();
						nameParams[index] = designParameter.getName();
					} else {
						nameParams[index] = paramDescription.getName();
					}

					// take scheme with param value list
					defaultValueParams[index] = Collections.singletonList(value);
					defaultCaptionParams[index] = Collections.singletonList(text);
					index++;
				}

				FilterScheme filterScheme = FilterScheme.createFilterScheme(name, defaultValueParams, defaultCaptionParams, ShareStrategy.toShareStrategy(scheme.getShareStrategy()), schemaBiztagId, nameParams);
				FilterSchemeInfo schemeInfo = new FilterSchemeInfo();
				schemeInfo.setCaption(filterScheme.getCaption());
				schemeInfo.setValue(filterScheme + "");
				schemeInfo.setShareStrategy(filterScheme.getShareStrategy().ordinal());
				schemeList.add(schemeInfo);
			}
		}
		// 清除F7参数调优缓存的数据显示
		for (ReportParamDescription paramDesc : paramDescList) {
			if (CtrlType.F7.name().equals(paramDesc.getCtrlType())) {
				paramDesc.setSuppliedValue(null);
			}
		}
	}

	/**
	 * ALL and any strategy other than USER_ONLY yield a null owner; USER_ONLY yields the current
	 * user's id.
	 */
	private String getOwnerId(int shareStrategy) {
		String ownerId = null;
		if (ShareStrategy.ALL.ordinal() == shareStrategy) {
			ownerId = null;
		} else if (ShareStrategy.USER_ONLY.ordinal() == shareStrategy) {
			ownerId = qingContext.getUserId();
		}
		return ownerId;
	}

	/**
	 * Saves or updates a named filter scheme and returns its display info. Names containing
	 * "script", "iframe", "<" or ">" are not saved; the returned info is marked invalid instead.
	 * valueParams, captionParams and nameParams must be parallel arrays, and every name must
	 * appear in allUnionParam, whose entry supplies the data type.
	 */
	public FilterSchemeInfo saveFilterScheme(String reportId, List<DesignParameter> allUnionParam, String schemeName,
											 ShareStrategy shareStrategy, boolean isDefaultChange, Object[] valueParams, Object[] captionParams,
											 Object[] nameParams)
			throws AbstractQingIntegratedException, JAXBException, SQLException {

		FilterSchemeInfo info = new FilterSchemeInfo();

		if (schemeName.contains("script") || schemeName.contains("iframe")
				|| schemeName.contains("<") || schemeName.contains(">")) {
			info.setInvalid(true);
			return info;
		}

		FilterScheme scheme = FilterScheme.createFilterScheme(schemeName, valueParams, captionParams, shareStrategy,
				reportId, nameParams);
		ExtFilterScheme extFilterScheme = new ExtFilterScheme();
		extFilterScheme.setName(schemeName);
		extFilterScheme.setOwnerId(getOwnerId(shareStrategy.ordinal()));
		extFilterScheme.setReportId(reportId);
		extFilterScheme.setShareStrategy(shareStrategy.ordinal());
		// isDefaultChange is stored as the scheme's direct-entry flag.
		extFilterScheme.setNextDirectlyInto(isDefaultChange);

		Map<String, DesignParameter> allUnionParamMap = new LinkedHashMap<>(allUnionParam.size());
		for (DesignParameter dp : allUnionParam) {
			allUnionParamMap.put(dp.getName(), dp);
		}

		int count = nameParams.length;
		Map<String, DesignParameter> paramValues = new LinkedHashMap<>(count);
		for (int index = 0; index < count; index++) {

			String paramName = (String) nameParams[index];
			DesignParameter designParameter = new DesignParameter();
			designParameter.setName(paramName);
			designParameter.setDesignDataType(allUnionParamMap.get(paramName).getDesignDataType());

			@SuppressWarnings("unchecked")
			List<String> valueParam = (List<String>) valueParams[index];
			// Multiple values are joined with the separator token, with no leading token; for
			// example, ["a","b"] becomes "a", the token, then "b", and an empty list becomes "".
			StringBuilder sCurentValue = new StringBuilder();
			for (String value : valueParam) {
				if (sCurentValue.length() > 0) {
					sCurentValue.append("0xx1xx");
				}
				sCurentValue.append(value);
			}
			designParameter.setCurentValue(sCurentValue.toString());

			@SuppressWarnings("unchecked")
			List<String> captionParam = (List<String>) captionParams[index];
			StringBuilder sCurentAlias = new StringBuilder();
			for (String caption : captionParam) {
				if (sCurentAlias.length() > 0) {
					sCurentAlias.append("0xx1xx");
				}
				sCurentAlias.append(caption);
			}

			designParameter.setCurentValueAlias(sCurentAlias.toString());
			paramValues.put(paramName, designParameter);
		}

		// The parameters, in nameParams order, are serialized to filter-solution XML, which
		// getFilterSchemesNotDefault later parses back with changWhereValueToMapParams.
		String content = CtrlDesignUtil.toFilterSolutionXml(paramValues);
		extFilterScheme.setContent(content);

		getFilterSchemeDomain().saveOrUpdateFilterScheme(extFilterScheme);

		info.setCaption(schemeName);
		info.setValue(scheme.toString());
		info.setShareStrategy(extFilterScheme.getShareStrategy());

		return info;
	}

	public boolean delFilterScheme(String reportId, String filterName, ShareStrategy shareStrategy)
			throws AbstractQingIntegratedException, SQLException {

		return getFilterSchemeDomain().deleteFilterSchemeByFilterName(reportId, filterName, shareStrategy);
	}

	/**
	 * Builds the unsaved default scheme from each parameter's default value and alias; the alias
	 * falls back to the value when missing. Arrays are sized for all parameters, but EMPTY and
	 * Separator inputs are skipped, so their slots remain null at the end; for example, three
	 * parameters with a separator in the middle fill slots 0 and 1 and leave slot 2 null.
	 */
	private static FilterScheme getDefaultFilterScheme(List<DesignParameter> allUnionParam) {
		int paramSize = allUnionParam != null ? allUnionParam.size() : 0;
		Object[] defaultValueParams = new Object[paramSize];
		Object[] defaultCaptionParams = new Object[paramSize];
		Object[] nameParams = new Object[paramSize];

		int size = -1;
		int j = 0;
		if (allUnionParam != null && (size = allUnionParam.size()) > 0) {
			for (int i = 0; i < size; ++i) {
				DesignParameter dp = allUnionParam.get(i);
				if (InputType.EMPTY.equals(dp.getInputType()) || InputType.Separator.equals(dp.getInputType())) {
					continue;
				}

				nameParams[j] = dp.getName();

				String value = dp.getDefaultValue();
				String alias = dp.getDefaultAlias() != null ? dp.getDefaultAlias() : value;

				// take scheme with param value list
				defaultValueParams[j] = Collections.singletonList(value);
				defaultCaptionParams[j] = Collections.singletonList(alias);
				j++;
			}
		}

		return FilterScheme.createFilterScheme(MserviceRptMessages.getMLS("defaultScheme", "默认方案"), defaultValueParams,
				defaultCaptionParams, null, null, nameParams);
	}

	/**
	 * Executes a cached page with values from the filter panel. When isDefaultChange is true it
	 * first records which scheme the report opens with: the default scheme name maps to id "0",
	 * and another name maps to the uuid of the first stored match, or null if there is none. It
	 * then executes, swaps in a snapshot book and renders the report.
	 */
	public ReportInfo applyFilter(String pageId, int shareStrategy, String schemeName, String paramValues,
								  Boolean isDefaultChange) throws Exception {

		try {
			PageManager.refreshDataSet.set(false);

			ExtReportCache cachePage = PageManager.getCachePage(pageId);
			checkReportExist(cachePage.getExtReportID());
			String extReportID = cachePage.getExtReportID();
			ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
			extReportImpl.setQingContext(qingContext);
			extReportImpl.setDbExcuter(dbExcuter);
			if (isDefaultChange) {
				String schemeId = null;
				if (schemeName.equals(MserviceRptMessages.getMLS("defaultScheme", "默认方案"))) {
					schemeId = "0";
				} else {
					List<ExtFilterScheme> extFilterSchemes = getFilterSchemeDomain().findFilterSchemes(extReportID,
							shareStrategy, schemeName);
					if (extFilterSchemes != null && !extFilterSchemes.isEmpty()) {
						schemeId = extFilterSchemes.get(0).getUuid();
					}
				}
				getFilterSchemeDomain().addOrUpdateExtFilterSchemeRelation(extReportID, schemeId, true);
			}

			ReportImpl reportImpl = extReportImpl.getReport();
			WebParamAdapter webParamAdapter = extReportImpl.getAdapter(cachePage);
			List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
			webParamAdapter.setAllUnionParam(allUnionParam);

			String presetUserId = IntegratedHelper.getPresetUserId();
			String createtorId = reportImpl.getExtReportVO().getCreatorId();
			// The publish id comes from a thread-local set elsewhere; a preset report gets the
			// isPresetPublish flag only if that publish authorizes the user.
			String publishId = (String) ThreadLocalUtil.get("publishId");
			if (StringUtils.isNotEmpty(publishId) && createtorId != null && presetUserId.equals(createtorId)) {
				PublishPO publishPO = getCommonPublishDomain().checkPublishExist(publishId);
				boolean authRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
				if (authRight) {
					ThreadLocalUtil.set("isPresetPublish", true);
				}
			}

			// The same JSON array is read twice: "value" entries feed execution and "text" entries
			// feed the displayed aliases.
			Map<String, String> paramMap = getParamMap(allUnionParam, paramValues, "value", false);
			Map<String, String> aliasMap = getParamMap(allUnionParam, paramValues, "text", false);

			try {
				webParamAdapter.execute(paramMap, aliasMap, null);
			} catch (InvalidParamInputException e) {
				throw new DataSetInvalidParamException(e.getMessage(), e.getCause());
			}

			// Gives a cancelled request the chance to stop after the expensive execution and
			// before the snapshot is built and cached.
			ServerRequestInvokeContext.staticCheckInterrupt(ServerRequestInvokeContext.get());

			Book book = webParamAdapter.getBook();

			// 删除上一次的执行结果缓存
			String oldBookFile = cachePage.getRuntimeBookFile();
			// 生成快照格式book
			SnapReportControlModel snapReportControlModel = new SnapReportControlModel();
			snapReportControlModel.setSaveHyplink(true);
			// The executed book is converted to a snapshot form that keeps hyperlinks, and that
			// form is what gets cached and rendered.
			Book snapShotBook = ExecutorUtil.generateSnapShotBook(book, snapReportControlModel);
			String newBookFile = PageManager.cacheExtData(BookIOUtil.pack(snapShotBook));
			// An old runtime file is deleted only when it is neither the template nor the file
			// just written. The first run after loading keeps the shared template entry; the next
			// run deletes the first run's output.
			if (!oldBookFile.equals(cachePage.getTempletaBookFile())
					&& !oldBookFile.equals(newBookFile)) {
				PageManager.removeBookFile(qingContext, oldBookFile);
			}
			cachePage.setRuntimeBookFile(newBookFile);

			book = snapShotBook;

			reportImpl.setBook(book);
			reportImpl.setDbExcuter(dbExcuter);

			String curSheetName = book.getActiveSheet().getSheetName();
			reportImpl.setCurrentSheetName(curSheetName);

			BeanFactory.makeupReportModelBhv().behaviour(reportImpl);
			reportImpl.setPageId(pageId);
			ReportInfo reportInfo = BeanFactory.outputReportBhv().behaviour(qingContext, reportImpl);
			cachePage.setSheetMap(reportImpl.getSheetMap());
			PageManager.cachePage(cachePage);

			return reportInfo;
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Data set variant: loads the data set's own parameters and delegates, passing the data set id
	 * where the report id is expected.
	 */
	@SuppressWarnings("unchecked")
	public TableRowSet getDelaySuppliedValue(String paramName, String textName, String valueName, int dataSourceType,
											 String dataSetId, String xmlContent, String paramValues) throws Exception {

		PageManager.refreshDataSet.set(false);
		CtrlDesignQueryModel model = KSQLReportBO.initModel(qingContext, dataSetId, null);
		CtrlDesignCommonQuery commonQuery = model.getCommonQuery();
		List<DesignParameter> parameters = commonQuery.getParameters();
		return getDelaySuppliedValue(parameters, paramName, textName, valueName, dataSourceType, dataSetId, xmlContent,
				paramValues);
	}

	/**
	 * Returns the option rows for one F7 parameter. The submitted values of the parameters it
	 * depends on are copied under the dependent names, the supplied values are fetched, and a flat
	 * list or, for tree controls, a list of tree nodes with header and no-permission column
	 * indexes is built.
	 */
	@SuppressWarnings("unchecked")
	public TableRowSet getDelaySuppliedValue(List<DesignParameter> allUnionParam, String paramName, String textName,
											 String valueName, int dataSourceType, String reportId, String xmlContent, String paramValues)
			throws Exception {

		Map<String, String> params = parseParamValues(paramValues);
		TreeStructType treeStructType = null;
		String hiddenFields = null;
		String dataSetId = null;
		for (DesignParameter dp : allUnionParam) {
			if (!dp.getName().equals(paramName)) {
				continue;
			}
			// A CycleException in supplier resolution skips this parameter, so no dependent values
			// are copied and no tree type or hidden fields are read.
			DesignParameter[][] suppliers = null;
			try {
				suppliers = dp.getSupplierParams(qingContext, null);
			} catch (CycleException e) {
				continue;
			}
			// copy supplier parameter values to the dependent parameter names
			for (DesignParameter[] supplier : suppliers) {
				if (supplier[0] == null || supplier[1] == null) {
					continue;
				}
				// supplier[0] names the key expected by the option query and supplier[1] the
				// submitted parameter that feeds it; for example, a pair (deptId, dept) copies the
				// submitted dept value under deptId.
				String disKey = supplier[0].getName();
				String sourceKey = supplier[1].getName();
				if (params.containsKey(sourceKey)) {
					String value = params.get(sourceKey);
					params.put(disKey, value);
				}
			}
			if (InputType.F7LIST.equals(dp.getInputType())) {
				IInputCtrl inputCtrl = dp.getInputCtrl();
				if (inputCtrl == null) {
					break;
				}
				// Only data set type "2" builds the model from xmlContent and checks it against
				// the bound data set; a CycleException there is logged and the lookup continues.
				if ("2".equals(inputCtrl.getDataSetType())) {
					try {
						DefObj defDbsource = inputCtrl.getDefDbsource();
						dataSetId = defDbsource == null ? null : defDbsource.getName();
						CtrlDesignQueryModel model = KSQLReportBO.initModelFromXml(qingContext, xmlContent, null);
						ExtReportOutDBBO.checkDataSetByDataSetIdAndModel(qingContext, model, dataSetId);
					} catch (CycleException e) {
						LogUtil.error(e.getMessage(), e);
					}
				}
				treeStructType = inputCtrl.getTreeType();
				hiddenFields = inputCtrl.getHiddenFields();
			}
			break;
		}
		F7SuppliedValue f7SuppliedValue = ExtFilterParamUtil.getF7SuppliedValueWithColumnMap(qingContext, reportId,
				xmlContent, textName, valueName, dataSourceType, params, dataSetId);
		List lst = f7SuppliedValue.getColumnData();
		// With no rows, an empty entry list is returned, still carrying the no-permission indexes.
		if (lst == null || lst.isEmpty()) {
			List<Entry> entryList = new ArrayList<>(10);
			TableRowSet rowSet = new TableRowSet();
			rowSet.setEntryList(entryList);
			rowSet.setNoPermFieldIndexs(f7SuppliedValue.getNoPermissionIndex());
			return rowSet;

		}

		// A non-tree control gets plain text/value entries read by lower-cased key, with no
		// header.
		if (treeStructType == null) {
			List<Entry> entryList = new ArrayList<>(lst.size());
			for (Iterator it = lst.iterator(); it.hasNext(); ) {
				Entry entry = new Entry();
				HashMap mapitem = (HashMap) it.next();
				entry.setText(CtrlReportUtil.getObjectString(mapitem.get(textName.toLowerCase())));
				entry.setValue(CtrlReportUtil.getObjectString(mapitem
						.get(valueName.toLowerCase())));
				entryList.add(entry);
			}
			TableRowSet rowSet = new TableRowSet();
			rowSet.setEntryList(entryList);
			rowSet.setNoPermFieldIndexs(f7SuppliedValue.getNoPermissionIndex());
			return rowSet;
		}
		Map<String, String> columnAliasMap = f7SuppliedValue.getColumnMap();
		boolean columnNameMapSetted = false;

		List<String> hiddenFieldsList = new ArrayList<>(0);
		if (StringUtils.isNotBlank(hiddenFields)) {
			String[] hiddenFieldsArr = StringUtils.split(hiddenFields, ';');
			if (hiddenFieldsArr != null) {
				hiddenFieldsList = Arrays.asList(hiddenFieldsArr);
			}
		}

		// No-permission indexes refer to the supplied column map's key order, so they are turned
		// into field names here and turned back into indexes after hidden fields are removed. For
		// example, keys [code, name, cost] with index 2 mark cost; if code is hidden, the new keys
		// [name, cost] give index 1.
		Set<String> noPermField = new HashSet<>(8);
		List<String> allFieldName = new ArrayList<>(columnAliasMap.keySet());
		if (CollectionUtils.isNotEmpty(f7SuppliedValue.getNoPermissionIndex())) {
			for (Integer index : f7SuppliedValue.getNoPermissionIndex()) {
				noPermField.add(allFieldName.get(index));
			}
		}

		List<TreeNodeEntry> entryList = new ArrayList<>(lst.size());
		for (int i = 0; i < lst.size(); i++) {
			TreeNodeEntry entry = new TreeNodeEntry();
			HashMap mapitem = (HashMap) lst.get(i);
			entry.setText(CtrlReportUtil.getObjectString(mapitem.get(textName.toLowerCase())));
			entry.setValue(
					CtrlReportUtil.getObjectString(mapitem.get(valueName.toLowerCase())));
			// Hidden fields are removed from every row, but from the header map and the
			// no-permission set only during the first row, as tracked by columnNameMapSetted.
			for (String hiddenField : hiddenFieldsList) {
				mapitem.remove(hiddenField.toLowerCase());
				if (!columnNameMapSetted) {
					columnAliasMap.remove(hiddenField.toLowerCase());
					noPermField.remove(hiddenField.toLowerCase());
				}
			}
			columnNameMapSetted = true;
			entry.setRows(mapitem);
			entryList.add(entry);
		}
		List<Integer> noPermIndex = new ArrayList<>(noPermField.size());
		allFieldName = new ArrayList<>(columnAliasMap.keySet());
		for (int i = 0; i < allFieldName.size(); i++) {
			if (noPermField.contains(allFieldName.get(i))) {
				noPermIndex.add(i);
			}
		}
		String currentNodeIdName = valueName.toLowerCase();
		String parentNodeIdName = "parentnodeid";
		int treeType = treeStructType.getTreeType();
		// The id and parent-id keys depend on the tree type. Type 0 uses "id"/"parentId" when
		// dataSourceType is 6 and otherwise the configured node and parent column names. Type 1
		// rebuilds the row list from long numbers under the value name and "parentnodeid". Any
		// other type keeps those two default keys.
		switch (treeType) {

			// 经典树
			case 0:
				if (dataSourceType == 6) {
					currentNodeIdName = "id";
					parentNodeIdName = "parentId";
				} else {
					currentNodeIdName = treeStructType.getNodeCurrent().getName().toLowerCase();
					parentNodeIdName = treeStructType.getNodeParent().getName().toLowerCase();
				}
				break;
			// 长编码树
			case 1:
				String longNumberName = treeStructType.getNodeLongNum().getName();
				String nodeSeparator = treeStructType.getNodeSeparator();
				lst = (ArrayList) ExtFilterParamUtil.translateLongNumberTreeType(lst, longNumberName,
						nodeSeparator, currentNodeIdName, parentNodeIdName);
				break;
			default:
				break;
		}
		textName.toLowerCase();
		valueName.toLowerCase();
		// Ids are read from lst by position, so lst must keep the same length and order as
		// entryList, including after the long-number translation.
		for (int i = 0; i < entryList.size(); i++) {
			TreeNodeEntry entry = entryList.get(i);
			HashMap mapitem = (HashMap) lst.get(i);
			entry.setId(CtrlReportUtil.getObjectString(mapitem.get(currentNodeIdName)));
			entry.setParentId(CtrlReportUtil.getObjectString(mapitem.get(parentNodeIdName)));
		}
		setParentIdNull(entryList);
		TableRowSet rowSet = new TableRowSet();
		rowSet.setEntryList(entryList);
		rowSet.setHead(columnAliasMap);
		rowSet.setNoPermFieldIndexs(noPermIndex);
		return rowSet;
	}

	/**
	 * A node that lists itself as its own parent would otherwise never attach to a root, so its
	 * parent id is cleared.
	 */
	private void setParentIdNull(List<TreeNodeEntry> entryList) {
		for (TreeNodeEntry entry : entryList) {
			if (entry.getId().equals(entry.getParentId())) {
				entry.setParentId(null);
			}
		}
	}

	/**
	 * Page variant: uses the cached report's union parameters, which are also pushed into the
	 * page's parameter adapter, and delegates.
	 */
	public TableRowSet getDelaySuppliedValue(String pageId, String paramName, String textName, String valueName,
											 int dataSourceType, String reportId, String xmlContent, String paramValues) throws Exception {

		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		WebParamAdapter webParamAdapter = extReportImpl.getAdapter(cachePage);
		List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
		webParamAdapter.setAllUnionParam(allUnionParam);

		return getDelaySuppliedValue(allUnionParam, paramName, textName, valueName, dataSourceType, reportId, xmlContent,
				paramValues);
	}

	/**
	 * @param paramValues Param JSON Array
	 * @return Map(Key:ParamName Value:ParamValue)
	 */
	private static Map<String, String> parseParamValues(String paramValues) {
		Map<String, String> params = new HashMap<String, String>();

		JsonElement paramValuesJsonElement = JsonParser.parseString(paramValues);
		if (paramValuesJsonElement.isJsonArray()) {
			JsonArray jsonArray = paramValuesJsonElement.getAsJsonArray();

			for (int i = 0, length = jsonArray.size(); i < length; i++) {
				JsonElement o = jsonArray.get(i);
				if (!o.isJsonObject()) {
					continue;
				}

				JsonObject jsonObject = o.getAsJsonObject();
				JsonElement vs = jsonObject.get("paramValues");
				if (!vs.isJsonArray()) {
					continue;
				}
				JsonArray vsArray = vs.getAsJsonArray();
				String paramName = jsonObject.get("paramName").getAsString();

				if (vsArray.size() == 1) {
					String paramValue = "";
					if (!vsArray.get(0).isJsonNull()) {
						paramValue = vsArray.get(0).getAsString();
					}
					params.put(paramName, paramValue);

				} else if (vsArray.size() > 1) {
					String paramValue = vsArray.get(0).getAsString();
					StringBuilder sb = new StringBuilder();
					sb.append(paramValue);
					for (int index = 1, length2 = vsArray.size(); index < length2; index++) {
						sb.append("0xx1xx");
						sb.append(vsArray.get(index).getAsString());
					}

					params.put(paramName, sb.toString());
				}
			}
		}
		return params;
	}

	/**
	 * Collects one string per parameter from a JSON array of {paramName, paramVars:[{value,
	 * text}]}, using the field named by type. Names match case-insensitively, multiple entries are
	 * joined with the separator token, and INPUT parameters get multi-value normalization.
	 * Parameters absent from the JSON are left out of the map; a blank or non-array string gives
	 * an empty map.
	 */
	public static Map<String, String> getParamMap(List<DesignParameter> paramlist, String strParams, String type,
												  boolean isApplyFilter) {
		Map<String, String> paramMap = new HashMap<>();

		if (StringUtils.isEmpty(strParams)) {
			return paramMap;
		}

		JsonElement jsonElement = JsonParser.parseString(strParams);
		if (!jsonElement.isJsonArray()) {
			return paramMap;
		}

		JsonArray jsonArray = jsonElement.getAsJsonArray();
		int size = -1;
		if (paramlist != null && (size = paramlist.size()) > 0) {
			for (int i = 0; i < size; ++i) {
				DesignParameter dp = paramlist.get(i);
				String paramName = dp.getName();
				// Only when isApplyFilter is true do hidden parameters take their default value or
				// alias and ignore the submitted JSON; every caller in this class passes false.
				if (dp.getInputState() == InputState.HIDDEN && isApplyFilter) {
					if ("value".equals(type)) {
						paramMap.put(paramName, dp.getDefaultValue());
					} else {
						paramMap.put(paramName, dp.getDefaultAlias());
					}
					continue;
				}
				JsonObject oParam = null;
				JsonElement tempParam = null;
				for (int j = 0; j < jsonArray.size(); ++j) {
					tempParam = jsonArray.get(j);
					if (tempParam.isJsonObject()) {
						JsonObject jsonObject = tempParam.getAsJsonObject();
						JsonElement paramNameElement = jsonObject.get("paramName");
						if (paramNameElement.isJsonPrimitive()) {
							String jsonParamName = paramNameElement.getAsString();
							if (paramName.equalsIgnoreCase(jsonParamName)) {
								oParam = jsonObject;
								break;
							}
						}
					}
				}

				JsonArray arrVar = null;
				if (oParam != null) {
					JsonElement paramVarsElement = oParam.get("paramVars");
					if (paramVarsElement.isJsonArray()) {
						arrVar = paramVarsElement.getAsJsonArray();
					}
				}

				StringBuilder sbValue = new StringBuilder();
				if (arrVar != null) {
					for (int j = 0; j < arrVar.size(); ++j) {
						JsonElement paramVarElement = arrVar.get(j);
						if (paramVarElement.isJsonObject()) {
							JsonObject paramVarObject = paramVarElement.getAsJsonObject();
							JsonElement typeJsonElement = paramVarObject.get(type);
							if (typeJsonElement.isJsonPrimitive()) {
								String value = typeJsonElement.getAsString();
								InputType inputType = dp.getInputType();
								if (inputType != null && inputType.equals(InputType.INPUT)) {
									if (value != null) {
										value = ParamAnalysisHelper.replaceMultiValues(value);
									}

									sbValue.append(value);
									if (j + 1 < arrVar.size()) {
										sbValue.append("0xx1xx");
									}
								} else {
									sbValue.append(value);
									if (j + 1 < arrVar.size()) {
										sbValue.append("0xx1xx");
									}
								}
							}
						}
					}
					paramMap.put(paramName, sbValue.toString());
				}
			}
		}

		return paramMap;
	}

	// 处理超链的参数
	private static boolean handleHyperLinkParams(String paramCacheId, List<DesignParameter> paramlist) {
		String strParams = PageManager.getCacheParam(paramCacheId);
		if (StringUtils.isEmpty(strParams)) {
			return false;
		}

		JsonArray attParam = JsonParser.parseString(strParams).getAsJsonArray();

		if (attParam.size() > 0) {
			int size = -1;
			if (paramlist != null && (size = paramlist.size()) > 0) {
				for (int i = 0; i < size; ++i) {
					DesignParameter dp = paramlist.get(i);
					String paramName = dp.getName();
					JsonObject oParam = null;
					for (int j = 0; j < attParam.size(); ++j) {
						JsonObject tempParam = attParam.get(j).getAsJsonObject();
						if (paramName.equalsIgnoreCase(tempParam.get("paramName").getAsString())) {
							oParam = tempParam;
							break;
						}
					}
					if (oParam == null) {
						continue;
					}
					JsonArray arrVar = oParam.get("paramVars").getAsJsonArray();
					String dataType = oParam.get("dataType").getAsString();
					StringBuilder sbValue = new StringBuilder();
					StringBuilder sbText = new StringBuilder();
					for (int j = 0; j < arrVar.size(); ++j) {
						JsonObject var = arrVar.get(j).getAsJsonObject();
						String value = var.get("value").getAsString();
						String text = var.get("text").getAsString();
						if (DataType.Date.name().equalsIgnoreCase(dataType)) {
							if (StringUtil.isNumber(value)) {
								Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
								value = ((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date);
							}
						}
						if (DataType.DateTime.name().equalsIgnoreCase(dataType)) {
							if (StringUtil.isNumber(value)) {
								Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
								value = ((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date);
							}
						}
						if (DataType.Time.name().equalsIgnoreCase(dataType)) {
							if (StringUtil.isNumber(value)) {
								Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
								value = ((DateFormat) CtrlReportUtil.sdfTime.get()).format(date);
							}
						}
						if (sbValue.length() > 0) {
							sbValue.append("0xx1xx");
							sbText.append("0xx1xx");
						}
						sbValue.append(value);
						sbText.append(text);
					}

					dp.setDefaultValue(sbValue.toString());
					dp.setDefaultAlias(sbText.toString());

					dp.setCurentValue(sbValue.toString());
					dp.setCurentValueAlias(sbText.toString());

				}
			}
		}

		return true;
	}

	/**
	 * Keeps the old four-argument signature and fetches F7 supplied values.
	 */
	public static List<ReportParamDescription> translateParams(QingContext qingContext,
															   List<DesignParameter> allUnionParam, Map sqlDbMap, String reportId) throws Exception {
		return translateParams(qingContext, allUnionParam, sqlDbMap, reportId, true);
	}

	/**
	 * Converts design parameters into front-end descriptions, skipping EMPTY and Separator inputs.
	 * F7 lists become F7 descriptions with source alias, selection limit, tree flags and
	 * editability; dates get a date description; other inputs get the base type, and only lists
	 * pass on editability. Shared fields are filled after that, and translateCtrlType adds the
	 * control type and options.
	 */
	public static List<ReportParamDescription> translateParams(QingContext qingContext,
															   List<DesignParameter> allUnionParam, Map sqlDbMap, String reportId, Boolean withF7SuppliedValue)
			throws Exception {
		Locale easLocale = null;
		if (qingContext != null) {
			easLocale = qingContext.getIi18nContext().getLanManager().getLocale();
		}
		List<ReportParamDescription> paramList = new ArrayList<>(10);
		int size = -1;
		if (allUnionParam != null && (size = allUnionParam.size()) > 0) {
			for (int i = 0; i < size; ++i) {
				DesignParameter dp = allUnionParam.get(i);
				InputType inputType = dp.getInputType();
				if (InputType.EMPTY.equals(inputType) || InputType.Separator.equals(inputType)) {
					continue;
				}

				IInputCtrl unit = dp.getInputCtrl();
				ReportParamDescription param;

				if (InputType.F7LIST.equals(inputType)) {
					F7ParamDescription f7ParamDescription = new F7ParamDescription();
					param = f7ParamDescription;
					if (unit != null) {
						DefObj def = unit.getDefDbsource();
						if (def != null) {
							f7ParamDescription.setBindSourceName(def.getAlias());

							// The limit is parsed only for a multi-select control with a row
							// limit; otherwise it is 1. A non-numeric row limit raises
							// NumberFormatException, and none of this runs when the control has no
							// bound data source.
							String maxRestrictNumber = unit.getRowLimit();
							if (unit.isAllowMultipleSelected() && maxRestrictNumber != null) {
								f7ParamDescription.setMaxRestrictNumber(Integer.parseInt(maxRestrictNumber));
							} else {
								f7ParamDescription.setMaxRestrictNumber(1);
							}
						}

						TreeStructType treeStructType = unit.getTreeType();
						if (treeStructType != null) {
							boolean isTree = false;
							// Tree types 0 and 1 mark the control as a tree; -1 and any other
							// value do not.
							switch (treeStructType.getTreeType()) {
								case -1:
									isTree = false;
									break;
								// 经典树
								case 0:
								case 1:
									isTree = true;
									break;
								default:
									isTree = false;
									break;
							}

							f7ParamDescription.setIsTree(isTree);
							f7ParamDescription.setTreeExpandLevel(treeStructType.getTreeExpandLevel());
						}
						f7ParamDescription.setEditable(unit.isAllowEdit());
					}
				} else if (InputType.DATE.equals(inputType)) {
					param = new DateParamDescription();
				} else {
					param = new ReportParamDescription();
					if (InputType.LIST.equals(inputType) && unit != null) {
						param.setEditable(unit.isAllowEdit());
					}
				}

				DesignParameter[] rela = dp.getRelatedParams();
				if (rela != null && rela.length != 0) {
					List<String> relation = new ArrayList<>(rela.length);
					for (int k = 0; k < rela.length; ++k) {
						relation.add(rela[k].getName());
					}
					param.setRelations(relation);
				}

				/* dataType */
				param.setDataType(ExtFilterParamUtil.translateDataType(dp.getDesignDataType()));
				/* isAllowNull */
				param.setRequired(!dp.isAllowNull());
				/* name */
				param.setName(dp.getName());
				/* paramInputType */
				param.setState(ExtFilterParamUtil.translateState(dp.getInputState()));
				/* alias */
				param.setText(easLocale == null ? dp.getAliasName() : dp.getAliasName(easLocale));
				/* description */
				param.setDescription(dp.getDescription());
				/* ctrlType & select */
				try {
					ExtFilterParamUtil.translateCtrlType(qingContext, dp, param, reportId, withF7SuppliedValue, sqlDbMap,
							allUnionParam);
				} catch (ExtMacroException e) {
					throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
				} catch (ExtDataSetNoExisitException e) {
					throw new DataSetNotExistsException(e.getErrorMessage(), e);
				} catch (ExtDataSetNoPermissionException e) {
					throw new DataSetNoPermissionException(e.getErrorMessage(), e);
				} catch (DataCenterNoPermissionException e) {
					throw new kd.bos.mservice.extreport.runtime.exception.DataCenterNoPermissionException(e);
				} catch (Exception e) {
					throw e;
				}

				paramList.add(param);
			}
		}

		return paramList;
	}

	/**
	 * Executes a cached page for the first time, using default values or, with paramCacheId,
	 * cached hyperlink values. It then swaps in a snapshot book, records the active sheet and
	 * renders the report, following the same file replacement rule as applyFilter.
	 */
	public ReportInfo excuteExtReport(String pageId, String paramCacheId) throws Exception {
		try {
			PageManager.refreshDataSet.set(false);
			ExtReportCache cachePage = PageManager.getCachePage(pageId);
			// check报表是否存在
			checkReportExist(cachePage.getExtReportID());

			ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
			Boolean isPreview = (Boolean) ThreadLocalUtil.get("isPreview");
			String creatorId = extReportImpl.getExtReportVO().getCreatorId();
			String systemUserId = IntegratedHelper.getPresetUserId();
			// A preset report run outside preview always gets the isPresetPublish flag; no publish
			// check is made here.
			if (!Boolean.TRUE.equals(isPreview) && systemUserId.equals(creatorId)) {
				ThreadLocalUtil.set("isPresetPublish", true);
			}

			extReportImpl.setQingContext(qingContext);
			extReportImpl.setDbExcuter(dbExcuter);
			Map<String, String> paramMap = new HashMap<>();
			Map<String, String> aliasMap = new HashMap<>();

			WebParamAdapter webParamAdapter = extReportImpl.getAdapter(cachePage);

			ReportImpl reportImpl = extReportImpl.getReport();
			List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
			webParamAdapter.setAllUnionParam(allUnionParam);
			reportImpl.getParamList();
			// Without cached values, non-empty defaults are used, with INPUT values and aliases
			// normalized. EMPTY, Separator and ALONE_CHECKBOX entries are put even when empty or
			// null, while other parameters with an empty default are left out of the maps.
			if (paramCacheId == null || "".equals(paramCacheId)) {
				if (allUnionParam != null && !allUnionParam.isEmpty()) {
					int size = allUnionParam.size();
					int j = 0;

					for (int i = 0; i < size; ++i) {
						DesignParameter dp = allUnionParam.get(i);
						String paramName = dp.getName();
						String value = dp.getDefaultValue();
						String alias = dp.getDefaultAlias();

						InputType inputType = dp.getInputType();
						if (InputType.INPUT.equals(inputType)) {
							if (value != null) {
								value = ParamAnalysisHelper.replaceMultiValues(value);
							}

							if (alias != null) {
								alias = ParamAnalysisHelper.replaceMultiValues(alias);
							}
						}

						if (!StringUtil.isEmptyString(value)) {
							paramMap.put(paramName, value);
							aliasMap.put(paramName, alias);
						}

						if (InputType.EMPTY.equals(inputType) || InputType.Separator.equals(inputType)) {
							paramMap.put(paramName, value);
							aliasMap.put(paramName, alias);
							continue;
						}

						if (InputType.ALONE_CHECKBOX.equals(inputType)) {
							paramMap.put(paramName, value);
							aliasMap.put(paramName, alias);
						}
						++j;
					}
				}
			} else {
				String paramJson = PageManager.getCacheParam(paramCacheId);
				paramMap = getParamMap(allUnionParam, paramJson, "value", false);
				aliasMap = getParamMap(allUnionParam, paramJson, "text", false);
			}

			try {
				webParamAdapter.execute(paramMap, aliasMap, paramCacheId);
			} catch (InvalidParamInputException e) {
				throw new DataSetInvalidParamException(e.getMessage(), e.getCause());
			}

			ServerRequestInvokeContext.staticCheckInterrupt(ServerRequestInvokeContext.get());

			Book book = webParamAdapter.getBook();
			// 删除上一次的执行结果缓存
			String oldBookFile = cachePage.getRuntimeBookFile();
			// 生成快照格式book
			SnapReportControlModel snapReportControlModel = new SnapReportControlModel();
			snapReportControlModel.setSaveHyplink(true);
			Book snapShotBook = ExecutorUtil.generateSnapShotBook(book, snapReportControlModel);
			String newBookFile = PageManager.cacheExtData(BookIOUtil.pack(snapShotBook));
			if (!oldBookFile.equals(cachePage.getTempletaBookFile())
					&& !oldBookFile.equals(newBookFile)) {
				PageManager.removeBookFile(qingContext, oldBookFile);
			}
			cachePage.setRuntimeBookFile(newBookFile);

			// The active sheet name is read from the executed book before the snapshot replaces
			// it, and it is stored both on the report and in the page cache.
			String curSheetName = book.getActiveSheet().getSheetName();
			book = snapShotBook;
			reportImpl.setCurrentSheetName(curSheetName);
			// 当前sheet名
			cachePage.setCurrentSheetName(curSheetName);

			reportImpl.setPageId(pageId);
			reportImpl.setBook(book);
			reportImpl.setDbExcuter(dbExcuter);

			BeanFactory.makeupReportModelBhv().behaviour(reportImpl);
			ReportInfo reportInfo = BeanFactory.outputReportBhv().behaviour(qingContext, reportImpl);
			cachePage.setSheetMap(reportImpl.getSheetMap());
			PageManager.cachePage(cachePage);

			return reportInfo;

		} finally {
			PageManager.refreshDataSet.remove();
		}
	}

	/**
	 * Starts with print, export and snapshot allowed and then applies the publish's operation
	 * mask. A missing or zero mask keeps all three; otherwise each right is granted only when
	 * ExtReportOperCodeEnum does not report that operation as present in the mask.
	 */
	private void setPublishOperValue(ExtReportRuntimeInfo extReportRuntimeInfo, String publishId)
			throws AbstractQingIntegratedException, SQLException, PublishNotFoundException,
			PublishNoPermissionException {
		extReportRuntimeInfo.setHasPrintPermission(true);
		extReportRuntimeInfo.setHasExportPermission(true);
		extReportRuntimeInfo.setHasSaveSnapshotPermission(true);

		PublishPO publishPO = getCommonPublishDomain().checkPublishExist(publishId);
		// Both calls can throw the publish exceptions declared above; checkSaveSnapPermission
		// relies on them to deny saving.
		getCommonPublishDomain().checkRightAndReturnIsAnonymous(publishPO);
		Map<String, Integer> noOperValueMap = getCommonPublishDomain()
				.loadPublishOperList(publishId, null, true, false);
		Integer noOperAuthValue = noOperValueMap.get(PublishOperTypeEnum.QING_RPT.getType());

		if (noOperAuthValue == null || noOperAuthValue == 0) {
			return;
		}

		extReportRuntimeInfo.setHasExportPermission(!ExtReportOperCodeEnum.hasExportPermission(noOperAuthValue));
		extReportRuntimeInfo.setHasPrintPermission(!ExtReportOperCodeEnum.hasPrintPermission(noOperAuthValue));
		extReportRuntimeInfo
				.setHasSaveSnapshotPermission(!ExtReportOperCodeEnum.hasSaveSnapshotPermission(noOperAuthValue));
	}

	/**
	 * Throws NO_RPT_PERM_EXCEPTION unless the caller may save snapshots. Publish-not-found and
	 * publish-no-permission errors leave the flag false and end in that same error, while any
	 * other failure becomes CHECK_USER_RPT_PERM_EXCEPTION.
	 */
	public void checkSaveSnapPermission(String reportId, String publishId) throws SnapInvalidParamException {
		boolean hasSaveSnapPermission = false;

		try {
			ExtReportRuntimeInfo runtimeInfo = new ExtReportRuntimeInfo();
			runtimeInfo.setReportId(reportId);
			if (StringUtils.isNotBlank(publishId)) {
				setPublishOperValue(runtimeInfo, publishId);
			} else {
				setPublishOperValue(runtimeInfo);
			}

			hasSaveSnapPermission = runtimeInfo.isHasSaveSnapshotPermission();
		} catch (PublishNotFoundException e) {
		} catch (PublishNoPermissionException e) {

		} catch (Exception e) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.CHECK_USER_RPT_PERM_EXCEPTION);
		}

		if (!hasSaveSnapPermission) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.NO_RPT_PERM_EXCEPTION);
		}
	}

	/**
	 * Starts with every right denied and grants the union over all publishes of runtimeInfo's
	 * report that the user may access. A publish without a mask grants everything and ends the
	 * scan, and the loop also stops once all three rights are held. The report id must be set on
	 * runtimeInfo beforehand.
	 */
	private void setPublishOperValue(ExtReportRuntimeInfo runtimeInfo)
			throws AbstractQingIntegratedException, SQLException {
		runtimeInfo.setHasPrintPermission(false);
		runtimeInfo.setHasExportPermission(false);
		runtimeInfo.setHasSaveSnapshotPermission(false);
		List<PublishPO> publishPOList = getCommonPublishDomain().loadPublishInfos(runtimeInfo.getReportId(), null);
		for (PublishPO publishPO : publishPOList) {
			boolean hasRight = getCommonPublishDomain().checkPublishAuthRight(publishPO);
			if (hasRight) {
				Map<String, Integer> noOperValueMap = getCommonPublishDomain()
						.loadPublishOperList(publishPO.getId(), null, true, false);
				Integer noOperAuthValue = noOperValueMap.get(PublishOperTypeEnum.QING_RPT.getType());
				if (noOperAuthValue == null) {
					runtimeInfo.setHasExportPermission(true);
					runtimeInfo.setHasPrintPermission(true);
					runtimeInfo.setHasSaveSnapshotPermission(true);
					return;
				}

				if (!ExtReportOperCodeEnum.hasExportPermission(noOperAuthValue)) {
					runtimeInfo.setHasExportPermission(true);
				}
				if (!ExtReportOperCodeEnum.hasPrintPermission(noOperAuthValue)) {
					runtimeInfo.setHasPrintPermission(true);
				}
				if (!ExtReportOperCodeEnum.hasSaveSnapshotPermission(noOperAuthValue)) {
					runtimeInfo.setHasSaveSnapshotPermission(true);
				}
			}

			if (runtimeInfo.isHasExportPermission() && runtimeInfo.isHasPrintPermission()
					&& runtimeInfo.isHasSaveSnapshotPermission()) {
				break;
			}
		}
	}

	/**
	 * Renders one page of the current sheet. startRow is perNum times pageIndex and endRow is set
	 * to one less; for example, perNum 100 and pageIndex 2 give startRow 200 and endRow 199. A
	 * null pageIndex keeps the previous window.
	 */
	public TableInfo loadFragment(String pageId, Integer pageIndex) throws Exception {
		try {
			PageManager.refreshDataSet.set(false);
			ExtReportCache cachePage = PageManager.getCachePage(pageId);
			ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
			extReportImpl.setQingContext(qingContext);
			extReportImpl.setDbExcuter(dbExcuter);
			ReportImpl reportImpl = extReportImpl.getReport();
			if (pageIndex != null) {
				SheetImpl sheetModel = reportImpl.getCurrentSheet();
				int startRow = sheetModel.getPerNum() * pageIndex;
				sheetModel.setEndRow(startRow - 1);
				sheetModel.setStartRow(startRow);
			}

			reportImpl.setDbExcuter(dbExcuter);
			reportImpl.setBook(extReportImpl.getAdapter(cachePage).getBook());

			// The book's execution context, when it has one, gets the web data set factories
			// before the table is output.
			ExecutionContext executionContext = reportImpl.getBook().getDataSetManager().getExecutionContext();
			if (executionContext != null) {
				executionContext.registerDataSetFactories(WebParamAdapter.getDataSetFactories());
			}
			TableInfo tableInfo = BeanFactory.outputTableBhv().behaviour(reportImpl, qingContext);
			cachePage.setSheetMap(reportImpl.getSheetMap());
			PageManager.cachePage(cachePage);

			return tableInfo;
		} finally {
			PageManager.refreshDataSet.remove();
		}

	}

	/**
	 * Makes sheetName current. With switchOnly, it only records the name and returns null.
	 * Otherwise it rebuilds the sheet's row or column items from the cached book, registers data
	 * set factories and returns the rendered sheet; the cache is saved in both cases.
	 */
	public SheetInfo switchSheet(String pageId, String sheetName, boolean switchOnly) throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		SheetInfo sheetInfo = null;
		cachePage.setCurrentSheetName(sheetName);

		reportImpl.setDbExcuter(dbExcuter);
		if (switchOnly) {
			reportImpl.setCurrentSheetName(sheetName);
		} else {
			Book book = extReportImpl.getAdapter(cachePage).getBook();
			Sheet sheet = book.getSheet(sheetName);
			SheetImpl sheetImpl = reportImpl.getSheet(sheetName);

			assembleUncachedContent(sheetImpl, sheet);

			ExecutionContext executionContext = book.getDataSetManager().getExecutionContext();
			if (executionContext != null) {
				executionContext.registerDataSetFactories(WebParamAdapter.getDataSetFactories());
			}

			reportImpl.setBook(book);

			sheetInfo = BeanFactory.outputSheetBhv().behaviour(qingContext, reportImpl, sheetName);
			cachePage.setSheetMap(reportImpl.getSheetMap());

		}

		PageManager.cachePage(cachePage);

		return sheetInfo;
	}

	/**
	 * Exports the page's current book and returns the name of a temp file holding it. PDF reads
	 * page settings from the exportSetting JSON. XLS and XLSX use the isMegerExport flag, which
	 * defaults to merged cells when it is blank. Other types raise ExtReportException.
	 */
	public String exportToFile(String pageId, Map<String, String> params) throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		reportImpl.setBook(extReportImpl.getAdapter(cachePage).getBook());
		// 导出类型
		String exportType = params.get("exportType");
		File exportFile = null;
		if (ExportType.TYPE_PDF.equalsIgnoreCase(exportType)) {
			String jsonExportSetting = params.get("exportSetting");
			SetupModel setupModel = (SetupModel) JsonUtil.decodeFromString(jsonExportSetting, SetupModel.class);
			PageSetup pageSetup = PageSetupFactory.buildPageSetup(setupModel);
			exportFile = getExportDomain().exportToPdf(reportImpl, pageSetup);
		} else {
			// 选择导出对象用合并单元格导出还是不合并方式导出
			String jsonExportConfig = params.get("isMegerExport");
			boolean isMegerExport = true;
			if (!StringUtil.isEmptyString(jsonExportConfig)) {
				isMegerExport = Boolean.parseBoolean(jsonExportConfig);
			}
			if (ExportType.TYPE_EXCEL.equalsIgnoreCase(exportType)) {
				exportFile = getExportDomain().exportToXsl(reportImpl, isMegerExport);
			} else if (ExportType.TYPE_EXCEL2007.equalsIgnoreCase(exportType)) {
				exportFile = getExportDomain().exportToXlsx(reportImpl, isMegerExport);
			} else {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
						"unsupportedReportExportFormat", "不支持的报表导出格式：");
				throw new ExtReportException(msg + exportType);
			}
		}

		// 生成临时文件
		IQingFile qingFile = FileFactory.newTempFile(QingTempFileType.EXPORT);

		// The exported file is copied into a managed temp file. FileNotFoundException is only
		// logged, and the temp file name is returned even then; other I/O errors are wrapped.
		try {
			qingFile.write(new CopyWriteCall(new FileInputStream(exportFile), false), true);
		} catch (FileNotFoundException e) {
			LogUtil.error(e.getMessage(), e);
		} catch (IOException e) {
			throw new ExtReportException(e);
		}

		return qingFile.getName();
	}

	/**
	 * Stores raw parameter JSON and returns the id that getFilter and excuteExtReport accept as
	 * paramCacheId.
	 */
	public String cacheParamValues(String paramValues) {
		return PageManager.addCacheParam(paramValues);
	}

	/**
	 * Horizontally expanding sheets take their items from column spans and all others from row
	 * spans.
	 */
	private void assembleUncachedContent(SheetImpl sheetImpl, Sheet sheet) {

		boolean hor = sheetImpl.isHor();
		if (hor) {
			sheetImpl.setItems(sheet.getColSpans());
		} else {
			sheetImpl.setItems(sheet.getRowSpans());
		}
	}

	/**
	 * Expands a tree row of the current sheet: it rebuilds that sheet's items from the cached book
	 * and renders the subtree at rowIdx and treeLevel.
	 */
	public TableInfo lazyLoadTree(String pageId, Integer rowIdx, Integer treeLevel) throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		Book book = extReportImpl.getAdapter(cachePage).getBook();

		reportImpl.setDbExcuter(dbExcuter);
		reportImpl.setBook(book);
		String currentSheetName = reportImpl.getCurrentSheetName();
		Sheet sheet = book.getSheet(currentSheetName);
		assembleUncachedContent(reportImpl.getCurrentSheet(), sheet);
		TableInfo tableInfo = BeanFactory.outputTableTreeBhv().behaviour(reportImpl, rowIdx, treeLevel, qingContext);

		cachePage.setSheetMap(reportImpl.getSheetMap());
		PageManager.cachePage(cachePage);
		return tableInfo;
	}

	/**
	 * Wraps linkSrc in a LinkParamVo and resolves the cell link against the page's cached book.
	 */
	public LinkModel cellInnerLink(String pageId, String currentSheetName, String linkSrc) throws Exception {

		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		Book book = extReportImpl.getAdapter(cachePage).getBook();
		LinkParamVo linkParam = new LinkParamVo();
		linkParam.setLinkSrc(linkSrc);
		LinkModel cellInnerLink = cellInnerLink(linkParam, currentSheetName, book, pageId,
				extReportImpl.getReport(), qingContext, dbExcuter);
		return cellInnerLink;

	}

	/**
	 * Finds the chart named by the chartId in linkSrc on the given sheet and returns up to two
	 * link models: inner linkage first, then outer report links. If no chart matches or linkSrc
	 * decodes to null, both collectors return null and the list is empty.
	 */
	public List<LinkModel> lookForLinkageTargets(String pageId, String currentSheetName, String linkSrc)
			throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();
		Book book = extReportImpl.getAdapter(cachePage).getBook();
		EmbedLinkParamVO embedLinkParamVO = (EmbedLinkParamVO) JsonUtil.decodeFromString(linkSrc,
				EmbedLinkParamVO.class);
		Sheet sheet = book.getSheet(currentSheetName);
		EmbedhLayer layer = sheet.getEmbedments(false);
		ChartRectEmbedment chart = null;
		for (int i = 0; i < layer.size(); i++) {
			EmbedObject embed = layer.getEmbed(i);
			if (embed instanceof ChartRectEmbedment) {
				FlashChartModel model = ((ChartRectEmbedment) embed).getModel();
				if (embedLinkParamVO != null && embedLinkParamVO.getChartId().equals(model.getChartID())) {
					chart = (ChartRectEmbedment) embed;
					break;
				}
			}
		}

		List<LinkModel> models = new ArrayList<LinkModel>(2);
		LinkModel innerModel = collectInnerLinkageTargets(chart);
		if (innerModel != null) {
			models.add(innerModel);
		}
		LinkModel outerModel = collectOuterLinkageTargets(chart, reportImpl, embedLinkParamVO);
		if (outerModel != null) {
			models.add(outerModel);
		}

		return models;
	}

	/**
	 * Switches a chart's type and returns the script to redraw it, or null when chartID matches no
	 * chart. The chart bean is rebuilt for the new type, keeping the transformable setting and the
	 * chart's current bounds.
	 */
	public String executeChangedChart(String pageId, String currentSheetName, String chartID, String type)
			throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		Book book = extReportImpl.getAdapter(cachePage).getBook();
		Sheet sheet = book.getSheet(currentSheetName);
		EmbedhLayer layer = sheet.getEmbedments(false);
		for (int index = 0; index < layer.size(); index++) {
			EmbedObject embed = layer.getEmbed(index);
			if (embed instanceof EChart && chartID.equals(((EChart) embed).getModel().getChartID())) {
				EChart eChart = (EChart) embed;
				FlashChartModel srcModel = eChart.getModel();
				FlashChartType chartType = FlashChartType.getChartType(type);
				srcModel.setChartType(chartType);
				srcModel.getDataNode().setChartType(chartType);
				AbstractFusionBean bean = AbstractFusionBean.createBean(chartType);
				bean.setChartType(chartType);
				bean.setTransformable_chart(srcModel.getBean().getTransformable_chart());
				bean.setContainerWidth(eChart.getBounds().width, null);
				bean.setContainerHeight(eChart.getBounds().height, null);
				srcModel.setBean(bean);
				srcModel.getDataNode().setDirty(false);
				DataLabelUtil.changeFlashChartType2DataSortLabel(null, chartType, srcModel.getFrameWorkType())
						.prepareProperties(bean, srcModel.getDataNode());
				List<String> script = TransferMapper.transfer2ExecuteScript(srcModel, false);
				String str = getStr(script);
				// An EChart result is prefixed with a call that unbinds the legend selection
				// handler before the new script runs; a QingChart result gets no prefix.
				str = "\n myChart.off('legendselectchanged'); \n" + str;
				return str;
			}
			if (embed instanceof QingChart && chartID.equals(((QingChart) embed).getModel().getChartID())) {
				QingChart qingChart = (QingChart) embed;
				FlashChartModel srcModel = qingChart.getModel();
				QingChartType chartType = QingChartType.getType(type);
				srcModel.setChartType(chartType);
				srcModel.getDataNode().setChartType(chartType);
				AbstractFusionBean bean = AbstractFusionBean.createBean(chartType);
				bean.setChartType(chartType);
				bean.setTransformable_chart(srcModel.getBean().getTransformable_chart());
				bean.setContainerWidth(qingChart.getBounds().width, null);
				bean.setContainerHeight(qingChart.getBounds().height, null);
				srcModel.setBean(bean);
				srcModel.getDataNode().setDirty(false);
				DataLabelUtil.changeFlashChartType2DataSortLabel(null, chartType, srcModel.getFrameWorkType())
						.prepareProperties(bean, srcModel.getDataNode());

				return QingTransferUtil.buildScript(srcModel, false);
			}
		}
		return null;
	}

	/**
	 * Ends each script line with "//--" and a newline; for example, ["a","b"] becomes
	 * "a//--\nb//--\n".
	 */
	private String getStr(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			sb.append(s).append("//--").append("\n");
		}
		return sb.toString();
	}

	/**
	 * Builds the outer link model for a chart by resolving each target report and its parameter
	 * values. It returns null when there is no chart, no target container or no targets.
	 */
	private LinkModel collectOuterLinkageTargets(ChartRectEmbedment embedment, ReportImpl report,
												 EmbedLinkParamVO embedLinkParamVO) {
		if (embedment == null) {
			return null;
		}
		ETTargets extTargets = embedment.getModel().getExtTargets();
		if (extTargets == null) {
			return null;
		}
		List<ExtTransitionTarget> targets = extTargets.getTargets();
		if (targets != null && !targets.isEmpty()) {
			LinkModel linkModel = new LinkModel();
			linkModel.setLinkType("outterLink");
			// 超链表达式等需要单元格关联
			Cell activeCell = embedment.getSheet().getActiveCell();
			if (activeCell == null) {
				activeCell = embedment.getSheet().getCell(0xFFFFE, 0xFFFE, true);
			}
			ExtProps ep = activeCell.getExtProps(true);
			Map<String, String> reportIdCache = new HashMap<String, String>(8);
			Map<String, Book> targetBookDataCache = new HashMap<String, Book>(8);
			for (ExtTransitionTarget target : targets) {
				ReportProperties reportProps = target.getReportProps();
				Object obj = ep.executeCalculableProps(reportProps.getCalculableProps());
				if (obj != null) {
					reportProps.setAlias(obj.toString());
				}
				String reportId = reportProps.getId();
				boolean findByIdFlag = false;
				if (reportId != null) {
					try {
						ExtReportVO reportVOById = null;
						String pathAlias = reportProps.getPathAlias();
						String creatorId = report.getExtReportVO() == null ? "" : report.getExtReportVO().getCreatorId();
						// Both lookups key their cache on creator and path alias, so the first id
						// resolved for a path alias is reused by later targets with the same
						// alias.
						String key = StringUtils.join(new Object[]{creatorId, pathAlias}, '_');
						if (reportIdCache.containsKey(key)) {
							reportId = reportIdCache.get(key);
							findByIdFlag = true;
						} else {
							reportVOById = getExtReportDao().loadExtReportByID(reportId, creatorId);
							if (reportVOById != null) {
								reportIdCache.put(key, reportId);
								findByIdFlag = true;
							}
						}
					} catch (Exception e) {
						// A failed id lookup clears the id and leaves findByIdFlag false, so the
						// path lookup below still runs.
						reportId = null;
						LogUtil.warn(MserviceRptMessages.getMLS("queryLinkedReportExceptionBasedOnID",
								"根据ID查询联查报表异常") + e.getMessage());
					}
				}
				if (!findByIdFlag) {
					try {
						String creatorId = report.getExtReportVO() == null ? "" : report.getExtReportVO().getCreatorId();
						String pathAlias = reportProps.getPathAlias();
						String key = StringUtils.join(new Object[]{creatorId, pathAlias}, '_');
						if (reportIdCache.containsKey(key)) {
							reportId = reportIdCache.get(key);
						} else {
							// Resolves the target by path alias under the current report's
							// creator; the result, even null, is cached under the same key.
							reportId = getExtReportDao().getReportIdByCreatorAndPath(pathAlias, creatorId);
							reportIdCache.put(key, reportId);
						}
					} catch (Exception e) {
						reportId = null;
						LogUtil.warn(MserviceRptMessages.getMLS("queryLinkedReportException",
								"查询联查报表异常") + e.getMessage());
					}
				}

				String reportName = reportProps.getName();
				String systemId = reportProps.getPath();
				String alias = reportProps.getAlias();
				String domain = reportProps.getDomain();
				boolean isDefault = (extTargets.getDefaultTarget() == target);
				List<ParamValue> paramValues = new ArrayList<>(10);

				// params 带出默认参数列表的默认值
				Map params = target.getParameters();
				ep.executeParams(params);
				// The target report's book supplies parameter defaults, and the chart's clicked
				// values are applied afterwards, so they take precedence over the defaults.
				Book book = prepareReportBook(reportId, reportProps.getPathAlias(), targetBookDataCache);

				ReportBookHelper.executeParamsDefaultValue(qingContext, params, null, reportProps, dbExcuter, book);
				ChartInnerLinkExec.executeChartParams(params, embedLinkParamVO);
				for (Object p : params.keySet()) {
					ParamValue paramValue = new ParamValue();
					String key = p.toString();
					ParameterImpl param = (ParameterImpl) params.get(key);
					DataType dataTypeEnum = DataType.get(param.getDataType());
					String dataType = dataTypeEnum.name().toLowerCase();
					paramValue.setDataType(dataType);
					paramValue.setName(param.getName());
					paramValue.setAlias(param.getAlias());

					Variant vt = param.getValue();
					Date date = null;
					// Variant type 13 holds a GregorianCalendar and type 12 a Date, as the casts
					// require; those values are formatted by the parameter's date, date-time or
					// time type. A date value whose parameter has another type gets no values set.
					if (vt != null && vt.getVt() == 13) {
						date = Variant.calendarToGMTDate((GregorianCalendar) vt.getValue());
					} else if (vt != null && vt.getVt() == 12) {
						date = (Date) vt.getValue();
					}
					if (date != null) {
						switch (dataTypeEnum) {
							case DateTime:
								paramValue.setValues(((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date));
								break;
							case Date:
								paramValue.setValues(((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date));
								break;
							case Time:
								paramValue.setValues(((DateFormat) CtrlReportUtil.sdfTime.get()).format(date));
								break;
							default:
								break;
						}
					} else {
						paramValue.setValues(Variant2String.toString(vt));
					}

					paramValues.add(paramValue);
				}

				linkModel.addHyperLink(reportId, reportName, alias, systemId, domain, isDefault, paramValues);
			}
			return linkModel;
		} else {
			return null;
		}
	}

	/**
	 * Caches target books by report id and path alias for one link lookup; a null book is not
	 * cached, so that target is fetched again next time.
	 */
	private Book prepareReportBook(String reportId, String pathAlias, Map<String, Book> targetBookDataCache) {
		String cacheKey = StringUtils.join(new Object[]{reportId, pathAlias}, '_');
		Book book;
		if (targetBookDataCache.containsKey(cacheKey)) {
			book = targetBookDataCache.get(cacheKey);
		} else {
			book = ReportBookHelper.getReportBook(reportId, dbExcuter);
			if (null != book) {
				targetBookDataCache.put(cacheKey, book);
			}
		}
		return book;
	}

	/**
	 * Returns only a marker model of type innerLink when the chart has inner targets; the targets
	 * themselves run later through chartInnerLink.
	 */
	private LinkModel collectInnerLinkageTargets(ChartRectEmbedment embedment) {

		if (embedment == null) {
			return null;
		}
		InnerLinkTargets innerTargets = embedment.getModel().getInnerTargets();
		if (innerTargets == null) {
			return null;
		}
		List<InnerLinkTransitionTarget> targets = innerTargets.getTargets();

		if (targets != null && !targets.isEmpty()) {
			LinkModel linkModel = new LinkModel();
			linkModel.setLinkType("innerLink");
			return linkModel;
		} else {
			return null;
		}
	}

	private void filterInnerTarget(List<InnerLinkTransitionTarget> targets, ChartRectEmbedment embedment) {
		if (targets == null) {
			return;
		}
		List<Cell> subReportCells = embedment.getSheet().getSubReportCells();
		EmbedhLayer embedments = embedment.getSheet().getEmbedments(false);
		if (subReportCells != null && !subReportCells.isEmpty()) {
		} else if (embedments != null && embedments.size() > 1) {
		} else {
			targets.clear();
			return;
		}
		Iterator<InnerLinkTransitionTarget> iterator = targets.iterator();
		while (iterator.hasNext()) {
			InnerLinkTransitionTarget target = iterator.next();
			String linkName = target.getTargetProps().getId(embedment.getModel().getDataNode());
			boolean exist = false;
			if (subReportCells != null) {
				for (Cell cell : subReportCells) {
					if (cell.getName(false, true).equals(linkName)) {
						exist = true;
						break;
					}
				}
			}
			if (!exist && embedments != null) {
				int embedSize = embedments.size();
				if (linkName.indexOf("!") > 0) {
					linkName = linkName.split("!")[1];
				}
				for (int i = 0; i < embedSize; i++) {
					EmbedObject embed = embedments.getEmbed(i);
					if (embed instanceof ChartRectEmbedment) {
						if (linkName.equals(embed.getName())) {
							exist = true;
							break;
						}
					} else {
						continue;
					}
				}
			}
			if (!exist) {
				iterator.remove();
			}
		}
	}

	/**
	 * Runs the chart's inner linkage for the click described in linkSrc. A chart id is required,
	 * and null is returned when no chart matches or the chart has no inner targets.
	 */
	public LinkModel chartInnerLink(String pageId, String currentSheetName, String linkSrc) throws Exception {
		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl report = extReportImpl.getReport();
		Book book = extReportImpl.getAdapter(cachePage).getBook();
		Sheet sheet = book.getSheet(currentSheetName);
		EmbedhLayer layer = sheet.getEmbedments(false);
		ChartRectEmbedment chart = null;
		EmbedLinkParamVO paramVO = (EmbedLinkParamVO) JsonUtil.decodeFromString(linkSrc, EmbedLinkParamVO.class);

		for (int i = 0; i < layer.size(); i++) {
			EmbedObject embed = layer.getEmbed(i);
			if (embed instanceof ChartRectEmbedment) {
				FlashChartModel model = ((ChartRectEmbedment) embed).getModel();
				if (paramVO != null && paramVO.getChartId() != null && paramVO.getChartId().equals(model.getChartID())) {
					chart = (ChartRectEmbedment) embed;
					break;
				}
			}

		}
		if (chart != null && chart.getModel().getInnerTargets() != null) {
			InnerLinkTargets innerTargets = chart.getModel().getInnerTargets();
			List<InnerLinkTransitionTarget> targets = innerTargets.getTargets();
			ChartInnerLinkWebExec webExec = new ChartInnerLinkWebExec(book, pageId, report, qingContext, dbExcuter);
			webExec.setEmbedment(chart);
			webExec.setParamVO(paramVO);
			webExec.setTargets(targets);
			return webExec.execute();
		}

		return null;
	}

	// 内联
	public static LinkModel cellInnerLink(LinkParamVo linkParam, String currentSheetName, Book book, String pageId,
										  ReportImpl report, QingContext qingContext, IDBExcuter dbExcuter) throws InnerLinkException {
		String linkSrc = linkParam.getLinkSrc();
		String[] arrName = linkSrc.split("!");

		// sheet名!cellName，如sheet1!A2
		if (arrName != null && arrName.length == 2) {
			String cellName = arrName[1];
			Sheet sheet = book.getSheet(currentSheetName);
			Cell cell = ((CellBlockNode) sheet.getRange(cellName).getBlock(0)).getFirstCell(false);
			if (cell == null) {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
						"failedToParseTheCurrentCellCorrectly", "未能正确解析当前单元格");
				throw new InnerLinkException(msg + "[" + cellName + "]!");
			}

			HyperlinkCalculableProps hyperLinkCalProps = ReportBookHelper.getHyperLink(cell);
			if (hyperLinkCalProps != null) {
				Map<String, Object> tars = hyperLinkCalProps.getTargets();
				// Inner targets sit under the EXT_INNER key of the hyperlink's target map.
				InnerLinkTargets innerTars = (InnerLinkTargets) tars.get("EXT_INNER");
				CellInnerLinkWebExec executor = new CellInnerLinkWebExec(book, pageId, report, qingContext, dbExcuter);
				executor.setCell(cell);
				executor.setInnerLinkTargets(innerTars);
				return executor.execute();
			} else {
				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "noLinkedTargetFound",
						"未找到当前单元格需要联动的目标！");
				throw new InnerLinkException(msg);
			}

		} else {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
					"failedToParseTheCurrentCellCorrectly", "未能正确解析当前单元格");
			throw new InnerLinkException(msg + "[" + linkSrc + "]!");
		}
	}

	/**
	 * Wraps the matching snapshot names in a one-entry map keyed by the search text.
	 */
	public Map<String, List<String>> getSnapNameByInputText(String userId, String inputText)
			throws AbstractQingIntegratedException, SQLException {
		List<String> snapNameList = getSnapInfoDomain().getSnapNameByInputText(userId, inputText);
		Map<String, List<String>> snapNameMap = new HashMap<String, List<String>>(1);
		snapNameMap.put(inputText, snapNameList);
		return snapNameMap;
	}

	public List<ExtReportSnapFolderVO> loadExtReportSnapGroupTypes(String snapId)
			throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
		return getExtReportSnapGroupDomain().loadExtReportSnapGroupTypes(snapId);
	}

	public List<ExtReportSnapFolderVO> loadExtReportSnapGroupTreeInfo(String snapId)
			throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException {
		return getExtReportSnapGroupDomain().loadExtReportSnapGroupTreeInfo(qingContext.getUserId(), snapId);
	}

	/**
	 * Saves a snapshot from a cached page, or only renames or moves an existing one. The name must
	 * be non-empty, at most 50 characters, start with a letter or underscore from the allowed set,
	 * and not contain null, true or false as a whole word, case-insensitively; for example, "null"
	 * is rejected but "my_null" is accepted because the underscore joins the word. A group id is
	 * required.
	 */
	public String saveSnapInfo(String pageId, Map<String, String> params, boolean withTx) throws Exception {
		getSnapInfoDomain().checkSnapCenterModule();
		getSnapInfoDomain().checkSnapCenterQueryPermission();
		ExtReportSnapSaveInfo extReportSnapSaveInfo = new ExtReportSnapSaveInfo();
		extReportSnapSaveInfo.setSnapName(params.get("snapName"));

		if (StringUtils.isEmpty(extReportSnapSaveInfo.getSnapName())) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_NULL_EXCEPTION);
		}

		if (extReportSnapSaveInfo.getSnapName().length() > 50) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_LENGTH_EXCEPTION);
		}

		if (!Pattern.matches("^([\u4e00-\u9fa5a-zA-Z_])[\u4e00-\u9fa5a-zA-Z0-9_]*$",
				extReportSnapSaveInfo.getSnapName())) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION);
		}

		if (Pattern.compile("\\b(null|true|false)\\b", Pattern.CASE_INSENSITIVE)
				.matcher(extReportSnapSaveInfo.getSnapName()).find()) {
			String message = SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION_2.getMessage()
					.replace("#1", extReportSnapSaveInfo.getSnapName());
			throw new SnapInvalidParamException(message, SnapErrorCodeEnum.SNAP_NAME_INVALID_EXCEPTION_2.getCode());
		}

		extReportSnapSaveInfo.setSnapGroupId(params.get("saveSnapGroupId"));

		if (StringUtils.isEmpty(extReportSnapSaveInfo.getSnapGroupId())) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GROUP_NULL_EXCEPTION);
		}

		extReportSnapSaveInfo.setSnapId(params.get("snapId"));

		ExtReportCache cachePage = null;
		Date now = new Date();
		String snapId = extReportSnapSaveInfo.getSnapId();

		boolean overwriteFlag = Boolean.parseBoolean(params.get("overwrite"));
		boolean forceOverwrite = Boolean.parseBoolean(params.get("forceOverwrite"));
		// forceOverwrite implies overwrite.
		overwriteFlag = forceOverwrite ? forceOverwrite : overwriteFlag;
		extReportSnapSaveInfo.setOverwrite(overwriteFlag);

		// 更新
		boolean onlyUpdateSnapInfo = StringUtils.isNotBlank(snapId) && !extReportSnapSaveInfo.isOverwrite();

		// 仅更新快照基本信息，如快照名称、快照分组
		if (onlyUpdateSnapInfo) {
			extReportSnapSaveInfo.setReportId(params.get("reportId"));
		} else {

			// 覆盖更新或新增

			String oldSnapId = params.get("oldSnapId");
			// Otherwise an overwrite must name an existing oldSnapId, while a new snapshot needs
			// an existing report. In both cases the report id is then taken from the cached page,
			// not from params.
			if (StringUtils.isNotBlank(oldSnapId)) {
				// 覆盖更新要验证的快照id
				getSnapInfoDomain().checkSnapExist(oldSnapId);
			} else {
				// 新增时只需判断报表是否存在
				ExtReportVO reportVO = getExtReportDao().loadExtReportByID(params.get("reportId"));
				if (reportVO == null) {
					throw new SnapInvalidParamException(SnapErrorCodeEnum.REPORT_NOT_FOUND_EXCEPTION);
				}
			}

			cachePage = PageManager.getCachePage(pageId);
			extReportSnapSaveInfo.setSaveHyperlink(Boolean.parseBoolean(params.get("isHyperLink")));
			extReportSnapSaveInfo.setReportId(cachePage.getExtReportID());
			extReportSnapSaveInfo.setReportPeriod(ExtReportSnapPeriodType.EMPTY);
			extReportSnapSaveInfo.setCreatorId(qingContext.getUserId());
			extReportSnapSaveInfo.setCreateDate(now);
		}

		if (StringUtils.isEmpty(extReportSnapSaveInfo.getReportId())) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.REPORT_NOT_FOUND_EXCEPTION);
		}

		extReportSnapSaveInfo.setModifierId(qingContext.getUserId());
		extReportSnapSaveInfo.setModifyDate(now);

		// 权限验证
		if (!onlyUpdateSnapInfo) {
			String publishId = params.get("publishId");
			if (StringUtils.isNotBlank(publishId)) {
				checkSaveSnapPermission(extReportSnapSaveInfo.getReportId(), publishId);
			} else {
				checkSaveSnapPermission(extReportSnapSaveInfo.getReportId(), null);
			}
		}

		// Callers that already hold a transaction pass withTx false; generateSnapshot does so.
		if (withTx) {
			snapId = saveSnapInfoInnerWithTx(extReportSnapSaveInfo, cachePage, onlyUpdateSnapInfo);
		} else {
			snapId = saveSnapInfoInnerWithoutTx(extReportSnapSaveInfo, cachePage, onlyUpdateSnapInfo);
		}

		return snapId;
	}

	/**
	 * The snapshot group must exist. The info row is saved first so its id is available, then,
	 * unless only info changes, the page's runtime book is unpacked, regenerated as a snapshot
	 * with the chosen hyperlink setting and stored under that id.
	 */
	private String saveSnapInfoInnerWithoutTx(ExtReportSnapSaveInfo extReportSnapSaveInfo, ExtReportCache cachePage,
											  boolean onlyUpdateSnapInfo) throws Exception {
		boolean existSnapGroup = getExtReportSnapGroupDomain().existSnapGroup(extReportSnapSaveInfo.getSnapGroupId());
		if (!existSnapGroup) {
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GROUP_NOT_FOUND_EXCEPTION);
		}

		String snapId = getSnapInfoDao().saveOrUpdateSnapInfo(extReportSnapSaveInfo);
		if (!onlyUpdateSnapInfo) {
			byte[] runtimeSnapData = PageManager.getCachedExtData(cachePage.getRuntimeBookFile());
			Book runtimeSnapBook = BookIOUtil.unpack(runtimeSnapData);
			SnapReportControlModel controlModel = new SnapReportControlModel();
			controlModel.setSaveHyplink(extReportSnapSaveInfo.isSaveHyperlink());
			byte[] snapData = ExecutorUtil.generateSnapShot(runtimeSnapBook, controlModel);
			getSnapContentDao().saveSnapContent(snapId, snapData);
		}
		return snapId;
	}

	/**
	 * Serializes snapshot saves per account with a named lock and runs them in one transaction;
	 * any failure marks rollback and is rethrown. The transaction ends before the lock is
	 * released, so the next saver sees committed data.
	 */
	private String saveSnapInfoInnerWithTx(ExtReportSnapSaveInfo extReportSnapSaveInfo, ExtReportCache cachePage,
										   boolean onlyUpdateSnapInfo) throws Exception {
		ILock transactionLock = LockFactory.createLock("QingTransactionLockSaveSnapshot" + qingContext.getAccountId());
		try {
			transactionLock.lock();
			this.tx.beginRequired();
			return saveSnapInfoInnerWithoutTx(extReportSnapSaveInfo, cachePage, onlyUpdateSnapInfo);
		} catch (Exception e) {
			this.tx.markRollback();
			throw e;
		} finally {
			this.tx.end();
			transactionLock.unlock();
		}
	}

	/**
	 * Opens a stored snapshot as a new page whose template and runtime files are both the snapshot
	 * content. hasModel is always true. The report id is set before setPublishOperValue, because
	 * that method looks up publishes by it, and page setup is copied from the snapshot book.
	 */
	public ExtReportSnapRuntimeInfo loadExtReportSnapInfo(String snapId) throws Exception {
		ExtReportSnapInfoPO snapInfoPO = getSnapInfoDomain().getSnapInfoPOById(snapId);

		byte[] data = getSnapContentDao().loadSnapContent(snapId);

		String dataName = PageManager.cacheExtData(data);
		String pageId = UUID.randomUUID().toString();

		ExtReportCache cacheMeta = new ExtReportCache(pageId, snapInfoPO.getReportId());
		cacheMeta.setTempletaBookFile(dataName);
		cacheMeta.setRuntimeBookFile(dataName);
		ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(snapInfoPO.getReportId());
		cacheMeta.setExtReportVO(extReportVO);

		PageManager.cachePage(cacheMeta);
		PageManager.cacheClientId(pageId);

		ExtReportSnapRuntimeInfo runtimeInfo = new ExtReportSnapRuntimeInfo();
		runtimeInfo.setPageId(pageId);
		runtimeInfo.setReportId(snapInfoPO.getReportId());
		runtimeInfo.setSnapId(snapId);
		runtimeInfo.setExtReportName(extReportVO == null ? null : extReportVO.getExtReportName());
		runtimeInfo.setHasModel(true);
		setPublishOperValue(runtimeInfo);
		if (extReportVO != null) {
			runtimeInfo.setCreatorName(IntegratedHelper.getUserName(extReportVO.getCreatorId()));
			runtimeInfo.setCreateTime(
					DateUtils.timeStampToString(extReportVO.getCreateTime() / 1000, "yyyy-MM-dd HH:mm:ss"));
		}

		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();

		// 打印设置,同报表
		ReportImpl report = extReportImpl.getReport();
		if (report != null) {
			Book book = report.getBook();
			runtimeInfo.setSetupModel(initSetupModel(book));
		}

		return runtimeInfo;
	}

	/**
	 * Renders a snapshot page without executing parameters: the cached book is already computed,
	 * so only the sheet name, data set factories and output steps run.
	 */
	public ReportInfo executeExtReportFromSnapContent(String pageId) throws Exception {

		ExtReportCache cachePage = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cachePage.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);

		ReportImpl reportImpl = extReportImpl.getReport();
		Book book = reportImpl.getBook();

		String curSheetName = book.getActiveSheet().getSheetName();
		// 当前sheet名
		reportImpl.setCurrentSheetName(curSheetName);
		cachePage.setCurrentSheetName(curSheetName);

		reportImpl.setPageId(pageId);
		reportImpl.setBook(book);
		reportImpl.setDbExcuter(dbExcuter);

		Map<ExtDataSetType, IExtDataSetFactory> dataSetFactories = WebParamAdapter.getDataSetFactories();
		ExecutionContext ctx = book.getDataSetManager().getExecutionContext();
		if (ctx != null) {
			ctx.registerDataSetFactories(dataSetFactories);
		}

		BeanFactory.makeupReportModelBhv().behaviour(reportImpl);
		ReportInfo reportInfo = BeanFactory.outputReportBhv().behaviour(qingContext, reportImpl);
		cachePage.setSheetMap(reportImpl.getSheetMap());
		PageManager.cachePage(cachePage);

		return reportInfo;
	}

	/**
	 * Runs only the checks the caller asks for; a missing flag parses as false, and the existence
	 * check also needs a non-blank snapId.
	 */
	public void checkSnapOperPermission(Map<String, String> params)
			throws SnapInvalidParamException, AbstractQingIntegratedException, SQLException {
		boolean snapCenterQueryPerm = Boolean.parseBoolean(params.get("snapCenterQueryPerm"));
		boolean snapExist = Boolean.parseBoolean(params.get("snapExist"));
		String snapId = params.get("snapId");
		if (snapCenterQueryPerm) {
			getSnapInfoDomain().checkSnapCenterQueryPermission();
		}

		if (snapExist && StringUtils.isNotBlank(snapId)) {
			getSnapInfoDomain().checkSnapExist(snapId);
		}
	}

	/**
	 * Rejects users without preset management permission when the given snapshot belongs to a
	 * preset report; without a snapId or a found snapshot, nothing is checked.
	 */
	public void checkPresetManagePermission(Map<String, String> params) throws AbstractQingIntegratedException,
			SQLException, SnapInvalidParamException, ExtReportNoPermissionException {
		String snapId = params.get("snapId");
		ExtReportSnapInfoPO snapInfo = null;
		if (snapId != null) {
			snapInfo = getSnapInfoDomain().getSnapInfoPOById(snapId);
		}

		if (snapInfo != null) {
			ExtReportVO extReportVO = getSnapInfoDomain().getExtReportDao().loadExtReportByID(snapInfo.getReportId());
			String presetUserId = IntegratedHelper.getPresetUserId();
			if (extReportVO != null && presetUserId.equals(extReportVO.getCreatorId())
					&& !IntegratedHelper.checkExtReportPresetManagePermission(qingContext)) {
				throw new ExtReportNoPermissionException(MserviceRptMessages.getMLS("noPermissionForPresetReportPleaseContactAdminForAuthorization",
						"您没有该预置报表的权限，请联系“管理员”进行授权。"));
			}
		}
	}

	public void checkReportExist(String reportId) throws AbstractQingIntegratedException, SQLException,
			ExtReportNotExistsException {
		ExtReportVO reportVO = getExtReportDao().loadExtReportByID(reportId);

		if (reportVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theLightReportDoesNotExist",
					"该报表不存在或已被删除。");
			throw new ExtReportNotExistsException(msg);
		}
	}

	public void checkDataSetExist(String dataSetId)
			throws DataSetNotExistsException, AbstractQingIntegratedException, SQLException {
		DataSetVO dataSetVO = getDataSetManageDomain().loadDataSet(dataSetId);
		if (dataSetVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist",
					"该数据集不存在或已被删除。");
			throw new DataSetNotExistsException(msg);
		}
	}

	/*
	 * Reads the string array at position index of the array stored under key type.
	 */
	public String[] analysisParamJson(JsonElement oJson, String type, int index) {
		// For example, {"v":[["a","b"],["c"]]} with type "v" and index 1 yields ["c"].
		JsonObject jsonObject = oJson.getAsJsonObject();
		JsonElement jsonElement = jsonObject.get(type);

		JsonArray jsonArray = jsonElement.getAsJsonArray();
		jsonElement = jsonArray.get(index);

		jsonArray = jsonElement.getAsJsonArray();

		int count = jsonArray.size();
		String[] ret = new String[count];
		for (int i = 0; i < count; i++) {
			String str = jsonArray.get(i).getAsString();
			ret[i] = str;
		}

		return ret;

	}

	/**
	 * Clears the page registered under a client id; an unknown client is ignored.
	 */
	public void closeClient(String clientId) {

		String pageId = PageManager.getCachedPageId(clientId);
		if (StringUtils.isEmpty(pageId)) {
			return;
		}

		cleanRuntimePageCache(pageId);
	}

	/**
	 * Deletes the page's runtime and template book files, its session entry and its data set
	 * content. Errors are only logged, so closing a page never fails the caller.
	 */
	public void cleanRuntimePageCache(String pageId) {
		try {
			if (pageId != null) {

				ExtReportCache cache = (ExtReportCache) QingSessionUtil
						.getCache(ExtReportCache.getCacheKey(pageId), ExtReportCache.class);

				if (cache != null) {
					PageManager.removeBookFile(qingContext, cache.getRuntimeBookFile());
					PageManager.removeBookFile(qingContext, cache.getTempletaBookFile());
					QingSessionUtil.remove(ExtReportCache.getCacheKey(pageId));
				}

				PageManager.removeDataSetContent(qingContext, pageId);
			}

		} catch (Exception e) {
			LogUtil.error(MserviceRptMessages.getMLS("cacheClearException", "清理缓存异常"), e);
		}
	}

	public FilterInfoVO getReportFilter(String reportId, String publishId) throws Exception {
		return this.getReportFilter(reportId, publishId, false);
	}

	/**
	 * Opens the report as a new page without registering a client id and returns filter info only
	 * when the report has a filter. publishId is passed as the scheme tag, so schemes and preset
	 * rights follow that publish; either way the page id is returned.
	 */
	public FilterInfoVO getReportFilter(String reportId, String publishId, Boolean withF7SuppliedValue) throws Exception {

		FilterInfoVO filterInfoVO = null;
		FilterInfo filterInfo = null;
		ExtReportRuntimeInfo runtimeInfo = this.loadExtReportInfo(reportId, null, false, null, false);

		if (runtimeInfo.isHasFilter()) {
			filterInfo = this.getFilter(runtimeInfo.getPageId(), null, publishId, withF7SuppliedValue);
			filterInfoVO = FilterInfoVO.fromFilterInfo(filterInfo);
			filterInfoVO.setHasFilter(runtimeInfo.isHasFilter());
			filterInfoVO.setPageId(runtimeInfo.getPageId());
		} else {
			filterInfoVO = new FilterInfoVO();
			filterInfoVO.setHasFilter(runtimeInfo.isHasFilter());
			filterInfoVO.setPageId(runtimeInfo.getPageId());
		}

		return filterInfoVO;
	}

	/**
	 * Returns freshly translated descriptions keyed by parameter name; a later duplicate name
	 * replaces an earlier one, and a report without union parameters gives an empty map.
	 */
	public Map<String, ReportParamDescription> getReportParamDesc(String pageId) throws Exception {
		ExtReportCache cache = PageManager.getCachePage(pageId);
		ExtReportImpl extReportImpl = cache.getExtReportImpl();
		extReportImpl.setQingContext(qingContext);
		extReportImpl.setDbExcuter(dbExcuter);
		ReportImpl reportImpl = extReportImpl.getReport();

		List<DesignParameter> allUnionParam = reportImpl.getAllUnionParam();
		if (allUnionParam == null) {
			return Collections.emptyMap();
		}

		WebParamAdapter paramAdapter = extReportImpl.getAdapter(cache);

		List<ReportParamDescription> paramList = translateParams(qingContext, allUnionParam, paramAdapter.getSqlDbMap(),
				reportImpl.getReportId(), true);

		Map<String, ReportParamDescription> mapReportParamDesc = new HashMap<String, ReportParamDescription>(
				paramList.size());
		for (ReportParamDescription param : paramList) {
			mapReportParamDesc.put(param.getName(), param);
		}
		return mapReportParamDesc;
	}

	/**
	 * Decodes the request and requires report name, report group name, snapshot name, group type,
	 * group name and both boolean flags before generating.
	 */
	public String generateSnapshot(String param) throws Exception {
		ExtReportSnapSavingModel snapSavingModel = (ExtReportSnapSavingModel) JsonUtil.decodeFromString(param,
				ExtReportSnapSavingModel.class);
		if (StringUtils.isBlank(snapSavingModel.getReportName())
				|| StringUtils.isBlank(snapSavingModel.getReportGroupName())
				|| StringUtils.isBlank(snapSavingModel.getSnapName())
				|| StringUtils.isBlank(snapSavingModel.getSnapGroupType())
				|| StringUtils.isBlank(snapSavingModel.getSnapGroupName())
				|| null == snapSavingModel.getSaveHyperLink()
				|| null == snapSavingModel.getOverwriteSnap()) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "parameterError",
					"参数错误");
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GENERATE_EXCEPTION, msg);
		}

		return generateSnapshot(snapSavingModel);
	}

	/**
	 * Generates a snapshot without a UI page. It finds the report by id or by name and group for
	 * the current user, opens and executes it with defaults or the given filter values, then under
	 * a per-user lock and one transaction finds or creates the snapshot group and saves through
	 * saveSnapInfo. The temporary page is cleaned up whether or not this succeeds.
	 */
	public String generateSnapshot(ExtReportSnapSavingModel snapSavingModel) throws Exception {
		ExtReportVO reportVO;

		if (snapSavingModel.getReportId() == null) {
			reportVO = getExtReportDao().loadExtReportInfoByNameAndGroupName(snapSavingModel.getReportName(), snapSavingModel.getReportGroupName(), qingContext.getUserId());
		} else {
			reportVO = getExtReportDao().loadExtReportByID(snapSavingModel.getReportId());
		}

		if (reportVO == null) {
			String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theLightReportDoesNotExist",
					"该报表不存在或已被删除。");
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GENERATE_EXCEPTION, msg);
		}
		ExtReportRuntimeInfo runtimeInfo = null;
		try {
			runtimeInfo = loadExtReportInfo(reportVO.getExtReportID(), null, false, null, false);
		} catch (Exception e) {
			LogUtil.error(MserviceRptMessages.getMLS("getReportInfoException", "获取报表信息异常"), e);
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GENERATE_EXCEPTION, e);
		}

		// Any data set refused by the execution checker stops generation, with the list built by
		// buildErrorMessage.
		String invalidData = runtimeInfo.getInvalidData();
		if (invalidData != null) {
			throw new SnapInvalidParamException(invalidData,
					SnapErrorCodeEnum.EXTREPORT_DATASET_REJECT_EXEC_EXCEPTION.getCode());
		}

		String paramValues = null;
		if (snapSavingModel.getFilterParam() != null) {
			paramValues = JsonUtil.encodeToString(snapSavingModel.getFilterParam());
		}
		try {
			//执行报表
			if (paramValues == null) {
				excuteExtReport(runtimeInfo.getPageId(), null);
			} else {
				// The strategy 1 and the empty scheme name are ignored because isDefaultChange is
				// false, so only the parameter values matter.
				applyFilter(runtimeInfo.getPageId(), 1, "", paramValues, false);
			}
		} catch (Exception e) {
			LogUtil.error(MserviceRptMessages.getMLS("executeReportException", "执行报表异常"), e);
			throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GENERATE_EXCEPTION, e);
		}
		ILock generateLock = LockFactory.createLock("QingRptLockGenerateSnapshot" + qingContext.getUserId());

		try {
			generateLock.lock();
			tx.beginRequired();
			String snapGroupId = snapSavingModel.getSnapGroupId();
			if (snapGroupId == null) {

				snapGroupId = getExtReportSnapGroupDomain().findSnapGroupByTypeAndName(snapSavingModel.getSnapGroupType(), snapSavingModel.getSnapGroupName());
				if (snapGroupId == null) {
					ExtReportSnapGroupVO snapGroupVO = new ExtReportSnapGroupVO();
					snapGroupVO.setExtReportSnapGroupName(snapSavingModel.getSnapGroupName());
					snapGroupVO.setExtReportSnapGroupType(ExtReportSnapGroupType.getValueByDesc(snapSavingModel.getSnapGroupType()));

					snapGroupId = getExtReportSnapGroupDomain().saveOrUpdateExtReportSnapGroupWithoutTx(snapGroupVO, qingContext.getUserId());
				}
			}

			String snapId = getSnapInfoDao().existSnapName(snapGroupId, reportVO.getExtReportID(), snapSavingModel.getSnapName());
			boolean overwriteSnapFlag = snapSavingModel.getOverwriteSnap();
			// An existing snapshot with the same name in the group is an error unless overwriting
			// was requested.
			if (!overwriteSnapFlag && snapId != null) {

				String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
						"theSameSnapshotAlreadyExists", "已经存在相同快照");
				throw new SnapInvalidParamException(SnapErrorCodeEnum.SNAP_GENERATE_EXCEPTION, msg);
			}

			// No snapId is passed, so saveSnapInfo takes the full save path, with report existence
			// and save permission checks, and runs without its own transaction because this method
			// already holds one.
			Map<String, String> params = new HashMap<>();
			params.put("snapName", snapSavingModel.getSnapName());
			params.put("saveSnapGroupId", snapGroupId);
			params.put("isHyperLink", snapSavingModel.getSaveHyperLink().toString());
			params.put("overwrite", snapSavingModel.getOverwriteSnap().toString());
			params.put("reportId", reportVO.getExtReportID());
			params.put("publishId", snapSavingModel.getPublishId());

			return saveSnapInfo(runtimeInfo.getPageId(), params, false);
		} catch (Exception e) {
			tx.markRollback();
			throw e;
		} finally {
			// The page is cleaned before the transaction ends and the lock is released, so the
			// temporary book files never outlive the call.
			if (runtimeInfo != null) {
				cleanRuntimePageCache(runtimeInfo.getPageId());
			}

			tx.end();
			generateLock.unlock();
		}
	}

	/**
	 * Numbers entries from 1 in map iteration order and replaces every backslash with a forward
	 * slash; for example, alias ds1 with path a\b gives item 1 with path a/b.
	 */
	private String buildErrorMessage(Map<String, String> invalidDataMap) {
		StringBuilder errorMessage = new StringBuilder();
		int index = 1;
		for (Iterator<Map.Entry<String, String>> iterator = invalidDataMap.entrySet().iterator(); iterator.hasNext(); ) {
			Map.Entry<String, String> entry = iterator.next();
			errorMessage.append(buildMessageItem(index, entry.getKey(), entry.getValue()));
			index++;
		}
		return errorMessage.toString().replaceAll("\\\\", "/");
	}

	private String buildMessageItem(int index, String key, String value) {
		String msg = MserviceRptMessages.getMLS("dataSetInfo", "%1$s、名称:%2$s; 路径:%3$s");
		return String.format(msg, index, key, value);
	}

	/**
	 * A true result means the data set may be executed; checkReportAvailable stops asking after
	 * the first false.
	 */
	public interface ReportDataSetChecker {
		boolean check(ExtDataSet extDataSet) throws AbstractQingIntegratedException, SQLException;
	}

}
