// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IExtFilterSchemeProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.List;

import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation;

public interface IExtFilterSchemeProxy {

	ExtFilterScheme addFilterScheme(ExtFilterScheme filterScheme);

	void deleteFilterSchemeById(String schemeId);

	ExtFilterScheme updateFilterScheme(ExtFilterScheme filterScheme, boolean isUpdateCtx);

	ExtFilterScheme findFilterScheme(String schemeId);

	List<ExtFilterScheme> findFilterSchemes(String reportId, int shareStrategy, String schemeName);

	List<ExtFilterScheme> findAllFilterSchemes(String reportId, int shareStrategy);

	ExtFilterScheme findLastUseFilterScheme(String reportId);

	ExtFilterSchemeRelation addOrUpdateExtFilterSchemeRelation(String reportId, String schemeId, boolean isChecked);
}
