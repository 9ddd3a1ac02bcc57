/*
 * Builds a snapshot name by joining the entries of a coding rule in index order. Each entry adds
 * its prefix, then a value chosen by its type (fixed text, a system variable read from the
 * context, the current date formatted through DateFormatUtil, or a serial number), then its suffix
 * and separator. Serial numbers advance from the entry's stored value and are checked against the
 * configured length and a ten-digit cap. The new number is written back into the entry and, only
 * when asked, saved through a DAO that is built on first use. A separate check reports whether any
 * entry's text holds a slash, backslash, colon, asterisk, question mark, quote, angle bracket or
 * pipe.
 */
package kd.bos.mservice.extreport.snapschedule.util;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.snapschedule.constant.CodingRuleType;
import kd.bos.mservice.extreport.snapschedule.constant.SystemDateType;
import kd.bos.mservice.extreport.snapschedule.dao.IExtReportCodingRuleDao;
import kd.bos.mservice.extreport.snapschedule.dao.impl.ExtReportCodingRuleDaoImpl;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleErrorCodeEnum;
import kd.bos.mservice.extreport.snapschedule.exception.SnapScheduleException;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleEntryInfo;
import kd.bos.mservice.extreport.snapschedule.model.vo.CodingRuleInfo;

public class CodingRuleNameGenerator {
	/**
	 * 流水号属性值中长度、起始值、步长之间的分隔符
	 */
	private static final String SERIAL_NUM_ATTRIBUTE_SEPARATOR = "-";
	
	/**
	 * 流水号最大值
	 */
	private static final long SERIAL_NUM_MAX = 9999999999L;
	
	private QingContext qingContext;
	private IDBExcuter dbExecuter;
	
	/**
	 * Built only in getCodingRuleDao, which is reached only when a serial number must be saved, so
	 * name generation without saving never creates a DAO.
	 */
	private IExtReportCodingRuleDao codingRuleDao;

	public CodingRuleNameGenerator(QingContext qingContext, IDBExcuter dbExecuter){
		this.qingContext = qingContext;
		this.dbExecuter = dbExecuter;
	}
	
	private IExtReportCodingRuleDao getCodingRuleDao(){
		if(codingRuleDao == null){
			codingRuleDao = new ExtReportCodingRuleDaoImpl(dbExecuter);
		}
		
		return codingRuleDao;
	}
	
