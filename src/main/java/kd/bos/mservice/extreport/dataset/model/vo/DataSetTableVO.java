/*
 * Carries one page of data set rows for a paged listing, along with the total row count and the
 * page number it belongs to.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import java.util.List;

import kd.bos.mservice.extreport.manage.model.DataSetVO;

public class DataSetTableVO {

    /**
     * The rows on the requested page. It stays null until set.
     */
    private List<DataSetVO> arrDataSetVO;

    private Integer totalRow;//总记录条数

    private Integer targetPage;//页码


    public Integer getTargetPage() {
        return targetPage;
    }

    public void setTargetPage(Integer targetPage) {
        this.targetPage = targetPage;
    }

    public List<DataSetVO> getArrDataSetVO() {
        return arrDataSetVO;
    }

    public void setArrDataSetVO(List<DataSetVO> arrDataSetVO) {
        this.arrDataSetVO = arrDataSetVO;
    }

    public Integer getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(Integer totalRow) {
        this.totalRow = totalRow;
    }
}
