/*
 * Answers handover requests: each public method reads string parameters from a map, decodes any
 * JSON, delegates to one HandOverDomain and turns the result into a response byte array through
 * ResponseUtil. The domain is created on first use from the context, transaction manager, DB
 * executor and schedule engine, so all four setters must run before the first request. Exceptions
 * never leave these methods; any Exception is written out as the response instead of a success
 * wrap.
 */
package kd.bos.mservice.extreport.handover;

import com.dornemex.bos.qing.behavior.BehaviorAssociate;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.handover.model.HandOverRecordVO;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.schedule.IScheduleEngineable;
import com.dornemex.bos.qing.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.handover.domain.HandOverDomain;

public class HandOverService implements IDBAccessable,IQingContextable,IScheduleEngineable {
	
	
	private IDBExcuter dbExcuter;
	
	private ITransactionManagement tx;
	
	private QingContext qingContext;
	
	private IScheduleEngine scheduleEngine;
	
	private HandOverDomain handOverDomain;
	
	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}
	
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setScheduleEngine(IScheduleEngine scheduleEngine) {
		this.scheduleEngine = scheduleEngine;
	}

	/**
	 * Builds the domain only once and captures whatever collaborators are set at that moment, so
	 * calling a setter afterwards does not reach an existing domain.
	 */
	private HandOverDomain getHandOverDomain()
	{
		if(this.handOverDomain == null){
			handOverDomain = new HandOverDomain(this.qingContext, this.tx, this.dbExcuter, this.scheduleEngine);
		}
		return handOverDomain;
	}
	
	@BehaviorAssociate(behavior=true)
	public byte[] queryDataByUserId(Map<String,String> params) {
		try {
			String userId = params.get("userId");
			List<HandOverVO> handOverVOs = getHandOverDomain().queryDataByUserId(userId);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(handOverVOs);
            return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e); 		
		}
	}
	
	@BehaviorAssociate(behavior=true)
	public byte[] handOver(Map<String,String> params) {
		try {
			// "handOvers" must be a JSON array whose elements are themselves JSON strings, for
			// example ["{...}","{...}"]; each element is decoded a second time into a HandOverVO.
			String handOvers = params.get("handOvers");
			String toUserId = params.get("toUserId");
			
			List<HandOverVO> rptHandOverVOS = new ArrayList<HandOverVO>(10);
			
			List<String> handOverStrs = (List<String>)JsonUtil.decodeFromString(handOvers, List.class);
			for(String handOverStr : handOverStrs){
				HandOverVO rptHandOverVO = (HandOverVO)JsonUtil.decodeFromString(handOverStr, HandOverVO.class);
				rptHandOverVOS.add(rptHandOverVO);
			}
			// Every decoded item goes to the same target user in a single domain call, and only a
			// normal return leads to the success response of true.
			getHandOverDomain().handOver(rptHandOverVOS, toUserId);
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(true);
            return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e); 		
		}
	}
	
	@BehaviorAssociate(behavior=true)
	public byte[] queryHandOverRecords(Map<String,String> params) {
		try {
			String handOverStr = params.get("handOver");
			// Uses the same double-encoded format as handOver, but under the key "handOver": a
			// JSON array of JSON strings, each decoded into a HandOverVO.
			List<String> jsonHandOvers = (List<String>)JsonUtil.decodeFromString(handOverStr, List.class);
			List<HandOverVO> handOverVOS = new ArrayList<HandOverVO>(8);
			for(String jsonHandOver : jsonHandOvers){
				HandOverVO handOverVO = (HandOverVO)JsonUtil.decodeFromString(jsonHandOver, HandOverVO.class);
				handOverVOS.add(handOverVO);
			}
			List<HandOverRecordVO> handOverRecords = getHandOverDomain().queryHandOverRecords(handOverVOS);
			// Sorts by create time with o2 compared to o1, so the newest record comes first; for
			// example, records created at times 5, 9 and 7 come out as 9, 7, 5.
			Collections.sort(handOverRecords, new Comparator<HandOverRecordVO>(){
				@Override
				public int compare(HandOverRecordVO o1, HandOverRecordVO o2) {
					return o2.getCreateTime().compareTo(o1.getCreateTime());
				}
				
			});
			ResponseSuccessWrap wrap = new ResponseSuccessWrap(handOverRecords);
            return ResponseUtil.output(wrap);
		} catch (Exception e) {
			return ResponseUtil.output(e); 		
		}
	}
	
	
}
