/*
 * Serializable named filter scheme whose content is held as a single string. The nested class
 * represents content as three object arrays. Nothing here converts between the string and the
 * nested form.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import java.io.Serializable;

public class FilterParamScheme implements Serializable {
    private static final long serialVersionUID = -4666288539632838957L;
    private String schemeName;
    /**
     * Plain text; this class neither parses nor validates it.
     */
    private String schemeContent;

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeContent() {
        return schemeContent;
    }

    public void setSchemeContent(String schemeContent) {
        this.schemeContent = schemeContent;
    }

    /**
     * Static nested class, so it can be created and serialized without an outer FilterParamScheme.
     * Each array is stored and returned by reference, so callers that modify a returned array
     * change this object's state.
     */
    public static class FilterParamSchemeContent implements Serializable {
        private static final long serialVersionUID = -6608071540773308110L;
        private Object[] nameParams;

        private Object[] valParams;

        private Object[] capParams;

        public Object[] getNameParams() {
            return nameParams;
        }

        public void setNameParams(Object[] nameParams) {
            this.nameParams = nameParams;
        }

        public Object[] getValParams() {
            return valParams;
        }

        public void setValParams(Object[] valParams) {
            this.valParams = valParams;
        }

        public Object[] getCapParams() {
            return capParams;
        }

        public void setCapParams(Object[] capParams) {
            this.capParams = capParams;
        }
    }
}
