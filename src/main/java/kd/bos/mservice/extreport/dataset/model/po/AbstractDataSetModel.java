/*
 * Holds what every data set model shares (name, type, output columns, parameters, parameter
 * relations) and converts it to and from a CommonQuery XML tree and to JSON. Writing starts at the
 * public toXml: the no-argument toXml builds the common nodes, the map overload appends a
 * Parameters node and hands one shared map to each Parameter.toXml, and makeParamRelation then
 * reads that map and loads each bound data set to emit a ParamRelationRoot node. Reading goes
 * through fromXml, which has to parse parameters before relations, because relations attach
 * linkage pairs to the parsed parameters. The nested ParamRelationRootModel stores relations as a
 * set of RelationDef records, builds them from a model or loads them from XML, and answers lookups
 * by parameter name.
 */
package kd.bos.mservice.extreport.dataset.model.po;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.bos.qing.util.MapUtils;
import com.dornemex.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlState;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.ModelParserUtil;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractLinkageCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.CtrlFactory;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

/**
 * Base for the concrete models; subclasses pass their fixed type to the constructor and define
 * isEmpty.
 */
public abstract class AbstractDataSetModel {
    private String dataSetName;
    /**
     * Final and set only by the constructor; its numeric value is written to the SQLCustomType
     * attribute.
     */
    private final DataSetType dataSetType;
    /**
     * Null until set; fromXml always replaces it with a list, which is empty when the XML has no
     * Outputs node.
     */
    private List<OutputColumn> outputColumns;
    /**
     * Null until set; fromXml always leaves a list here, which parseParamRelations relies on when
     * it calls size().
     */
    private List<Parameter> parameters;
    /**
     * Stays null unless fromXml finds a ParamRelationRoot node or
     * ParamRelationRootModel.initParamRelationFromModel registers itself.
     */
    private ParamRelationRootModel paramRelationRootModel;

