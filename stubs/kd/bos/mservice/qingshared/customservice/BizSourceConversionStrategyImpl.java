// Stand-in for the platform's class kd.bos.mservice.qingshared.customservice.BizSourceConversionStrategyImpl.
package kd.bos.mservice.qingshared.customservice;

import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import kd.bos.db.DBRoute;

public class BizSourceConversionStrategyImpl {
	private BizSourceConversionStrategyImpl() {
	}

	public static IConnectionFactory createConnFactory(DBSource source) {
		return AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source);
	}

	// The platform database's type (system property qing.dbcenter.dbtype, default FLYDB), the same for every route.
	public static DBSource.DBType getDbType(DBRoute dbRoute) {
		return DBSource.DBType.valueOf(System.getProperty("qing.dbcenter.dbtype", "FLYDB"));
	}
}
