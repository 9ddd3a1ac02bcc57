/*
 * Pairs an arbitrary data payload of any type with a callback time kept as text.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

public class RptDataCallBackTimeVo {

    private Object data;

    private String callBackTime;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCallBackTime() {
        return callBackTime;
    }

    public void setCallBackTime(String callBackTime) {
        this.callBackTime = callBackTime;
    }
}
