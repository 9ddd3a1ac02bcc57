/*
 * Resolves a user name from a user id by fetching the IIntegratedHelperStrategy registered with
 * CustomStrategyRegistrar and calling its getUserName.
 */
package kd.bos.mservice.extreport.manage.util;

import com.dornemex.bos.qing.common.strategy.CustomStrategyRegistrar;
import com.dornemex.bos.qing.common.strategy.integrated.IIntegratedHelperStrategy;

public class UserRoleUtil {
	public static String getUserName(String userID) {
		IIntegratedHelperStrategy IntegratedHelperService = (IIntegratedHelperStrategy)CustomStrategyRegistrar.
						getStrategy(IIntegratedHelperStrategy.class);
		return IntegratedHelperService.getUserName(userID);
	}
}
