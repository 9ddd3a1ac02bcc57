// Stand-in for the platform's class com.dornemex.bos.qing.macro.domain.MacroCommonDomain.
package com.dornemex.bos.qing.macro.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.macro.model.MacroType;
import com.dornemex.bos.qing.macro.model.vo.Macro;
import com.dornemex.bos.qing.util.IntegratedHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// Macros are kept in the platform database, table T_QING_MACRO: FID, FUID (what "@uid"
// refers to), FNAME, FTYPE (a MacroType name), FDESC, FCONTENT (the query), FDBNAME (the data connection's name,
// empty for the platform database), FMULTIVALUED ('1'/'0'), FCREATORID, FCREATETIME, FMODIFIERID, FMODIFYTIME.
public class MacroCommonDomain {
	private static final String COLUMNS = "FID, FUID, FNAME, FTYPE, FDESC, FCONTENT, FDBNAME, FMULTIVALUED, FCREATORID, "
			+ "FCREATETIME, FMODIFIERID";

	protected final IDBExcuter dbExcuter;
	protected final QingContext qingContext;

	public MacroCommonDomain(IDBExcuter dbExcuter, QingContext qingContext) {
		this.dbExcuter = dbExcuter;
		this.qingContext = qingContext;
	}

	public List<Macro> loadAllMacros() throws AbstractQingIntegratedException, SQLException {
		return load("SELECT " + COLUMNS + " FROM T_QING_MACRO ORDER BY FNAME", new Object[0]);
	}

	public Macro loadMacroByUid(String uid) throws AbstractQingIntegratedException, SQLException {
		List<Macro> macros = load("SELECT " + COLUMNS + " FROM T_QING_MACRO WHERE FUID = ?", new Object[] { uid });
		return macros.isEmpty() ? null : macros.get(0);
	}

	public Macro loadMacroByFid(String fid) throws AbstractQingIntegratedException, SQLException {
		List<Macro> macros = load("SELECT " + COLUMNS + " FROM T_QING_MACRO WHERE FID = ?", new Object[] { fid });
		return macros.isEmpty() ? null : macros.get(0);
	}

	private List<Macro> load(String sql, Object[] params) throws AbstractQingIntegratedException, SQLException {
		List<Macro> macros = dbExcuter.query(sql, params, new ResultHandler<List<Macro>>() {
			@Override
			public List<Macro> handle(ResultSet rs) throws SQLException {
				List<Macro> list = new ArrayList<>();
				while (rs.next()) {
					Macro macro = new Macro();
					macro.setFid(rs.getString("FID"));
					macro.setUid(rs.getString("FUID"));
					macro.setName(rs.getString("FNAME"));
					String type = rs.getString("FTYPE");
					macro.setType(type == null ? MacroType.SQL : MacroType.valueOf(type.trim().toUpperCase()));
					macro.setDesc(rs.getString("FDESC"));
					macro.setContent(rs.getString("FCONTENT"));
					macro.setDbName(rs.getString("FDBNAME"));
					macro.setMultiValued("1".equals(rs.getString("FMULTIVALUED")));
					macro.setCreatorId(rs.getString("FCREATORID"));
					macro.setCreateTime(rs.getTimestamp("FCREATETIME"));
					String modifierId = rs.getString("FMODIFIERID");
					macro.setModifierId(modifierId == null ? macro.getCreatorId() : modifierId);
					list.add(macro);
				}
				return list;
			}
		});
		for (Macro macro : macros) {
			macro.setModifierName(userName(macro.getModifierId()));
		}
		return macros;
	}

	private static String userName(String userId) {
		if (userId == null) {
			return null;
		}
		try {
			String name = IntegratedHelper.getUserName(userId);
			return name == null ? userId : name;
		} catch (RuntimeException e) {
			return userId;
		}
	}
}
