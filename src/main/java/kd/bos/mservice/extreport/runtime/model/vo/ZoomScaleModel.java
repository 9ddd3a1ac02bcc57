/*
 * Holds zoom settings as plain getters and setters: a scale factor, or an auto-fit mode with width
 * and height values, with no range checks.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

public class ZoomScaleModel {
    private boolean isAutoFit;
    /**
     * A new instance has auto-fit off, a scale of 1 and both auto-fit values at 1.
     */
    private float scale = 1;
    private int autoFitWidth = 1;
    private int autoFitHeight = 1;

    public boolean isAutoFit() {
        return isAutoFit;
    }

    public void setAutoFit(boolean autoFit) {
        isAutoFit = autoFit;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getAutoFitWidth() {
        return autoFitWidth;
    }

    public void setAutoFitWidth(int autoFitWidth) {
        this.autoFitWidth = autoFitWidth;
    }

    public int getAutoFitHeight() {
        return autoFitHeight;
    }

    public void setAutoFitHeight(int autoFitHeight) {
        this.autoFitHeight = autoFitHeight;
    }
}