    protected AbstractDataSetModel(DataSetType dataSetType) {
        this.dataSetType = dataSetType;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public DataSetType getDataSetType() {
        return this.dataSetType;
    }

    public List<OutputColumn> getOutputColumns() {
        return outputColumns;
    }

    public void setOutputColumns(List<OutputColumn> outputColumns) {
        this.outputColumns = outputColumns;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public ParamRelationRootModel getParamRelationRootModel() {
        return paramRelationRootModel;
    }

    public void setParamRelationRootModel(ParamRelationRootModel paramRelationRootModel) {
        this.paramRelationRootModel = paramRelationRootModel;
    }

    /**
     * 是否是空模型，用于保存的效验
     *
     * @return true/false
     */
    public abstract boolean isEmpty();

    /**
     * 序列化为可以保存到服务端的字符串
     *
     * @return json
     */
    public String toJson() {
        // Uses the custom encoder in ModelParserUtil; copy decodes this output with the matching
        // custom decoder.
        return JsonUtil.encodeToString(ModelParserUtil.customJsonEncoder, this);
    }

    /**
     * 拷贝自身
     *
     * @return dataSetModel
     */
    public AbstractDataSetModel copy() {
        // Deep copy made by a JSON round trip; the concrete type of the result is whatever the
        // custom decoder produces for this JSON.
        return (AbstractDataSetModel) JsonUtil.decodeFromString(ModelParserUtil.customJsonDecoder, this.toJson(), AbstractDataSetModel.class);
    }

    /**
     * 序列化为xml通用的部分，不包括参数
     *
     * @return xml node
     */
    protected IXmlElement toXml() {
        // Child order is fixed: Outputs if present, then Procedure, Java and EXT; the map overload
        // appends Parameters after them.
        IXmlElement xml = XmlUtil.createNode("CommonQuery");
        makeCommonQueryMulLang(xml);
        // A null or empty column list leaves out the Outputs node completely instead of writing an
        // empty one.
        if (this.outputColumns != null && !this.outputColumns.isEmpty()) {
            xml.addChild(makeOutputColumns());
        }
        makeOthers(xml);
        return xml;
    }

    /**
     * 在通用部分的xml上追加参数节点
     *
     * @param paramRelationMap 可能产生参数关系的参数
     * @return xml node
     */
    protected IXmlElement toXml(Map<Parameter, AbstractBindSourceCtrl.AbstractSource> paramRelationMap) {
        IXmlElement xml = this.toXml();
        // With no parameters, no Parameters node is written, and the caller's map stays empty, so
        // makeParamRelation adds nothing.
        if (this.parameters == null || this.parameters.isEmpty()) {
            return xml;
        }
        // Each Parameter.toXml receives the same map, so any entries it adds reach
        // makeParamRelation.
        xml.addChild(makeParameters(paramRelationMap));
        return xml;
    }

    /**
     * 序列化为xml，属于外部调用入口
     *
     * @return xml node
     * @throws Exception 异常
     */
    public IXmlElement toXml(QingContext qingContext, IDBExcuter idbExcuter, ITransactionManagement tx)
            throws Exception {
        // Starts empty; it is filled only while the parameters are serialized in the next call.
        Map<Parameter, AbstractBindSourceCtrl.AbstractSource> paramRelationMap = new HashMap<>(4);
        IXmlElement xml = this.toXml(paramRelationMap);
        // Has to follow the serialization, because it reads the map entries collected there and
        // appends ParamRelationRoot after all the other children.
        makeParamRelation(qingContext, idbExcuter, tx, xml, paramRelationMap);
        return xml;
    }

    /**
     * 从xml中反序列化，需要填充dataSetName，parameters，outputColumns，参数关系
     *
     * @param xml node
     */
    public void fromXml(IXmlElement xml) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
        // Reads only the zh_CN alias; the other alias attributes, which toXml writes empty, are
        // not read back.
        setDataSetName(xml.getAttribute("alias.zh_CN"));
        IXmlElement parametersNode = xml.getChild("Parameters");
        // A missing Parameters node yields an empty list rather than null.
        setParameters(parametersNode == null ? new ArrayList<>() : parseParameters(parametersNode));
        IXmlElement outputsNode = xml.getChild("Outputs");
        // A missing Outputs node yields an empty list; when the node is present,
        // parseOutputColumns expects a Columns child inside it.
        setOutputColumns(outputsNode == null ? new ArrayList<>() : parseOutputColumns(outputsNode));
        // Must run after setParameters, because it looks up value-source parameters by name in
        // this.parameters.
        parseParamRelations(xml);
    }

    /**
     * 从xml中解析参数
     *
     * @param xml node
     * @return parameters
     */
    private List<Parameter> parseParameters(IXmlElement xml) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        List<IXmlElement> parameterNodes = xml.searchChildren("Parameter");
        // Sized to the node count; list order follows the order of the Parameter nodes.
        List<Parameter> result = new ArrayList<>(parameterNodes.size());
        for (IXmlElement parameterNode : parameterNodes) {
            Parameter parameter = new Parameter();
            parameter.fromXml(parameterNode);
            result.add(parameter);
        }
        return result;
    }

    /**
     * 从xml中解析输出列
     *
     * @param xml node
     * @return outputColumns
     */
    private List<OutputColumn> parseOutputColumns(IXmlElement xml) {
        // Mirrors makeOutputColumns, which always nests Column nodes inside a Columns node under
        // Outputs.
        IXmlElement columns = xml.getChild("Columns");
        List<OutputColumn> outputColumnList = new ArrayList<>(4);
        List<IXmlElement> columnList = columns.searchChildren("Column");
        for (IXmlElement column : columnList) {
            OutputColumn outputColumn = new OutputColumn();
            outputColumn.fromXml(column);
            outputColumnList.add(outputColumn);
        }
        return outputColumnList;
    }

