// Stand-in for the platform's class kd.bos.orm.ORMOptimization.
package kd.bos.orm;

public class ORMOptimization {
	private int roleOnCostThreshold;

	public int getRoleOnCostThreshold() {
		return roleOnCostThreshold;
	}

	public void setRoleOnCostThreshold(int roleOnCostThreshold) {
		this.roleOnCostThreshold = roleOnCostThreshold;
	}
}
