/*
 * Extends FilterInfo with a page id and a hasFilter flag, and adds a factory that builds one from
 * a plain FilterInfo by copying the base properties.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import java.io.Serializable;

import kd.bos.mservice.extreport.old.rpts.web.vo.FilterInfo;

public class FilterInfoVO extends FilterInfo implements Serializable {
    private static final long serialVersionUID = 1987007905765414626L;
    private String pageId;
    private boolean hasFilter;


    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    /**
     * Copies seven base properties. pageId stays null and hasFilter stays false until the caller
     * sets them. Lists are passed by reference, so the new object shares them with filterInfo. A
     * null argument throws NullPointerException.
     */
    public static FilterInfoVO fromFilterInfo(FilterInfo filterInfo) {
        FilterInfoVO filterInfoVO = new FilterInfoVO();
        filterInfoVO.setParamList(filterInfo.getParamList());
        filterInfoVO.setSchemeList(filterInfo.getSchemeList());
        filterInfoVO.setAssociate(filterInfo.getAssociate());
        filterInfoVO.setHasDefaultEnter(filterInfo.isHasDefaultEnter());
        filterInfoVO.setDefaultEnter(filterInfo.getDefaultEnter());
        filterInfoVO.setShareStrategy(filterInfo.getShareStrategy());
        filterInfoVO.setHyperLink(filterInfo.isHyperLink());
        return filterInfoVO;
    }
}