    /**
     * 解析数据集内的参数关系，并把联动参数对加到值来源参数的控件上
     */
    private void parseParamRelations(IXmlElement xml) {
        // When there is no ParamRelationRoot node, the current relation model is left as it is.
        IXmlElement paramRelationRoot = xml.getChild("ParamRelationRoot");
        if (paramRelationRoot != null) {
            ParamRelationRootModel paramRelationRootModelPersist = new ParamRelationRootModel();
            paramRelationRootModelPersist.load(paramRelationRoot);
            this.setParamRelationRootModel(paramRelationRootModelPersist);

            // The set may be empty when load hit no Relation nodes or stopped early on an
            // exception.
            HashSet<ParamRelationRootModel.RelationDef> relationRefs = paramRelationRootModelPersist.getParamRelationSet();
            if (CollectionUtils.isNotEmpty(relationRefs)) {
                // Index by name for value lookups; if two parameters share a name, the later one
                // wins.
                Map<String, Parameter> thisParameterMap = new HashMap<>(this.parameters.size());
                for (Parameter parameter : this.parameters) {
                    thisParameterMap.put(parameter.getName(), parameter);
                }

                for (ParamRelationRootModel.RelationDef relationDef : relationRefs) {
                    Parameter relationValue = relationDef.getValue();
                    // Relations without a value child describe a binding but no linkage, so they
                    // add nothing to any ctrl.
                    if (relationValue != null) {
                        // A value name that matches none of this model's parameters is ignored.
                        Parameter sourceParam = thisParameterMap.get(relationValue.getName());
                        if (sourceParam != null) {
                            String linkageParamName = relationDef.getParam().getName();
                            String relatedDSParamName = relationDef.getBindDSParam().getName();
                            // Pair of (this relation's param name, bound data set parameter name);
                            // with the sample relation param=ui4, relatedDSParam=ui2, value=ui2
                            // the pair (ui4, ui2) goes onto ui2's ctrl, which has to be an
                            // AbstractLinkageCtrl for the cast to work.
                            AbstractLinkageCtrl.LinkageParamPair linkageParamPair = new AbstractLinkageCtrl.LinkageParamPair(linkageParamName, relatedDSParamName);
                            ((AbstractLinkageCtrl) sourceParam.getCtrl()).addLinkageParams(linkageParamPair);
                        }
                    }
                }
            }
        }
    }

    private void makeCommonQueryMulLang(IXmlElement xml) {
        // The data set name goes into the zh_CN alias, the same attribute fromXml reads back.
        xml.setAttribute("alias.zh_CN", dataSetName);
        xml.setAttribute("isDynamicField", "false");
        xml.setAttribute("SQLCustomType", String.valueOf(dataSetType.getValue()));
        xml.setAttribute("alias.en", "");
        xml.setAttribute("alias.zh_TW", "");
        // The remaining attributes are constants and do not depend on the model state.
        xml.setAttribute("version", "2");
    }

    /**
     * Called only when parameters is non-null and non-empty; child order follows list order.
     */
    private IXmlElement makeParameters(Map<Parameter, AbstractBindSourceCtrl.AbstractSource> paramRelationMap) {
        IXmlElement xml = XmlUtil.createNode("Parameters");
        for (Parameter parameter : this.parameters) {
            xml.addChild(parameter.toXml(paramRelationMap));
        }
        return xml;
    }

    private IXmlElement makeOutputColumns() {
        // Outputs wraps a Columns node, the nesting parseOutputColumns expects when reading.
        IXmlElement xml = XmlUtil.createNode("Outputs");
        IXmlElement columns = XmlUtil.createNode("Columns");
        xml.addChild(columns);
        for (OutputColumn column : this.outputColumns) {
            columns.addChild(column.toXml());
        }
        return xml;
    }

