/*
 * Wires the extended report module into the Qing platform when initialize is called. It registers
 * the report service class name and maps URL paths to HTTP handler classes. It then publishes
 * Hessian services by name and installs the proxy factory that supplies the proxies in this
 * package. Last, it hooks the module into scheduling, connection-reference tracking, client close
 * handling, statistics, temp files, model data sources, GPT data boxes and reference handling.
 * Every step is a registration call into a platform factory or registry, and nothing here reads
 * the registrations back.
 */
package kd.bos.mservice.extreport.customservice;

import com.dornemex.bos.extreport.common.strategy.ExtReportCustomStrategyRegistrar;
import com.dornemex.bos.qing.behavior.stat.domain.StatisticsDomainFactory;
import com.dornemex.bos.qing.behavior.stat.model.StatisticsAppEnum;
import com.dornemex.bos.qing.common.extension.api.AbstractQingInitializeService;
import com.dornemex.bos.qing.common.framework.manage.ClientStateListenerMgr;
import com.dornemex.bos.qing.common.framework.server.dependency.QingHessianServiceFactory;
import com.dornemex.bos.qing.common.framework.server.dependency.QingServiceFactory;
import com.dornemex.bos.qing.common.ref.AbstractSwitchPathAndIdHandler;
import com.dornemex.bos.qing.data.domain.source.SourceDomainFactory;
import com.dornemex.bos.qing.data.util.SourceFactory;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;
import com.dornemex.bos.qing.dbmanage.reference.DBRefDetailProviderFactory;
import com.dornemex.bos.qing.extreport.reference.ExtRuntimeUpdateRefPathAndIdHandler;
import com.dornemex.bos.qing.schedule.domain.ScheduleExecuteDomainFactory;
import com.dornemex.bos.qing.schedule.model.ScheduleMethodNameEnum;
import com.dornemex.bos.qing.util.SystemPropertyUtil;
import com.dornemex.bos.qing.workbench.model.RefHandlerType;
import com.dornemex.bos.qing.workbench.model.gpt.SourceType;
import com.dornemex.bos.qing.workbench.reference.RefHandlerFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.localimpl.LocalTempExtFile;

import kd.bos.mservice.extreport.common.ResourceLockService;
import kd.bos.mservice.extreport.common.UserService;
import kd.bos.mservice.extreport.common.strategy.ProxyFactoryImpl;
import kd.bos.mservice.extreport.data.RptSourceProvider;
import kd.bos.mservice.extreport.data.domain.RptDataSourceDomain;
import kd.bos.mservice.extreport.data.model.RptDataSource;
import kd.bos.mservice.extreport.data.reference.RptRefHandler;
import kd.bos.mservice.extreport.dataset.ExtReportDataSetDesignerService;
import kd.bos.mservice.extreport.dataset.ExtReportDataSetRuntimeService;
import kd.bos.mservice.extreport.designer.BizCloudService;
import kd.bos.mservice.extreport.designer.DataSetDesignerService;
import kd.bos.mservice.extreport.designer.ExtFilterService;
import kd.bos.mservice.extreport.designer.ExtImageLibraryService;
import kd.bos.mservice.extreport.designer.ExtMacroService;
import kd.bos.mservice.extreport.designer.ExtReportDesignerExecuteService;
import kd.bos.mservice.extreport.designer.ExtReportDesignerService;
import kd.bos.mservice.extreport.designer.HyperLinkService;
import kd.bos.mservice.extreport.designer.LangProviderService;
import kd.bos.mservice.extreport.designer.SysVarService;
import kd.bos.mservice.extreport.designer.WebPreviewService;
import kd.bos.mservice.extreport.handover.HandOverService;
import kd.bos.mservice.extreport.launcher.LauncherClientCloseListener;
import kd.bos.mservice.extreport.launcher.LauncherService;
import kd.bos.mservice.extreport.manage.ExtReportManageService;
import kd.bos.mservice.extreport.manage.domain.dbref.DBRefDetailProvider;
import kd.bos.mservice.extreport.managekit.accession.RptOperationRecordService;
import kd.bos.mservice.extreport.managekit.establish.CreatorAspectService;
import kd.bos.mservice.extreport.runtime.RuntimeService;
import kd.bos.mservice.extreport.runtime.domain.RuntimeClientCloseListener;
import kd.bos.mservice.extreport.snapcenter.ExtReportSnapService;
import kd.bos.mservice.extreport.snapcenter.SnapCenterManageService;
import kd.bos.mservice.extreport.snapschedule.SnapScheduleManageService;
import kd.bos.mservice.extreport.snapschedule.domain.SnapScheduleConfigDomain;
import kd.bos.mservice.extreport.snapschedule.executer.SnapScheduleExecuter;
import kd.bos.mservice.extreport.stat.domain.ExtReportStatisticsDomain;
import kd.bos.mservice.qingshared.workbench.preparedata.BoxGeneratorFactory;
import kd.bos.service.ServiceFactory;

/**
 * 重分析初始化服务
 */
public class ExtReportInitializeService extends AbstractQingInitializeService {

