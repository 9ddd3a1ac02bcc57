// Stand-in for the platform's class com.dornemex.bos.qing.preset.domain.AbstractPresetManageDomain.
package com.dornemex.bos.qing.preset.domain;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.preset.dao.PresetManageDao;
import com.dornemex.bos.qing.preset.strategy.IQingPresetStrategy;
import com.dornemex.bos.qing.publish.target.analysiscenter.domain.AnalysisCenterManageDomain;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

// Imports the preset report packages. They sit in the folder "preset" of the data folder (system property
// qing.preset.dir, default <qing.data.dir>/preset), one sub-folder a package directory, each with a config.xml:
//   <config><package fileName="a.zip" version="2"/>...<revoke><revokeItem groupName=".." name=".." type=".."/></revoke></config>
public abstract class AbstractPresetManageDomain {
	public static final String CONFIG_FILE = "config.xml";

	protected QingContext qingContext;
	protected ITransactionManagement tx;
	protected IDBExcuter dbExcuter;
	protected IScheduleEngine scheduleEngine;

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public void setScheduleEngine(IScheduleEngine scheduleEngine) {
		this.scheduleEngine = scheduleEngine;
	}

	protected abstract AnalysisCenterManageDomain getAnalysisCenterManageDomain();

	public abstract boolean importRpt(String directoryName, String fileName, String type, Long version) throws AbstractQingException;

	public abstract void revokeItems(IXmlElement revokeNode, String itemType) throws SQLException, AbstractQingException;

	protected IQingPresetStrategy getPresetResourceStrategyImpl() {
		return new FolderPresetStrategy();
	}

	// "dir/sub/" -> "sub"
	protected String getPureDirectoryName(String directoryName) {
		String name = directoryName.replace('\\', '/');
		while (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		int slash = name.lastIndexOf('/');
		return slash < 0 ? name : name.substring(slash + 1);
	}

	// Imports the packages of one directory whose version is newer than the one imported, then revokes.
	protected void parseConfig(String directoryName, String type) throws Exception {
		IQingPresetStrategy strategy = getPresetResourceStrategyImpl();
		List<URL> urls = strategy.getJarUrls(directoryName + CONFIG_FILE);
		if (urls.isEmpty()) {
			return;
		}
		IXmlElement config;
		InputStream in = urls.get(0).openStream();
		try {
			config = XmlUtil.loadRootElement(in);
		} finally {
			in.close();
		}
		PresetManageDao dao = new PresetManageDao(dbExcuter);
		String pureName = getPureDirectoryName(directoryName);
		java.util.Map<String, Long> imported = dao.getVersions(pureName);
		for (IXmlElement pkg : config.searchChildren("package")) {
			String fileName = pkg.getAttribute("fileName");
			String versionText = pkg.getAttribute("version");
			long version = versionText == null || versionText.isEmpty() ? 0L : Long.parseLong(versionText.trim());
			Long done = imported.get(fileName);
			if (fileName == null || (done != null && done.longValue() >= version)) {
				continue;
			}
			if (importRpt(directoryName, fileName, type, version)) {
				dao.saveVersion(pureName, fileName, version);
			}
		}
		revokeItems(config, type);
	}

	private static final class FolderPresetStrategy implements IQingPresetStrategy {
		@Override
		public String getRptPath() {
			String dir = System.getProperty("qing.preset.dir");
			if (dir == null) {
				dir = new File(System.getProperty("qing.data.dir", "./data"), "preset").getPath();
			}
			return new File(dir).getAbsolutePath() + File.separator;
		}

		@Override
		public Set<String> getRptDirectorys(String rptPath) {
			Set<String> result = new TreeSet<String>();
			File[] dirs = new File(rptPath).listFiles();
			if (dirs != null) {
				for (File dir : dirs) {
					if (dir.isDirectory()) {
						result.add(dir.getAbsolutePath() + File.separator);
					}
				}
			}
			return result;
		}

		@Override
		public List<URL> getJarUrls(String filePath) throws IOException {
			List<URL> result = new ArrayList<URL>();
			File file = new File(filePath);
			if (file.isFile()) {
				result.add(file.toURI().toURL());
			}
			return result;
		}
	}
}
