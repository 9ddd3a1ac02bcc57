/*
 * Decides from the qing.dataset.reject system property whether a data set may run, and tidies SQL
 * text before it is executed.
 */
package kd.bos.mservice.extreport.util;

/**
 * 数据集执行检查：被禁止执行的数据集由设置qing.dataset.reject（逗号分隔的数据集ID，与数据集执行前检查同一设置）给出
 */
public class DataSetExecuteChecker {

    private static final String REJECTED_DATASETS = "qing.dataset.reject";

    private DataSetExecuteChecker() {
    }

    public static boolean checkDataSetExecutableById(String dataSetId) {
        // The property is read on every call, so a change takes effect at once. Entries are
        // trimmed, so "a, b" rejects "b", and a null id never matches.
        String rejected = System.getProperty(REJECTED_DATASETS, "");
        for (String id : rejected.split(",")) {
            if (id.trim().equals(dataSetId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 整理待执行的SQL：去掉首尾空白和末尾的分号
     */
    public static String formatSql(String sql, String dataSetId) {
        if (sql == null) {
            return null;
        }
        String formatted = sql.trim();
        // Loops so that stacked semicolons are all removed: " select 1 ; ; " becomes "select 1".
        while (formatted.endsWith(";")) {
            formatted = formatted.substring(0, formatted.length() - 1).trim();
        }
        return formatted;
    }
}