    /**
     * Runs every registration in sequence; any exception thrown by one call stops the later
     * registrations.
     */
    @Override
    public void initialize() {

        /* 注册扩展ReportService */
        ServiceFactory.putService("QingRptService", "kd.bos.mservice.extreport.service.QingRptService");

        /* 注册扩展BOS服务 */

        QingServiceFactory.regist("/qing_rpt/manage.do", ExtReportManageService.class);
        // Each path maps one servlet-style ".do" URL to the class that handles it.
        QingServiceFactory.regist("/qing_rpt/runtime.do", RuntimeService.class);
        QingServiceFactory.regist("/qing_rpt/snapcenter.do", SnapCenterManageService.class);
        QingServiceFactory.regist("/qing_rpt/snapschedule.do", SnapScheduleManageService.class);
        QingServiceFactory.regist("/qing_rpt/handover.do", HandOverService.class);
        QingServiceFactory.regist("/qing_rpt/launcher.do", LauncherService.class);
        // These two paths use "qing-rpt" with a hyphen rather than the underscore used above, so
        // requests must use exactly this form to reach them.
        QingServiceFactory.regist("/qing-rpt/accessRecord.do", RptOperationRecordService.class);
        QingServiceFactory.regist("/qing-rpt/createRecord.do", CreatorAspectService.class);

        // Dataset design and runtime get separate paths and separate handler classes.
        QingServiceFactory.regist("/qing_rpt/datasetDesigner.do",
                ExtReportDataSetDesignerService.class);
        QingServiceFactory.regist("/qing_rpt/datasetRuntime.do",
                ExtReportDataSetRuntimeService.class);

        /* 注册扩展Hessian服务 */

        QingHessianServiceFactory.regist("launcherService", LauncherService.class);
        // Hessian services are registered by name, and remote callers look them up through these
        // names.
        QingHessianServiceFactory.regist("userService", UserService.class);
        QingHessianServiceFactory.regist("extReportSnapService", ExtReportSnapService.class);
        QingHessianServiceFactory.regist("extReportDesignerService", ExtReportDesignerService.class);
        QingHessianServiceFactory.regist("extReportDesignerExecuteService",
                ExtReportDesignerExecuteService.class);
        QingHessianServiceFactory.regist("resourceLockService", ResourceLockService.class);
        // The name "dataSourceService" points at DataSetDesignerService, the same class the SQL
        // designer proxy builds for itself.
        QingHessianServiceFactory.regist("dataSourceService", DataSetDesignerService.class);

        QingHessianServiceFactory.regist("sysVarService", SysVarService.class);
        QingHessianServiceFactory.regist("extFilterService", ExtFilterService.class);
        QingHessianServiceFactory.regist("bizCloudService", BizCloudService.class);
        QingHessianServiceFactory.regist("macroService", ExtMacroService.class);
        QingHessianServiceFactory.regist("imageLibraryService",
                ExtImageLibraryService.class);
        QingHessianServiceFactory.regist("hyperLinkService", HyperLinkService.class);
        QingHessianServiceFactory.regist("webPreviewService", WebPreviewService.class);
        QingHessianServiceFactory.regist("langProviderService",
                LangProviderService.class);

        // 重分析插拔实现
        ExtReportCustomStrategyRegistrar.register(new ProxyFactoryImpl());

        // 注册报表快报定时执行类
        ScheduleExecuteDomainFactory.regist(ScheduleMethodNameEnum.QING_RPT_SNAP_SCHEDULE.getScheduleMethodName(),
                SnapScheduleConfigDomain.class);

        // Adds the snapshot schedule executor after its config domain has been bound to the
        // schedule method name above.
        SnapScheduleExecuter.register();

        // 注册数据连接引用关系的外部支持类
        DBRefDetailProviderFactory.regist(RefFromType.Extreport, DBRefDetailProvider.class);

        // 注册模型-报表复制数据连接引用处理类
        AbstractSwitchPathAndIdHandler.registUpdateRefPathAndIdHandler(ExtRuntimeUpdateRefPathAndIdHandler.class);

        // 注册重分析客户端关闭时的资源释放
        ClientStateListenerMgr.getInstance().registerListener(new RuntimeClientCloseListener());
        // Runtime and launcher each get their own listener, so both are notified when a client
        // closes.
        ClientStateListenerMgr.getInstance().registerListener(new LauncherClientCloseListener());

        // 注册重分析统计行为
        StatisticsDomainFactory.register(StatisticsAppEnum.APP_QING_RPT, ExtReportStatisticsDomain.class);

        // 注册默认的临时文件
        SystemPropertyUtil.setString("ext.tempfile.impl", LocalTempExtFile.class.getName());

        // 注册多维模型数据源
        RptDataSourceDomain rptDataSourceDomain = new RptDataSourceDomain();
        // The same "QingRpt" key binds both one shared domain instance and the data source class,
        // and the two registrations must keep the same key to match.
        SourceDomainFactory.setBizMetaSourceDomainImp("QingRpt", rptDataSourceDomain);
        SourceFactory.registBizMetaSource("QingRpt", RptDataSource.class);
        // 接入多维模型数据集，在GPT制作中使用
        BoxGeneratorFactory.registerGenerator(SourceType.rpt, RptSourceProvider.class);

        // 注册重分析引用处理类
        RefHandlerFactory.register(RefHandlerType.rpt, RptRefHandler.class);
    }
}