	/**
	 * 从编码规则生成快照名称
	 */
	public String generateSnapNameFromCodingRule(CodingRuleInfo codingRuleInfo, boolean needUpdateSerialNum) throws Exception{
		StringBuilder sb = new StringBuilder();
		
		List<CodingRuleEntryInfo> codingRuleEntryInfoList = codingRuleInfo.getCodingRuleEntryInfoList();

		// Sorts the entry list in place by ascending index, so the name is built in index order
		// rather than in stored list order.
		Collections.sort(codingRuleEntryInfoList,new Comparator<CodingRuleEntryInfo>(){

			@Override
			public int compare(CodingRuleEntryInfo o1, CodingRuleEntryInfo o2) {
				int o1Index = o1.getIndex();
				int o2Index = o2.getIndex();

				// Only the sign of the difference is used, mapped to -1, 0 or 1.
				int diff = o1Index - o2Index;
				
				if(diff < 0){
					return -1;
				}else if(diff > 0){
					return 1;
				}else{
					return 0;
				}
			}
		});
		
		for(int i = 0; i < codingRuleEntryInfoList.size(); i++){
			CodingRuleEntryInfo codingRuleEntryInfo = codingRuleEntryInfoList.get(i);
			
			//~ 拼接前缀值
			if(StringUtils.isNotBlank(codingRuleEntryInfo.getPrefix())){
				sb.append(codingRuleEntryInfo.getPrefix());
			}
			
			// When the type code maps to no CodingRuleType, the entry still adds its prefix,
			// suffix and separator but no value.
			CodingRuleType codingRuleType = CodingRuleType.getByValue(codingRuleEntryInfo.getType());
			if(codingRuleType != null){
				switch(codingRuleType){
				case APTOTIC_VALUE:
					//~ 固定值直接拼接
					sb.append(codingRuleEntryInfo.getAttributeValue());
					break;
				case SYSTEM_VARIABLE_VALUE:
					//~ 系统变量取系统变量返回值
					SystemVarType systemVarType = SystemVarType.valueOf(codingRuleEntryInfo.getAttributeValue().toUpperCase());
					String sysVar = this.qingContext.getSystemVarStringValue(systemVarType);
					sb.append(sysVar);
					break;
				case SYSTEM_DATE_VALUE:
					//~ 系统日期，取日期格式并格式化当前系统时间
					int attributeValue = Integer.parseInt(codingRuleEntryInfo.getAttributeValue());
					SystemDateType systemDateType = SystemDateType.getByValue(attributeValue);
					
					String formatDateStr = DateFormatUtil.formatDate(systemDateType);
					sb.append(formatDateStr);
					break;
				case SERIAL_NUMBER_VALUE:
					//~ 流水号，取出现有流水号递增并拼接
					String num = generateSerialNum(codingRuleEntryInfo, needUpdateSerialNum);
					sb.append(num);
					break;
				default:
					break;
				}
			}

			//~ for循环控制每一个规则实体的组装，每个实体完成后，拼上当前实体的后缀
			if(StringUtils.isNotBlank(codingRuleEntryInfo.getSuffix())){
				sb.append(codingRuleEntryInfo.getSuffix());
			}
			
			//~ 拼接当前实体的分隔符
			if(StringUtils.isNotBlank(codingRuleEntryInfo.getSeparator())){
				sb.append(codingRuleEntryInfo.getSeparator());
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * 检查编码规则里的特殊字符
	 */
	public boolean containSpecialChar(CodingRuleInfo codingRuleInfo){
		List<CodingRuleEntryInfo> codingRuleEntryInfoList = codingRuleInfo.getCodingRuleEntryInfoList();
		
		for(int i = 0; i < codingRuleEntryInfoList.size(); i++){
			CodingRuleEntryInfo codingRuleEntryInfo = codingRuleEntryInfoList.get(i);
			if(containSpecialChar(codingRuleEntryInfo.getPrefix()) || containSpecialChar(codingRuleEntryInfo.getSuffix()) 
					|| containSpecialChar(codingRuleEntryInfo.getSeparator())|| containSpecialChar(codingRuleEntryInfo.getAttributeValue())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 检查是否包含特殊字符,包含则返回true
	 */
	public boolean containSpecialChar(String value){
		// Null, empty or whitespace-only values count as free of special characters.
		if(StringUtils.isBlank(value)){
			return false;
		}
		
		return value.contains("/") || value.contains("\\") || value.contains(":") 
				|| value.contains("*") || value.contains("?") || value.contains("\"")
				|| value.contains("<") || value.contains(">") || value.contains("|");
	}
	
	private String generateSerialNum(CodingRuleEntryInfo codingRuleEntryInfo, boolean needUpdateSerialNum) 
			throws AbstractQingIntegratedException, SQLException, SnapScheduleException {
		//~ 属性值格式：长度-起始值-步长
		String[] sequence = codingRuleEntryInfo.getAttributeValue().split(SERIAL_NUM_ATTRIBUTE_SEPARATOR);
		
		long length = Long.parseLong(sequence[0]);
		long initial = Long.parseLong(sequence[1]);
		long step = Long.parseLong(sequence[2]);
		long currentNum = codingRuleEntryInfo.getSerialNumber();
		long nextNum = 0;
		
		// -1 marks an entry that has issued no number yet. With "4-1-2", successive calls give 1,
		// 3, 5.
		if(currentNum == -1){
			nextNum = initial;
		}else{
			nextNum = currentNum + step;
		}
		// Validation runs before the entry or database is changed, so a rejected number leaves the
		// stored counter untouched.
		validateSerialNum(length, nextNum);
		
		codingRuleEntryInfo.setSerialNumber(nextNum);
		if(needUpdateSerialNum){
			//需要时将新流水号写回数据库
			getCodingRuleDao().updateCodingRuleEntrySerialNumById(codingRuleEntryInfo.getId(), codingRuleEntryInfo.getSerialNumber());
		}
		
		StringBuilder sb = new StringBuilder();
		
		String nextNumStr = String.valueOf(codingRuleEntryInfo.getSerialNumber());
		// Left-pads with zeros up to the configured length: 3 with length 4 becomes "0003".
		// Validation ensures the digit count never exceeds the length.
		long zeroFillLen = length - nextNumStr.length();
		for(int i = 0; i < zeroFillLen; i++){
			sb.append(0);
		}
		
		sb.append(nextNumStr);
		
		return sb.toString();
	}
	
	/**
	 * Accepts only lengths from 1 to 10 and numbers whose digit count fits the length and that do
	 * not exceed SERIAL_NUM_MAX. For example, length 3 with next number 1000 (four digits) throws.
	 */
	private void validateSerialNum(long length, long serialNum) throws SnapScheduleException{
		if(length == 0){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SERIAL_NUM_INVALID_EXCEPTION, MserviceRptMessages.getMLS("serialNumberLengthCannotBeZero", "流水号长度不能为0"));
		}
		
		if(length > 10){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SERIAL_NUM_INVALID_EXCEPTION, MserviceRptMessages.getMLS("serialNumberLengthCannotExceed10Characters", "流水号长度不能超过10位"));
		}
		
		if(Long.toString(serialNum).length() > length){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SERIAL_NUM_INVALID_EXCEPTION, MserviceRptMessages.getMLS("serialNumberLengthExceedsConfiguredValue", "流水号长度超过配置值") + length);
		}
		
		if(serialNum > SERIAL_NUM_MAX){
			throw new SnapScheduleException(SnapScheduleErrorCodeEnum.SERIAL_NUM_INVALID_EXCEPTION, MserviceRptMessages.getMLS("serialNumberExceedsMaximumValue", "流水号超过最大值") + length);
		}
	}
}
