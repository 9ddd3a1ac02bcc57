/*
 * Tree node for app menu folders that carries four string ids, a display name and a list of child
 * nodes of its own type. The child list is created lazily: addChild builds it on first use, and
 * getChildCount reports zero while it is still missing.
 */
package kd.bos.mservice.extreport.managekit.accession.model.qing;

import java.util.ArrayList;
import java.util.List;

public class RptPublishAppMenuFolderNode {

    private String cloudId;
    private String appId;
    private String appMenuId;
    private String appMenuId2;
    private String displayName;

    /**
     * Stays null until addChild or setChildren runs, so getChildren on a fresh node returns null;
     * setChildren can also put null back.
     */
    private List<RptPublishAppMenuFolderNode> children;

    public void addChild(RptPublishAppMenuFolderNode child) {
        if(children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /**
     * Keeps the caller's list itself, so later addChild calls append to that same list object.
     */
    public void setChildren(List<RptPublishAppMenuFolderNode> children) {
        this.children = children;
    }

    public int getChildCount() {
        if(children == null) {
            return 0;
        }
        return children.size();
    }

    public List<RptPublishAppMenuFolderNode> getChildren() {
        return children;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppMenuId() {
        return appMenuId;
    }

    public void setAppMenuId(String appMenuId) {
        this.appMenuId = appMenuId;
    }

    public String getAppMenuId2() {
        return appMenuId2;
    }

    public void setAppMenuId2(String appMenuId2) {
        this.appMenuId2 = appMenuId2;
    }
}