    private void makeOthers(IXmlElement xml) {
        // Procedure, Java and EXT are written with constant attribute values and carry no data
        // from the model.
        IXmlElement procedure = XmlUtil.createNode("Procedure");
        procedure.setAttribute("dbType", "");
        procedure.setAttribute("dbType", "0");
        procedure.setAttribute("resultNumber", "1");
        procedure.setAttribute("resultCursor", "");
        xml.addChild(procedure);

        IXmlElement java = XmlUtil.createNode("Java");
        java.setAttribute("interfaceType", "0");
        java.setAttribute("executeType", "1");
        java.setAttribute("fullname", "");
        IXmlElement javaCode = XmlUtil.createNode("javaCode");
        // The Java node holds an empty CDATA section inside javaCode.
        javaCode.addCData("");
        java.addChild(javaCode);
        xml.addChild(java);

        xml.addChild(XmlUtil.createNode("EXT"));
    }

    private void makeParamRelation(QingContext qingContext, IDBExcuter idbExcuter, ITransactionManagement tx, IXmlElement xml, Map<Parameter, AbstractBindSourceCtrl.AbstractSource> paramRelationMap) throws Exception {
        // An empty map means no parameter reported a bind source, so no ParamRelationRoot is
        // written.
        if (MapUtils.isNotEmpty(paramRelationMap)) {
            Set<Parameter> allBindSourceParams = paramRelationMap.keySet();
            // Name index of the bind-source parameters, used below so that only linkage targets
            // which are bind-source parameters are recorded.
            Map<String, Parameter> allBindSourceParamMap = new HashMap<>(allBindSourceParams.size());
            for (Parameter bindSourceParam : allBindSourceParams) {
                allBindSourceParamMap.put(bindSourceParam.getName(), bindSourceParam);
            }
            //存放所有绑定主参的关联子参
            Map<Parameter, List<Parameter>> paramRelatedDsParamsMap = new HashMap<>(8);
            //存放 联动值 对应的参数，用以找到值来源参数
            Map<String, Parameter> paramValueParamMap = new HashMap<>(4);

            // The domain uses the caller's context, executer and transaction to load the bound
            // data sets.
            ExtReportDataSetDesignerDomain thisDomain = new ExtReportDataSetDesignerDomain(qingContext, idbExcuter, tx);

            for (Map.Entry<Parameter, AbstractBindSourceCtrl.AbstractSource> parameterEntry : paramRelationMap.entrySet()) {
                AbstractBindSourceCtrl.AbstractSource bindSource = parameterEntry.getValue();
                // Sources other than DataSetSource produce no relation rows, but the linkage step
                // further down still runs for them.
                if (bindSource instanceof AbstractBindSourceCtrl.DataSetSource) {
                    AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
                    DataSetVO dataSetVO = thisDomain.loadDataSet(dataSetSource.getGroupId(), dataSetSource.getGroupName(), dataSetSource.getId(), dataSetSource.getName(), dataSetSource.getUserId());
                    // When the bound data set is not found, continue skips the linkage-pair step
                    // below for this parameter as well.
                    if (dataSetVO == null) {
                        //数据集可能已经被删除
                        continue;
                    }
                    // The whole bound data set model is built only to read its parameter list.
                    AbstractDataSetModel bindDataSetModel = thisDomain.initDataSetModel(dataSetVO);
                    List<Parameter> relatedDSParams = bindDataSetModel.getParameters();
                    if (CollectionUtils.isNotEmpty(relatedDSParams)) {
                        //主参数关联的所有子参数——排除了对应不上数据集的主参数
                        paramRelatedDsParamsMap.put(parameterEntry.getKey(), relatedDSParams);
                    }
                }

                // Precondition: the ctrl of every key in the map must be an AbstractLinkageCtrl,
                // or the cast below fails.
                Parameter sourceParam = parameterEntry.getKey();
                //求 主参数对应的所有联动参数
                List<AbstractLinkageCtrl.LinkageParamPair> linkageParamPairs = ((AbstractLinkageCtrl) sourceParam.getCtrl()).getLinkageParams();
                if (CollectionUtils.isNotEmpty(linkageParamPairs)) {
                    for (AbstractLinkageCtrl.LinkageParamPair linkageParamPair : linkageParamPairs) {
                        String dstParamName = linkageParamPair.getLinkageParamName();
                        // Linkage targets whose names are not keys of the map are dropped.
                        Parameter dstParam = allBindSourceParamMap.get(dstParamName);
                        //联动子参数必须是绑定了数据源的参数
                        if (dstParam != null) {
                            // Key format is target name + "_" + bound data set parameter name; a
                            // pair (ui4, ui2) on source ui2 gives "ui4_ui2" -> ui2, which the
                            // lookup below rebuilds from param ui4 and related parameter ui2.
                            paramValueParamMap.put(dstParamName + "_" + linkageParamPair.getRelatedDSParamName(), sourceParam);
                        }
                    }
                }
            }

            // Only data sets that loaded and have parameters produce relations, so the root can be
            // missing even when the map has entries.
            if (MapUtils.isNotEmpty(paramRelatedDsParamsMap)) {//有参数输入，且输入的参数有绑定关系
                IXmlElement paramRelationRoot = XmlUtil.createNode("ParamRelationRoot");
                paramRelationRoot.setAttribute("RelationMark", "true");
                // One Relation per (bound parameter, parameter of its data set) pair; a parameter
                // bound to a data set with parameters a and b gives two Relation nodes.
                for (Map.Entry<Parameter, List<Parameter>> entry : paramRelatedDsParamsMap.entrySet()) {
                    Parameter param = entry.getKey();
                    for (Parameter relatedDSParam : entry.getValue()) {
                        IXmlElement relation = XmlUtil.createNode("Relation");
                        IXmlElement paramNode = makeRelationChild("param", param);
                        relation.addChild(paramNode);
                        IXmlElement relatedDSParamNode = makeRelationChild("relatedDSParam", relatedDSParam);
                        relation.addChild(relatedDSParamNode);

                        // A value child is added only when some parameter declared a linkage pair
                        // with this exact target and related name.
                        Parameter valueParam = paramValueParamMap.get(param.getName() + "_" + relatedDSParam.getName());
                        if (valueParam != null) {
                            IXmlElement valueNode = makeRelationChild("value", valueParam);
                            relation.addChild(valueNode);
                        }
                        paramRelationRoot.addChild(relation);
                    }
                }
                xml.addChild(paramRelationRoot);
            }
        }
    }

