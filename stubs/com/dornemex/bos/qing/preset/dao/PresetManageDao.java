// Stand-in for the platform's class com.dornemex.bos.qing.preset.dao.PresetManageDao.
package com.dornemex.bos.qing.preset.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

// The versions of the preset packages imported so far: T_QING_PRESET_VERSION (FDIRECTORY, FFILENAME, FVERSION).
public class PresetManageDao {
	private final IDBExcuter dbExcuter;

	public PresetManageDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	// File name -> imported version, for one package directory.
	public Map<String, Long> getVersions(String directoryName) throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT FFILENAME, FVERSION FROM T_QING_PRESET_VERSION WHERE FDIRECTORY = ?",
				new Object[] { directoryName }, new ResultHandler<Map<String, Long>>() {
					@Override
					public Map<String, Long> handle(ResultSet rs) throws SQLException {
						Map<String, Long> versions = new HashMap<String, Long>();
						while (rs.next()) {
							versions.put(rs.getString(1), rs.getLong(2));
						}
						return versions;
					}
				});
	}

	public void saveVersion(String directoryName, String fileName, long version)
			throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("DELETE FROM T_QING_PRESET_VERSION WHERE FDIRECTORY = ? AND FFILENAME = ?",
				new Object[] { directoryName, fileName });
		dbExcuter.execute("INSERT INTO T_QING_PRESET_VERSION (FDIRECTORY, FFILENAME, FVERSION) VALUES (?, ?, ?)",
				new Object[] { directoryName, fileName, version });
	}
}
