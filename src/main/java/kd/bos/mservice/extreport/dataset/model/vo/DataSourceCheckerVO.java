/*
 * Holds flags that describe the caller's data source situation, plus a string-to-string map of
 * schemas. It is a plain carrier with getters and setters.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import java.util.Map;

public class DataSourceCheckerVO {

    /**
     * Primitive boolean fields read as false when nothing sets them, so an unfilled checker
     * reports each permission as absent.
     */
    private boolean hasDataCenterPerm;

    private boolean hasDBManagePerm;

    private boolean hasSuperQuerySchema;

    private boolean superQueryNotDeployed;

    /**
     * The schemas map stays null until it is set, so callers must handle null as well as an empty
     * map.
     */
    private Map<String, String> schemas;

    public boolean isHasDataCenterPerm() {
        return hasDataCenterPerm;
    }

    public void setHasDataCenterPerm(boolean hasDataCenterPerm) {
        this.hasDataCenterPerm = hasDataCenterPerm;
    }

    public boolean isHasDBManagePerm() {
        return hasDBManagePerm;
    }

    public void setHasDBManagePerm(boolean hasDBManagePerm) {
        this.hasDBManagePerm = hasDBManagePerm;
    }

    public boolean isHasSuperQuerySchema() {
        return hasSuperQuerySchema;
    }

    public void setHasSuperQuerySchema(boolean hasSuperQuerySchema) {
        this.hasSuperQuerySchema = hasSuperQuerySchema;
    }

    public boolean isSuperQueryNotDeployed() {
        return superQueryNotDeployed;
    }

    public void setSuperQueryNotDeployed(boolean superQueryNotDeployed) {
        this.superQueryNotDeployed = superQueryNotDeployed;
    }

    public Map<String, String> getSchemas() {
        return schemas;
    }

    public void setSchemas(Map<String, String> schemas) {
        this.schemas = schemas;
    }
}
