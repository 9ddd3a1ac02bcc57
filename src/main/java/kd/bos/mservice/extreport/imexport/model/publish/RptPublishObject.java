/*
 * Holds one publish record for report import and export and converts it to and from a "Publish"
 * XML element. The record is made of a PublishPO, the creator's name, the authorized-id permission
 * entries, a publish target and the operation-permission rules. toXml writes the PublishPO as
 * attributes and then adds the optional child sections; fromXml builds a new PublishPO from those
 * attributes and rebuilds whichever sections are present. Each child object reads and writes its
 * own XML, and the type and version strings given to fromXml are only passed on to those children.
 */
package kd.bos.mservice.extreport.imexport.model.publish;

import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.publish.model.PermissionObject;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsObject;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.model.PublishSourceEnum;
import com.dornemex.bos.qing.publish.model.PublishTarget;
import com.dornemex.bos.qing.util.IntegratedHelper;

import java.util.ArrayList;
import java.util.List;

public class RptPublishObject{
    protected PublishPO publishPO; // 发布的信息
    /**
     * Set by fromXml from the stored attribute; toXml never reads it.
     */
    protected String creatorName; // 创建者姓名
    protected List<PermissionObject> permissionObjs; // appIds部分
    protected PublishTarget publishTarget; // targets部分
    // 发布规则部分
    protected List<PublishOperPermissionsObject> publishOperPermissionsObjects;

    public PublishPO getPublishPO() {
        return publishPO;
    }

