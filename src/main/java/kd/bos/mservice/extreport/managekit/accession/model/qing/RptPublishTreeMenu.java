/*
 * Bundles a list of center group entries, one root app menu folder node and a two-level
 * string-to-integer count map behind getters and setters. The two trees are null until set, while
 * the count map starts empty. The fields are package-private, so classes in this package can reach
 * them without the accessors.
 */
package kd.bos.mservice.extreport.managekit.accession.model.qing;

import com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RptPublishTreeMenu {

    List<QingCenterGroupVO> centerTree;

    RptPublishAppMenuFolderNode appMenuTree;

    /**
     * Starts as an empty HashMap, so it can be read and filled before any set; setCountToMenuMap
     * may still replace it with null.
     */
    Map<String, Map<String, Integer>> countToMenuMap = new HashMap<String, Map<String, Integer>>();

    public List<QingCenterGroupVO> getCenterTree() {
        return centerTree;
    }

    public Map<String, Map<String, Integer>> getCountToMenuMap() {
        return countToMenuMap;
    }

    public void setCountToMenuMap(Map<String, Map<String, Integer>> countToMenuMap) {
        this.countToMenuMap = countToMenuMap;
    }

    public RptPublishAppMenuFolderNode getAppMenuTree() {
        return appMenuTree;
    }

    public void setAppMenuTree(RptPublishAppMenuFolderNode appMenuTree) {
        this.appMenuTree = appMenuTree;
    }

    public void setCenterTree(List<QingCenterGroupVO> centerTree) {
        this.centerTree = centerTree;
    }
}
