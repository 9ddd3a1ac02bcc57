/*
 * Pairs a check code with its message. Equality and hashing both use code and message together, so
 * a Set of results, such as the one ParameterModelVO holds per check type, keeps one entry per
 * distinct pair.
 */
package kd.bos.mservice.extreport.dataset.model.check;

import java.util.Objects;

import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;

/**
 * 数据集模型检查结果：编码与提示信息
 */
public class DataSetModelCheckResult {

    private String code;
    private String message;

    public DataSetModelCheckResult(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Copies the code and message out of a DataSetModeCheckInfo; a null argument throws
     * NullPointerException.
     */
    public DataSetModelCheckResult(DataSetModeCheckInfo checkInfo) {
        this(checkInfo.getCode(), checkInfo.getMsg());
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * instanceof also rejects null, and either field may be null because Objects.equals handles
     * it.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataSetModelCheckResult)) {
            return false;
        }
        DataSetModelCheckResult other = (DataSetModelCheckResult) obj;
        return Objects.equals(code, other.code) && Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message);
    }
}
