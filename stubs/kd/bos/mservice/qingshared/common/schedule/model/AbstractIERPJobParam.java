// Stand-in for the platform's class kd.bos.mservice.qingshared.common.schedule.model.AbstractIERPJobParam.
package kd.bos.mservice.qingshared.common.schedule.model;

import com.dornemex.bos.qing.schedule.model.AbstractJobParam;

public abstract class AbstractIERPJobParam extends AbstractJobParam {
	private static final long serialVersionUID = 1L;

	protected String pkId;
}
