/*
 * Holds a snapshot folder tree and a two-level map of integer counts keyed by strings. Both are
 * plain fields with no default, so each reads as null until its setter runs.
 */
package kd.bos.mservice.extreport.managekit.accession.model.qing;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;

import java.util.List;
import java.util.Map;

public class ExtReportSnapFolder {

    private List<ExtReportSnapFolderVO> snapshotTree;
    /**
     * Outer and inner keys are both strings, and the getter returns this same map object rather
     * than a copy.
     */
    private Map<String, Map<String, Integer>> countToMenuMap;


    public List<ExtReportSnapFolderVO> getSnapshotTree() {
        return snapshotTree;
    }

    public void setSnapshotTree(List<ExtReportSnapFolderVO> snapshotTree) {
        this.snapshotTree = snapshotTree;
    }

    public Map<String, Map<String, Integer>> getCountToMenuMap() {
        return countToMenuMap;
    }

    public void setCountToMenuMap(Map<String, Map<String, Integer>> countToMenuMap) {
        this.countToMenuMap = countToMenuMap;
    }


}