    public void setPublishPO(PublishPO publishPO) {
        this.publishPO = publishPO;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public List<PermissionObject> getPermissionObjs() {
        return permissionObjs;
    }

    public void setPermissionObjs(List<PermissionObject> permissionObjs) {
        this.permissionObjs = permissionObjs;
    }

    public PublishTarget getPublishTarget() {
        return publishTarget;
    }

    public void setPublishTarget(PublishTarget publishTarget) {
        this.publishTarget = publishTarget;
    }

    public List<PublishOperPermissionsObject> getPublishOperPermissionsObjects() {
        return publishOperPermissionsObjects;
    }

    public void setPublishOperPermissionsObjects(List<PublishOperPermissionsObject> publishOperPermissionsObjects) {
        this.publishOperPermissionsObjects = publishOperPermissionsObjects;
    }

    /**
     * publishPO and its source type must be set, or the attribute writes fail with a
     * NullPointerException.
     */
    public IXmlElement toXml() throws IntegratedRuntimeException {
        IXmlElement publishElement = XmlUtil.createNode("Publish");

        publishElement.setAttribute("id", publishPO.getId());
        publishElement.setAttribute("name", publishPO.getName());
        publishElement.setAttribute("sourceId", publishPO.getTagId());
        publishElement.setAttribute("sourceType", publishPO.getPublishSourceType().name());
        publishElement.setAttribute("creatorId", publishPO.getCreatorId());
        // Booleans are written as "true" or "false", the exact text fromXml compares against.
        publishElement.setAttribute("carryData", String.valueOf(publishPO.isCarryData()));
        publishElement.setAttribute("isPreset", String.valueOf(publishPO.isPreset()));
        // The exported name is looked up from the creator id at export time, not copied from
        // creatorName.
        publishElement.setAttribute("creatorName", IntegratedHelper.getUserName(publishPO.getCreatorId()));
        // Optional attributes are left out when null, which is why fromXml tests them for null
        // before setting them.
        if(publishPO.getLastBiztag() != null) {
            publishElement.setAttribute("lastBiztag", publishPO.getLastBiztag());
        }
        if(publishPO.getParentPublishIdFullPath() != null) {
            publishElement.setAttribute("parentPublishIdFullPath", publishPO.getParentPublishIdFullPath());
        }

        // A null or empty list writes no AuthorizedIds element. Read back into a new object, that
        // gives a null list rather than an empty one.
        if (permissionObjs != null && !permissionObjs.isEmpty()) {
            IXmlElement permissionInfoElement = XmlUtil.createNode("AuthorizedIds");
            for(PermissionObject permissionObj : permissionObjs){
                permissionInfoElement.addChild(permissionObj.toXml());
            }
            publishElement.addChild(permissionInfoElement);
        }

        if(publishTarget != null) {
            publishElement.addChild(publishTarget.toXml());
        }

        if (publishOperPermissionsObjects != null && !publishOperPermissionsObjects.isEmpty()) {
            IXmlElement PublishOperPermissionElement = XmlUtil.createNode("PublishOperAuths");
            for(PublishOperPermissionsObject publishOperPermissionsObject : publishOperPermissionsObjects){
                PublishOperPermissionElement.addChild(publishOperPermissionsObject.toXml());
            }
            publishElement.addChild(PublishOperPermissionElement);
        }
        return publishElement;
    }


    /**
     * Always replaces publishPO. The three sections are assigned only when their element exists,
     * so on a reused object an absent section keeps its earlier value.
     */
    public void fromXml(IXmlElement publishObjElement, String type, String version) {

        //发布信息
        this.publishPO = new PublishPO();
        this.publishPO.setId(publishObjElement.getAttribute("id"));
        this.publishPO.setName(publishObjElement.getAttribute("name"));
        this.publishPO.setTagId(publishObjElement.getAttribute("sourceId"));
        // valueOf needs the exact constant name; a missing or unknown sourceType throws and stops
        // the read.
        this.publishPO.setPublishSourceType(PublishSourceEnum.valueOf(publishObjElement.getAttribute("sourceType")));
        this.publishPO.setCreatorId(publishObjElement.getAttribute("creatorId"));
        // Anything other than exactly "true", including a missing attribute, gives false.
        this.publishPO.setCarryData("true".equals(publishObjElement.getAttribute("carryData")));
        this.publishPO.setPreset("true".equals(publishObjElement.getAttribute("isPreset")));

        if(publishObjElement.getAttribute("lastBiztag") != null) {
            this.publishPO.setLastBiztag(publishObjElement.getAttribute("lastBiztag"));
        }
        if (publishObjElement.getAttribute("parentPublishIdFullPath") != null) {
            this.publishPO.setParentPublishIdFullPath(publishObjElement.getAttribute("parentPublishIdFullPath"));
        }
        this.creatorName = publishObjElement.getAttribute("creatorName");  //获取创建者用户名

        //appIds
        IXmlElement authorizedIdsElement = publishObjElement.getChild("AuthorizedIds");
        if(authorizedIdsElement != null) {
            // 10 is only the starting capacity. Only children named AuthorizedId are read.
            this.permissionObjs = new ArrayList<>(10);
            List<IXmlElement> authorizedIds = authorizedIdsElement.searchChildren("AuthorizedId");
            for(IXmlElement authorizedIdElement : authorizedIds) {
                PermissionObject permissionObj = new PermissionObject();
                permissionObj.fromXml(authorizedIdElement, type, version);
                this.permissionObjs.add(permissionObj);
            }
        }

        //target
        IXmlElement targetElm = publishObjElement.getChild("Target");
        // PublishTarget.fromXml receives the whole Publish element, so the Target lookup here only
        // decides whether it is called.
        if (targetElm != null) {
            PublishTarget publishTarget = new PublishTarget();
            publishTarget.fromXml(publishObjElement);
            this.publishTarget = publishTarget;
        }

        //发布规则
        IXmlElement publishOperAuthElement = publishObjElement.getChild("PublishOperAuths");
        if(publishOperAuthElement != null) {
            // As with AuthorizedIds, only PublishOperAuth children become rule objects, in
            // document order.
            this.publishOperPermissionsObjects = new ArrayList<>(10);
            List<IXmlElement> publishOperAuths = publishOperAuthElement.searchChildren("PublishOperAuth");
            for(IXmlElement publishOperElement : publishOperAuths) {
                PublishOperPermissionsObject publishOperPermissionsObject = new PublishOperPermissionsObject();
                publishOperPermissionsObject.fromXml(publishOperElement, type, version);
                this.publishOperPermissionsObjects.add(publishOperPermissionsObject);
            }
        }
    }
}