    /**
     * Writes one relation endpoint; param must have a non-null data type and ctrl, and
     * defaultValue is always written empty.
     */
    private IXmlElement makeRelationChild(String name, Parameter param) {
        IXmlElement child = XmlUtil.createNode(name);
        child.setAttribute("name", param.getName());
        child.setAttribute("alias", param.getAlias());
        child.setAttribute("dataType", String.valueOf(param.getDataType().getType()));
        child.setAttribute("inputType", String.valueOf(param.getCtrl().getCtrlType().getType()));
        child.setAttribute("defaultValue", "");
        // Inverse of isRequired, so a required ctrl writes "false"; deSerializeParameter reads
        // this attribute into ignoreNull.
        child.setAttribute("nullable", String.valueOf(!param.getCtrl().isRequired()));
        child.setAttribute("state", String.valueOf(param.getCtrl().getCtrlState().getState()));
        String remark = param.getRemark();
        // A null remark is written as an empty description.
        child.setAttribute("description", remark == null ? "" : remark);
        return child;
    }

    /**
     * Relation set for one data set's parameters, filled either from live parameters or from a
     * stored ParamRelationRoot node, and queried by parameter name.
     */
    public static class ParamRelationRootModel {

        /**
         * Duplicates are merged by RelationDef.equals, which compares the three parameter names
         * ignoring case.
         */
        private final HashSet<RelationDef> paramRelationSet = new HashSet<>(4);

        public ParamRelationRootModel() {
        }

        /**
         * 通过模型的参数建立参数关联
         *
         * @param model 数据集模型
         */
        public void initParamRelationFromModel(AbstractDataSetModel model, QingContext qingContext, ITransactionManagement tx,
                                               IDBExcuter dbExecuter) throws AbstractQingIntegratedException, SQLException, DataSetException {
            // Adds to the existing set without clearing it, then registers this instance on the
            // model even when no relation was found.
            makeParamRelation(model.getParameters(), qingContext, tx, dbExecuter);
            model.setParamRelationRootModel(this);
        }

