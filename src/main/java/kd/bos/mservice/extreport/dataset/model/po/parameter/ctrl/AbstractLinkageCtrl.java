/*
 * Gives a control a list of linkage parameters, each paired with the name of a related dataset
 * parameter. The list is null until it is set or until the first addLinkageParams call creates it.
 * Pairs compare equal by linkage parameter name alone.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public abstract class AbstractLinkageCtrl extends AbstractCtrl {

    private List<LinkageParamPair> linkageParams;

    protected AbstractLinkageCtrl(ParamCtrlType ctrlType) {
        super(ctrlType);
    }

    public List<LinkageParamPair> getLinkageParams() {
        return linkageParams;
    }

    public void setLinkageParams(List<LinkageParamPair> linkageParams) {
        this.linkageParams = linkageParams;
    }

    /**
     * Appends without checking for duplicates, so the same name can appear twice even though equal
     * pairs match by name.
     */
    public void addLinkageParams(LinkageParamPair linkageParamPair){
        if(linkageParams == null){
            linkageParams = new ArrayList<>(4);
        }
        linkageParams.add(linkageParamPair);
    }


    public static class LinkageParamPair {

        private String linkageParamName;
        private String relatedDSParamName;

        /**
         * Leaves the related dataset parameter name null.
         */
        public LinkageParamPair(String linkageParamName) {
            this.linkageParamName = linkageParamName;
        }

        public LinkageParamPair(String linkageParamName, String relatedDSParamName) {
            this.linkageParamName = linkageParamName;
            this.relatedDSParamName = relatedDSParamName;
        }

        public String getLinkageParamName() {
            return linkageParamName;
        }

        public void setLinkageParamName(String linkageParamName) {
            this.linkageParamName = linkageParamName;
        }

        public String getRelatedDSParamName() {
            return relatedDSParamName;
        }

        public void setRelatedDSParamName(String relatedDSParamName) {
            this.relatedDSParamName = relatedDSParamName;
        }

        /**
         * Hash and equality use only linkageParamName, so two pairs with the same name but
         * different related names are equal and share a hash bucket; the name must be non-null in
         * both pairs.
         */
        @Override
        public int hashCode() {
            return linkageParamName.hashCode();
        }

        @Override
        public boolean equals(Object another) {
            if (another == null) {
                return false;
            }
            if (another instanceof LinkageParamPair) {
                LinkageParamPair p = (LinkageParamPair) another;
                return linkageParamName.equals(p.linkageParamName);
            }
            return false;
        }
    }
}
