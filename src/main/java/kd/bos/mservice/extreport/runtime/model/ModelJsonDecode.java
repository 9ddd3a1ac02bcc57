/*
 * Turns JSON text into typed objects through one shared parser that carries custom decoders for
 * input controls, namespaces and report filter items, so fields declared with those types can be
 * rebuilt when decoding.
 */
package kd.bos.mservice.extreport.runtime.model;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.cosmic.ctrl.data.modal.INameSpace;

import kd.bos.mservice.extreport.old.analysis.web.solution.filter.BIReportFilterItem;

public class ModelJsonDecode {
	private ModelJsonDecode() {
		
	}
	
	 private static final JsonUtil.CustomJsonParser customJsonParser = new JsonUtil.CustomJsonParser();

	 
	 static {
		 // These are registered once, when the class loads, so every decode call already sees all
		 // three decoders.
		 customJsonParser.addCustomDecoder(IInputCtrl.class, new IInputCtrl.JsonDecode());
		 customJsonParser.addCustomDecoder(INameSpace.class, new DesignParameter.NameSpaceJsonDecode());
		 customJsonParser.addCustomDecoder(BIReportFilterItem.class, new BIReportFilterItem.JsonDecode());
	 }
	
	 public static <T> T decode(String jsonString, Class<T> clz) {
	        return JsonUtil.decodeFromString(customJsonParser, jsonString, clz);
	    }
	
}