        private void makeParamRelation(List<Parameter> parameters, QingContext qingContext, ITransactionManagement tx,
                                       IDBExcuter idbExcuter) throws AbstractQingIntegratedException, SQLException, DataSetException {
            // Null or empty parameters add no relations.
            if (CollectionUtils.isNotEmpty(parameters)) {
                //存放所有绑定主参的关联子参
                Map<Parameter, List<Parameter>> paramRelatedDsParamsMap = new HashMap<>(8);
                //存放 联动值 对应的参数，用以找到值来源参数
                Map<String, Parameter> paramValueParamMap = new HashMap<>(4);

                ExtReportDataSetDesignerDomain thisDomain = new ExtReportDataSetDesignerDomain(qingContext, idbExcuter, tx);

                for (Parameter parameter : parameters) {
                    AbstractCtrl ctrl = parameter.getCtrl();
                    // The ctrl type is checked before casting, so parameters with no ctrl or with
                    // other ctrl types are skipped.
                    if (ctrl != null && ParamCtrlType.isBindSourceCtrl(ctrl.getCtrlType())) {
                        AbstractBindSourceCtrl.AbstractSource bindSource = ((AbstractBindSourceCtrl) ctrl).getBindSource();
                        if (bindSource instanceof AbstractBindSourceCtrl.DataSetSource) {
                            AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
                            DataSetVO dataSetVO = thisDomain.loadDataSet(dataSetSource.getGroupId(), dataSetSource.getGroupName(), dataSetSource.getId(), dataSetSource.getName(), dataSetSource.getUserId());
                            // A data set that is not found (for example, deleted) is skipped, but
                            // the linkage check below still runs for this parameter.
                            if (dataSetVO != null) {
                                AbstractDataSetModel bindDataSetModel = thisDomain.initDataSetModel(dataSetVO);
                                List<Parameter> relatedDSParams = bindDataSetModel.getParameters();
                                if (CollectionUtils.isNotEmpty(relatedDSParams)) {
                                    //主参数关联的所有子参数——排除了对应不上数据集的主参数
                                    paramRelatedDsParamsMap.put(parameter, relatedDSParams);
                                }
                            }//数据集可能已经被删除
                        }
                    }

                    // Independent of the bind-source check, so one parameter can be both a bound
                    // parameter and a value source.
                    if (ctrl != null && ParamCtrlType.isLinkageCtrl(ctrl.getCtrlType())) {
                        //求 主参数对应的所有联动参数
                        List<AbstractLinkageCtrl.LinkageParamPair> linkageParamPairs = ((AbstractLinkageCtrl) parameter.getCtrl()).getLinkageParams();
                        if (CollectionUtils.isNotEmpty(linkageParamPairs)) {
                            for (AbstractLinkageCtrl.LinkageParamPair linkageParamPair : linkageParamPairs) {
                                String dstParamName = linkageParamPair.getLinkageParamName();
                                // Same key format as the XML writer, except that here every pair
                                // is recorded without checking whether the target is a bind-source
                                // parameter.
                                paramValueParamMap.put(dstParamName + "_" + linkageParamPair.getRelatedDSParamName(), parameter);
                            }
                        }
                    }
                }

                if (MapUtils.isNotEmpty(paramRelatedDsParamsMap)) {//有参数输入，且输入的参数有绑定关系
                    for (Map.Entry<Parameter, List<Parameter>> entry : paramRelatedDsParamsMap.entrySet()) {
                        Parameter param = entry.getKey();
                        for (Parameter relatedDSParam : entry.getValue()) {
                            // One RelationDef per (bound parameter, data set parameter) pair, with
                            // value set only when a matching linkage key exists.
                            RelationDef relationDef = new RelationDef();
                            relationDef.setParam(param);
                            relationDef.setBindDSParam(relatedDSParam);

                            Parameter valueParam = paramValueParamMap.get(param.getName() + "_" + relatedDSParam.getName());
                            if (valueParam != null) {
                                relationDef.setValue(valueParam);
                            }
                            // Adding a relation that equals an existing one, ignoring name case,
                            // leaves the set unchanged.
                            paramRelationSet.add(relationDef);
                        }
                    }
                }
            }
        }

