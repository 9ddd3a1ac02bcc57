/*
 * Models a parameter control whose candidate values come from a bound source, and converts it to
 * and from the InputCtrl XML node. fromXml reads the control's own attributes from the InputCtrl
 * child and asks BindSourceFactory for the source class that matches the dataBind code. That
 * source reads its attributes from the same node, and then the parent element goes to the
 * superclass. toXml runs the other way: the superclass creates the InputCtrl node, and this class
 * and the bound source add attributes to it, plus child nodes for self-defined sources. The four
 * nested source classes share the userId attribute through AbstractSource.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.model.common.NameAliasPair;
import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;

public abstract class AbstractBindSourceCtrl extends AbstractLinkageCtrl {

    /**
     * Defaults to DATA_SET, so a control never read from XML serializes with tableFlag 2; fromXml
     * replaces it with whatever type the dataBind code maps to.
     */
    private ParamBindSourceType bindSourceType = ParamBindSourceType.DATA_SET;
    /**
     * Built by fromXml through BindSourceFactory; it is null when the bind type has no mapped
     * class or no InputCtrl data was read, and toXml then writes no source attributes.
     */
    private AbstractSource bindSource;
    private String valueFieldName;
    private String valueFieldAlias;
    private String displayFieldName;
    private String displayFieldAlias;
    private boolean isAllowEdit;

    protected AbstractBindSourceCtrl(ParamCtrlType ctrlType) {
        super(ctrlType);
    }

    public ParamBindSourceType getBindSourceType() {
        return bindSourceType;
    }

    public void setBindSourceType(ParamBindSourceType bindSourceType) {
        this.bindSourceType = bindSourceType;
    }

    public AbstractSource getBindSource() {
        return bindSource;
    }

    public void setBindSource(AbstractSource bindSource) {
        this.bindSource = bindSource;
    }

    public String getValueFieldName() {
        return valueFieldName;
    }

    public void setValueFieldName(String valueFieldName) {
        this.valueFieldName = valueFieldName;
    }

    public String getValueFieldAlias() {
        return valueFieldAlias;
    }

    public void setValueFieldAlias(String valueFieldAlias) {
        this.valueFieldAlias = valueFieldAlias;
    }

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public void setDisplayFieldName(String displayFieldName) {
        this.displayFieldName = displayFieldName;
    }

    public String getDisplayFieldAlias() {
        return displayFieldAlias;
    }

    public void setDisplayFieldAlias(String displayFieldAlias) {
        this.displayFieldAlias = displayFieldAlias;
    }

    public boolean isAllowEdit() {
        return isAllowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        isAllowEdit = allowEdit;
    }


    /**
     * Bind data is read only when the InputCtrl child exists and has at least one attribute;
     * otherwise the bind fields keep their current values. A present node must carry dataBind,
     * since Integer.parseInt throws NumberFormatException on a missing or non-numeric value. The
     * superclass call comes last and reads the same element, so the base fields are filled in
     * either case.
     */
    public void fromXml(IXmlElement xml) throws InstantiationException, IllegalAccessException {
        IXmlElement child = xml.getChild("InputCtrl");
        if(child != null && !child.getAttributeKeys().isEmpty()) {
            int dataBind = Integer.parseInt(child.getAttribute("dataBind"));
            this.setBindSourceType(ParamBindSourceType.getSourceType(dataBind));
            String displayName = child.getAttribute("defDisplayName");
            this.setDisplayFieldName(displayName);
            String displayAlias = child.getAttribute("defDisplayAlias");
            this.setDisplayFieldAlias(displayAlias);
            String valueName = child.getAttribute("defValueName");
            this.setValueFieldName(valueName);
            String valueAlias = child.getAttribute("defValueAlias");
            this.setValueFieldAlias(valueAlias);
            // Boolean.parseBoolean treats a missing attribute as false, so editing stays off
            // unless the XML says true.
            this.setAllowEdit(Boolean.parseBoolean(child.getAttribute("isAllowEdit")));
            // The factory returns null when the type has no mapped class, which leaves any earlier
            // bindSource in place; the source reads from the same InputCtrl node as the control.
            AbstractBindSourceCtrl.AbstractSource source = (AbstractBindSourceCtrl.AbstractSource)BindSourceFactory.getBindSourceImpl(this.getBindSourceType());
            if(source != null) {
                source.fromXml(child);
                this.setBindSource(source);
            }
        }

        super.fromXml(xml);
    }

    public IXmlElement toXml() {
        // The superclass builds the InputCtrl node and has already written dataBind as 0; that
        // value is replaced whenever a bind type is set, so a null type leaves 0.
        IXmlElement xml = super.toXml();
        if(this.bindSourceType != null) {
            xml.setAttribute("dataBind", String.valueOf(this.bindSourceType.getValue()));
        }

        xml.setAttribute("isAllowEdit", Boolean.toString(this.isAllowEdit));
        // tableFlag is 2 only for dataset binding, and an empty string for every other type,
        // including a null type.
        if(this.bindSourceType == ParamBindSourceType.DATA_SET) {
            xml.setAttribute("tableFlag", "2");
        } else {
            xml.setAttribute("tableFlag", "");
        }

        xml.setAttribute("defDisplayName", this.displayFieldName);
        xml.setAttribute("defDisplayAlias", this.displayFieldAlias);
        xml.setAttribute("defValueName", this.valueFieldName);
        xml.setAttribute("defValueAlias", this.valueFieldAlias);
        // The source writes its attributes onto this same node rather than onto a child, which is
        // where its fromXml looks for them.
        if(this.bindSource != null) {
            this.bindSource.toXml(xml);
        }

        return xml;
    }

    /**
     * Base for the bound sources; it holds the user id written as defDbsourceOrgID, which every
     * subclass reads and writes through super.
     */
    public abstract static class AbstractSource {
        private String userId;

        public AbstractSource() {
        }

        public String getUserId() {
            return this.userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Reads a field by name through reflection, so key must be the exact Java field name, such
         * as id or macroUid; an unknown name throws NoSuchFieldException. The superclass lookup
         * goes only one level up, which finds userId because each source shown here extends
         * AbstractSource directly.
         */
        public Object getProperty(String key) throws IllegalAccessException, NoSuchFieldException {
            Field field = null;
            // userId is declared on AbstractSource, the other properties on the concrete subclass
            if("userId".equals(key)) {
                field = this.getClass().getSuperclass().getDeclaredField(key);
            } else {
                field = this.getClass().getDeclaredField(key);
            }

            // Needed because all source fields are private.
            field.setAccessible(true);
            return field.get(this);
        }

        public void fromXml(IXmlElement xml) {
            this.setUserId(xml.getAttribute("defDbsourceOrgID"));
        }

        public void toXml(IXmlElement xml) {
            // When userId is null or empty, the id of the current user from a new integrated
            // context is written instead, so a source never read from XML still carries an owner;
            // the field itself is left unchanged.
            String dbSourceOrgId = StringUtils.isNotEmpty(this.userId)?this.userId:(new QingIntegratedContext()).getUserId();
            xml.setAttribute("defDbsourceOrgID", dbSourceOrgId);
        }
    }

    /**
     * Dataset source: id, name, group id and group name map to defDbsourceName, defDbsourceAlias,
     * defDbsourceSystemID and defDbsourceGroupName.
     */
    public static class DataSetSource extends AbstractBindSourceCtrl.AbstractSource {
        private String id;
        private String name;
        private String groupId;
        private String groupName;

        public DataSetSource() {
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupId() {
            return this.groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return this.groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        /**
         * Reads its own attributes first and then lets the base read userId; toXml writes in the
         * opposite order, which only affects attribute order.
         */
        public void fromXml(IXmlElement xml) {
            this.setId(xml.getAttribute("defDbsourceName"));
            this.setName(xml.getAttribute("defDbsourceAlias"));
            this.setGroupId(xml.getAttribute("defDbsourceSystemID"));
            this.setGroupName(xml.getAttribute("defDbsourceGroupName"));
            super.fromXml(xml);
        }

        public void toXml(IXmlElement xml) {
            super.toXml(xml);
            xml.setAttribute("defDbsourceName", this.id);
            xml.setAttribute("defDbsourceAlias", this.name);
            xml.setAttribute("defDbsourceSystemID", this.groupId);
            xml.setAttribute("defDbsourceGroupName", this.groupName);
        }
    }

    /**
     * System-variable source. It shares defDbsourceName and defDbsourceAlias with DataSetSource,
     * so the dataBind code alone decides which class and which fields those values land in.
     */
    public static class SystemVarSource extends AbstractBindSourceCtrl.AbstractSource {
        private String sourceName;
        private String sourceAlias;

        public SystemVarSource() {
        }

        public String getSourceName() {
            return this.sourceName;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public String getSourceAlias() {
            return this.sourceAlias;
        }

        public void setSourceAlias(String sourceAlias) {
            this.sourceAlias = sourceAlias;
        }

        public void fromXml(IXmlElement xml) {
            this.setSourceName(xml.getAttribute("defDbsourceName"));
            this.setSourceAlias(xml.getAttribute("defDbsourceAlias"));
            super.fromXml(xml);
        }

        public void toXml(IXmlElement xml) {
            super.toXml(xml);
            xml.setAttribute("defDbsourceName", this.sourceName);
            xml.setAttribute("defDbsourceAlias", this.sourceAlias);
        }
    }

    /**
     * Macro source; it stores the macro uid in defDbsourceName, the same attribute the other
     * sources use for their name or id.
     */
    public static class MacroVarSource extends AbstractBindSourceCtrl.AbstractSource {
        private String macroUid;

        public MacroVarSource() {
        }

        public String getMacroUid() {
            return this.macroUid;
        }

        public void setMacroUid(String macroUid) {
            this.macroUid = macroUid;
        }

        public void fromXml(IXmlElement xml) {
            this.setMacroUid(xml.getAttribute("defDbsourceName"));
            super.fromXml(xml);
        }

        public void toXml(IXmlElement xml) {
            super.toXml(xml);
            xml.setAttribute("defDbsourceName", this.getMacroUid());
        }
    }

    /**
     * Source with a fixed list of name and alias pairs, stored as InputCtrlSelf child nodes
     * instead of attributes.
     */
    public static class SelfDefineSource extends AbstractBindSourceCtrl.AbstractSource {
        private List<NameAliasPair> nameAliasPairs;

        public SelfDefineSource() {
        }

        public List<NameAliasPair> getValueTextPairs() {
            return this.nameAliasPairs;
        }

        public void setValueTextPairs(List<NameAliasPair> nameAliasPairs) {
            this.nameAliasPairs = nameAliasPairs;
        }

        public void fromXml(IXmlElement xml) {
            List<IXmlElement> lstSelf = xml.searchChildren("InputCtrlSelf");
            // A null search result leaves the pairs unchanged, while a node with no matching
            // children gives an empty list rather than null.
            if(lstSelf != null) {
                List<NameAliasPair> lst = new ArrayList<>(8);

                NameAliasPair nameAliasPair;
                // The pair is added in the loop's update clause, after the body has built it, so
                // each child adds exactly one pair in document order; three InputCtrlSelf nodes
                // yield a list of three.
                for(Iterator<IXmlElement> selfIterator = lstSelf.iterator(); selfIterator.hasNext(); lst.add(nameAliasPair)) {
                    IXmlElement childSelf = selfIterator.next();
                    nameAliasPair = new NameAliasPair(childSelf.getAttribute("defSelfName"), childSelf.getAttribute("defSelfAlias"));
                }

                this.setValueTextPairs(lst);
            }

            super.fromXml(xml);
        }

        public void toXml(IXmlElement xml) {
            super.toXml(xml);
            // Writes one InputCtrlSelf child per pair in list order, which is the shape fromXml
            // reads back; a null list writes no children.
            if(this.nameAliasPairs != null) {
                Iterator<NameAliasPair> pairIterator = this.nameAliasPairs.iterator();

                while(pairIterator.hasNext()) {
                    NameAliasPair nameAliasPair = pairIterator.next();
                    IXmlElement selfNode = XmlUtil.createNode("InputCtrlSelf");
                    selfNode.setAttribute("defSelfName", nameAliasPair.getName());
                    selfNode.setAttribute("defSelfAlias", nameAliasPair.getAlias());
                    xml.addChild(selfNode);
                }
            }

        }
    }

    /**
     * Maps each bind type to its source class; the map is filled once at class load and only read
     * afterwards.
     */
    public static class BindSourceFactory {
        private static final EnumMap<ParamBindSourceType, Class<? extends AbstractBindSourceCtrl.AbstractSource>> bindSourceClassMap = new EnumMap<>(ParamBindSourceType.class);

        static {
            bindSourceClassMap.put(ParamBindSourceType.DATA_SET, AbstractBindSourceCtrl.DataSetSource.class);
            bindSourceClassMap.put(ParamBindSourceType.SELF, AbstractBindSourceCtrl.SelfDefineSource.class);
            bindSourceClassMap.put(ParamBindSourceType.SYSTEM, AbstractBindSourceCtrl.SystemVarSource.class);
            bindSourceClassMap.put(ParamBindSourceType.MACRO, AbstractBindSourceCtrl.MacroVarSource.class);
        }

        private BindSourceFactory() {
        }

        public static Class<? extends AbstractBindSourceCtrl.AbstractSource> getBindSourceClass(ParamBindSourceType bindSourceType) {
            return bindSourceClassMap.get(bindSourceType);
        }

        /**
         * Each call creates a new instance through the no-argument constructor. Unlike
         * CtrlFactory, it returns null rather than throwing for an unmapped or null type, and
         * fromXml relies on that null check.
         */
        public static Object getBindSourceImpl(ParamBindSourceType bindSourceType) throws InstantiationException, IllegalAccessException {
            Class<?> clazz = bindSourceClassMap.get(bindSourceType);
            return clazz == null?null:clazz.newInstance();
        }
    }
}