        /**
         * 将从数据库读出来paramRelation项装入到Set对象中
         *
         * @param root 示例：
         *                  <ParamRelationRoot RelationMark="true">
         *                  <Relation>
         *                  <param name="ui4" alias="ui4" dataType="0" ... />
         *                  <relatedDSParam name="ui2" alias="ui2" dataType="0" ... />
         *                  <value name="ui2" alias="ui2" dataType="0" ... />
         *                  </Relation>
         *                  ...
         *                  </ParamRelationRoot>
         */
        public void load(IXmlElement root) {
            // A null root adds nothing.
            if (root != null) {
                // Any exception ends loading silently; relations added before the failure remain
                // in the set.
                try {
                    List<IXmlElement> relations = root.searchChildren("Relation");
                    if (CollectionUtils.isNotEmpty(relations)) {
                        for (IXmlElement relation : relations) {
                            RelationDef relationDef = new RelationDef();

                            // A missing child gives null; a missing param or relatedDSParam makes
                            // hashCode throw inside add, which ends the load through the catch.
                            relationDef.setParam(deSerializeParameter(relation.getChild("param")));
                            relationDef.setBindDSParam(deSerializeParameter(relation.getChild("relatedDSParam")));
                            // A missing value child is normal and leaves value null.
                            relationDef.setValue(deSerializeParameter(relation.getChild("value")));
                            paramRelationSet.add(relationDef);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * For each relation whose param name equals paramName (ignoring case), returns
         * [bindDSParam, value], where value may be null; with the sample relation,
         * fetchSupplierParams("ui4") gives [[ui2, ui2]].
         */
        public Parameter[][] fetchSupplierParams(String paramName) {
            // Arrays are compared by identity here, so each matching relation adds its own entry;
            // result order follows set iteration.
            HashSet<Parameter[]> container = new HashSet<>(2);
            for (RelationDef relationDef : paramRelationSet) {
                if (StringUtils.equalsIgnoreCase(paramName, relationDef.param.getName())) {
                    Parameter[] paramSet = new Parameter[2];
                    paramSet[0] = relationDef.bindDSParam;
                    paramSet[1] = relationDef.value;
                    container.add(paramSet);
                }
            }
            return container.toArray(new Parameter[0][]);
        }

        /**
         * Reverse lookup: returns the bound parameters whose linkage value comes from paramName;
         * with the sample relation, fetchRelatedParams("ui2") gives [ui4].
         */
        public Parameter[] fetchRelatedParams(String paramName) {
            HashSet<Parameter> container = new HashSet<>(2);
            for (RelationDef relationDef : paramRelationSet) {
                // Relations without a value are skipped before the name comparison.
                if (relationDef.value != null && StringUtils.equalsIgnoreCase(paramName, relationDef.value.getName())) {
                    //自己被绑定的值 -》 自己作为主参数绑定到其他参数
                    container.add(relationDef.param);
                }
            }
            return container.toArray(new Parameter[0]);
        }

        /**
         * Returns the internal set itself, so changes made by callers affect this model.
         */
        public HashSet<RelationDef> getParamRelationSet() {
            return this.paramRelationSet;
        }

        /**
         * 反序列化参数定义
         *
         * @param xml xml node
         * @return 创建的parameter 示例：{@code <param name="ui4" alias="ui4" dataType="0" ... />}
         */
        private Parameter deSerializeParameter(IXmlElement xml) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
            // A missing child element gives a null parameter.
            if (xml == null) {
                return null;
            }
            Parameter parameter = new Parameter();

            parameter.setName(xml.getAttribute("name"));
            // Reads alias.zh_CN, while makeRelationChild writes the attribute "alias".
            parameter.setAlias(xml.getAttribute("alias.zh_CN"));
            parameter.setRemark(xml.getAttribute("description"));

            // A missing dataType falls back to TXT; a present but non-numeric value throws
            // NumberFormatException.
            if (xml.getAttribute("dataType") == null) {
                parameter.setDataType(ParamDataType.TXT);
            } else {
                int intDataTypeValue = Integer.parseInt(xml.getAttribute("dataType"));
                ParamDataType paramDataType = ParamDataType.getDataType(intDataTypeValue);
                parameter.setDataType(paramDataType);
            }

            // A missing nullable attribute parses as false.
            parameter.setIgnoreNull(Boolean.parseBoolean(xml.getAttribute("nullable")));

            String ctrlType = xml.getAttribute("inputType");
            // Without inputType the parameter is returned with no ctrl, and the same happens for
            // an unknown ctrl type code below.
            if (ctrlType == null) {
                return parameter;
            }
            int ctrlTypeValue = Integer.parseInt(ctrlType);
            ParamCtrlType paramCtrlType = ParamCtrlType.getCtrlType(ctrlTypeValue);
            if (paramCtrlType == null) {
                return parameter;
            }
            // The factory supplies a fresh ctrl for the parsed type; only its state is restored
            // from XML.
            AbstractCtrl parsedCtrl = (AbstractCtrl) CtrlFactory.getCtrlImpl(paramCtrlType);

            String editState = xml.getAttribute("state");
            if (editState == null) {
                // A missing state attribute defaults to ParamCtrlState.ALL.
                parsedCtrl.setCtrlState(ParamCtrlState.ALL);
            } else {
                int ctrlStateValue = Integer.parseInt(editState);
                parsedCtrl.setCtrlState(ParamCtrlState.getCtrlState(ctrlStateValue));
            }
            parameter.setCtrl(parsedCtrl);
            return parameter;
        }


        /**
         * 参数关系声明，{@code param}：绑定了数据集的参数，
         * {@code bindDSParam}:所绑定数据集的参数；
         * {@code value}:提供联动值的参数，可为空
         */
        private static class RelationDef {
            /**
             * Parameter that is bound to a data set; it must be non-null for equals and hashCode
             * to work.
             */
            private Parameter param;
            /**
             * Parameter of the bound data set; it must be non-null for equals and hashCode to
             * work.
             */
            private Parameter bindDSParam;
            /**
             * Parameter supplying the linkage value; null when no linkage applies.
             */
            private Parameter value;

            public Parameter getParam() {
                return param;
            }

            public void setParam(Parameter param) {
                this.param = param;
            }

            public Parameter getBindDSParam() {
                return bindDSParam;
            }

            public void setBindDSParam(Parameter bindDSParam) {
                this.bindDSParam = bindDSParam;
            }

            public Parameter getValue() {
                return value;
            }

            public void setValue(Parameter value) {
                this.value = value;
            }

            @Override
            public boolean equals(Object another) {
                if (another == null) {
                    return false;
                }
                if (another instanceof RelationDef) {
                    RelationDef o = (RelationDef) another;
                    // Names are compared ignoring case; value matches when both are null or both
                    // have equal names.
                    return StringUtils.equalsIgnoreCase(this.param.getName(), o.param.getName())
                            && StringUtils.equalsIgnoreCase(this.bindDSParam.getName(), o.bindDSParam.getName())
                            && (this.value == null ? o.value == null : o.value != null && StringUtils.equalsIgnoreCase(this.value.getName(), o.value.getName()));
                }
                return false;
            }

            @Override
            public int hashCode() {
                // Joins the three names with dots and uses "nullValue" for a missing value; the
                // sample relation hashes "ui4.ui2.ui2".
                return (this.param.getName() + "." + this.bindDSParam.getName() + "." + (this.value == null ? "nullValue" : this.value.getName())).hashCode();
            }

        }

    }
}
