/*
 * Turns stored date settings into date strings. A setting is either version-2 JSON decoded into
 * DateSettingModel, or an older plain string that instanceFrom maps to a fixed, expression or
 * relative model; transDate2Str then resolves it by type. Relative values are SEPARATOR-joined
 * fields: direction, offset, unit, an optional first/last-day marker and an optional time, which
 * analysisRelDate decodes against a given now.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.DateSettingModel;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.cosmic.ctrl.ext.util.CalExprUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;

import java.util.Date;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.util.DateUtil;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

public class DateTransUtil {
	
	private static final Logger log = Logger.getLogger(DateTransUtil.class);
	
    /** 默认日期格式 */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    
    public static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    
    /** 年月格式 */
    public static final String Y_M_PATTERN = "yyyy-MM";
    
    /** 年季格式 */
    public static final String Y_Q_PATTERN = "yyyy-'Q'q";
    public static final String Y_PATTERN = "yyyy";

    /**
     * 分隔时间值的标志
     */
    public static final String SEPARATOR = "!@#ORANGE#@!";
    
    /**
     * isVer2 compares raw leading text, so JSON with whitespace or another key first is treated as
     * the old format.
     */
    public static final String VER2_PRE = "{\"version\":\"2\"";
	
    /**
     * Strings starting with one of five prefixes become RELATIVE; any other string is EXPR if it
     * starts with '=' and PERM otherwise, keeping its text unchanged. A null value throws
     * NullPointerException.
     */
    public static DateSettingModel instanceFrom(String value) {
    	
    	String originValue = value;
    	DateSettingModel model = new DateSettingModel();
    	model.setDateGran(DateSettingModel.DateGranEnum.Y_M_D);//直接设置成年月日
    	
    	if(!value.startsWith("getSystemTime()") && !value.startsWith("dayBegin") && !value.startsWith("dayEnd") && !value.startsWith("dateAdd + ") && !value.startsWith("dateSub - ")) {
    		
    		if(value.startsWith("=")) {//表达式
    			model.setDateType(DateSettingModel.DateTypeEnum.EXPR);
    		}else {//固定值直接返回
    			model.setDateType(DateSettingModel.DateTypeEnum.PERM);
    		}
    	}else{
    		
    		model.setDateType(DateSettingModel.DateTypeEnum.RELATIVE);
    		//相对值,转成新的格式,第1-3的参数顺序不能变
    		StringBuilder sb = new StringBuilder();
    		
    		// For example 'getSystemTime()' yields FRONT, 0 and DAY joined by SEPARATOR; a '|'
    		// followed by a time adds that time as a fourth field.
    		if(value.startsWith("getSystemTime()")) {//当前
    			
    			sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR);
    			sb.append("0").append(SEPARATOR);
    			sb.append(DateSettingModel.DateUnitEnum.DAY);
    			
    		}else if(value.startsWith("dayBegin")) {//月初
    			
    			// Month results carry FIRST_DAY or LAST_DAY as a fourth field, which
    			// analysisRelDate reads as the day marker, so a time moves to the fifth field.
    			sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR);
    			sb.append("0").append(SEPARATOR);
    			sb.append(DateSettingModel.DateUnitEnum.MONTH).append(SEPARATOR);
    			sb.append(DateSettingModel.DateOffsetDayEnum.FIRST_DAY);
    			
    		}else if(value.startsWith("dayEnd")) {//月末
    			
    			sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR);
    			sb.append("0").append(SEPARATOR);
    			sb.append(DateSettingModel.DateUnitEnum.MONTH).append(SEPARATOR);
    			sb.append(DateSettingModel.DateOffsetDayEnum.LAST_DAY);
    			
    		}else if(value.startsWith("dateAdd + ")) {//后偏移
    			
    			sb.append(DateSettingModel.DateOffsetPathEnum.BEHIND).append(SEPARATOR);
    			// The text after the prefix is cut at the first '|' and its last character is
    			// dropped to leave the count, so a remainder of '7x' gives 7. An empty remainder
    			// makes append throw IndexOutOfBoundsException.
    			value = StringUtils.replace(value, "dateAdd + ", "").split("\\|")[0];
    			
    			int length = value.length();
    			
    			sb.append(value, 0, length-1).append(SEPARATOR);
    			sb.append(DateSettingModel.DateUnitEnum.DAY);
    			
    		}else if(value.startsWith("dateSub - ")) {//前偏移
    			
    			// Parsed like dateAdd, but the FRONT direction makes analysisRelDate negate the
    			// offset.
    			sb.append(DateSettingModel.DateOffsetPathEnum.FRONT).append(SEPARATOR);
    			value = StringUtils.replace(value, "dateSub - ", "").split("\\|")[0];
    			
    			int length = value.length();
    			
    			sb.append(value, 0, length-1).append(SEPARATOR);
    			sb.append(DateSettingModel.DateUnitEnum.DAY);
    			
    		}
    		
    		//最后处理时间
    		String[] valueArr = StringUtils.split(originValue, '|');
    		
    		// The time comes from the untouched original value and is added only when the split
    		// gives exactly two parts.
    		if(valueArr.length == 2) {//有时间值
    			
    			sb.append(SEPARATOR).append(valueArr[1]);
    		}
    		
    		value = sb.toString();
    	}
    	
    	model.setValue(value);
    	
		return model;
	}
    
    public static String[] splitValue(String value) {

        if (StringUtils.isEmpty(value)) {
            return new String[0];
        }

        // String.split treats SEPARATOR as a regex, but none of its characters is special, so it
        // matches literally; trailing empty fields are dropped.
        return value.split(SEPARATOR);

    }
	
    /**
     * 将日期转为字符串
     * @param json 新版为json对象的字符串，老版本则时特殊的字符串
     * @return
     */
    public static String transDate2Str(String json, boolean isDateTime) {

        if (StringUtils.isEmpty(json)) {
            return "";
        }

        DateSettingModel model;
        
        // Only the VER2_PRE prefix is checked; every other non-empty string goes through the
        // old-format parser.
        if(isVer2(json)) {//新版本为json字符串
        	model = JsonUtil.decodeFromString(json, DateSettingModel.class);
        }else {//对于老版本都是字符串自己处理，所以需要特殊处理
        	model = instanceFrom(json);
        }

        return transDate2Str(model, isDateTime);
    }
    
    public static String transTime2Str(String timeString) {
    	// Any text after the getSystemTime() prefix is discarded in favour of the current time;
    	// null and other values are returned unchanged.
    	if(timeString != null && timeString.startsWith("getSystemTime()")) {
    		timeString = DateUtil.formatTime(new Date());
    	}
    	
    	return timeString;
    }
    
    public static DateSettingModel.DateGranEnum getDateGranFromModel(String json) {
    	
        // Old-format, empty and null strings all give Y_M_D, because isVer2 is false for them.
        if(isVer2(json)) {
        	DateSettingModel model = JsonUtil.decodeFromString(json, DateSettingModel.class);
        	return model.getDateGran();
        }
        
        return DateSettingModel.DateGranEnum.Y_M_D;//老版本的默认是年月日
    }

    /**
     * 将日期转为字符串
     * @param model
     * @return
     */
    public static String transDate2Str(DateSettingModel model, boolean isDateTime) {

        String ret = "";
        DateSettingModel.DateGranEnum dateGran = model.getDateGran();
        String defaultValue = StringUtils.getObjectString(model.getValue());

        // A null date type makes this switch throw NullPointerException.
        switch (model.getDateType()) {
	        case PERM://固定日期
	        	ret = dateGran.resolvePerDate(defaultValue);
	        	break;
	        case EXPR://表达式
	        	
	        	Date date = null;
	        	
	        	Variant v = CalExprUtil.executeFormula(defaultValue);
	        	// An empty formula result leaves ret as "".
	        	if (Variant.emptyVariant.equals(v)) {
	        		break;
	        	}
	        	
	        	// A failed conversion is only logged; date stays null and is still passed to the
	        	// formatter below.
	        	try {
	        		date = v.toDate();
	        	} catch (Exception e) {
	        		log.error(MserviceRptMessages.getMLS("expressionCalculationResultIsNotDateType", //表达式计算结果不是一个日期类型：
	        				"表达式计算结果不是一个日期类型：") + defaultValue, e);
	        	}
	        	
	            ret = isDateTime ? CtrlReportUtil.formatDateTime(date) : dateGran.resolveExprDate(date);
	            break;
	        case RELATIVE://相对值
	        	
	        	ret = dateGran.resolveRelativeDate(defaultValue, new Date());
	        	break;
        }

        return ret;
    }
	
    /**
     * 分析相对值
     *
     * @param relValue
     * @return
     */
    public static String analysisRelDate(String relValue, Date now) {

        // 特殊情况，会带上时间
        String timeValue = null;
        String[] splitValue = splitValue(relValue);
        // Direction, offset and unit are required. For example FRONT, 2, MONTH, FIRST_DAY gives
        // offset -2 with the first-day flag and ends in tuneDateOfMonth(now, -2, true).
        if (splitValue.length < 3) {
            throw new IllegalArgumentException("error relative value,please reset it.your value:" + relValue);
        }
        // A non-numeric offset throws NumberFormatException, and an unknown direction or unit name
        // throws IllegalArgumentException from valueOf.
        int offset = Integer.parseInt(splitValue[1]);
        DateSettingModel.DateOffsetPathEnum pathEnum = DateSettingModel.DateOffsetPathEnum.valueOf(splitValue[0]);

        if (pathEnum == DateSettingModel.DateOffsetPathEnum.FRONT) {
            offset = -offset;
        }

        boolean hasDayUnit = false; // 是否带月内周内第一天和最后一天
        boolean isFirst = false; // 是否为月内周内的第一天
        // The fourth field is either a FIRST_DAY/LAST_DAY marker, with any time in the fifth
        // field, or the time itself. With a marker and no fifth field there is no time.
        if (splitValue.length >= 4) {
            String splitValue3 = splitValue[3];

            if (DateSettingModel.DateOffsetDayEnum.FIRST_DAY.name().equals(splitValue3) || DateSettingModel.DateOffsetDayEnum.LAST_DAY.name().equals(splitValue3)) {
                hasDayUnit = true;
                DateSettingModel.DateOffsetDayEnum dayEnum = DateSettingModel.DateOffsetDayEnum.valueOf(splitValue3);
                if (dayEnum == DateSettingModel.DateOffsetDayEnum.FIRST_DAY) {
                    isFirst = true;
                }

                if (splitValue.length == 5) {
                    timeValue = splitValue[4];
                }
            } else {
                timeValue = splitValue3;
            }

            if (timeValue != null) {
            	// Only the exact text getSystemTime() is replaced, using the passed now rather
            	// than the clock.
            	if("getSystemTime()".equals(timeValue)) {//当前
            		timeValue = DateUtil.formatTime(now);
            	}
            }
        }

        String dateValue;

        // 处理日期
        DateSettingModel.DateUnitEnum unitEnum = DateSettingModel.DateUnitEnum.valueOf(splitValue[2]);
        switch (unitEnum) {
        // A week that is not first-day, with or without a marker, has its offset raised by one and
        // passes 6; a first-day week passes 0. For example BEHIND 1 WEEK LAST_DAY calls
        // tuneDateOfWeek(now, 2, 6).
        case WEEK:
            if (!isFirst) {
                offset++;
            }
            dateValue = DateUtil.tuneDateOfWeek(now, offset, isFirst ? 0 : 6);
            break;

        case MONTH:
            // Without a day marker false is passed, the same as LAST_DAY; SEASON and YEAR follow
            // the same rule.
            if (hasDayUnit) {
                dateValue = DateUtil.tuneDateOfMonth(now, offset, isFirst);
            } else {
                dateValue = DateUtil.tuneDateOfMonth(now, offset, false);
            }
            break;
        case SEASON:
            if (hasDayUnit) {
                dateValue = DateUtil.tuneDateOfQuarter(now, offset, isFirst);
            } else {
                dateValue = DateUtil.tuneDateOfQuarter(now, offset, false);
            }
            break;
        case YEAR:
            if (hasDayUnit) {
                dateValue = DateUtil.tuneDateOfyear(now, offset, isFirst);
            } else {
                dateValue = DateUtil.tuneDateOfyear(now, offset, false);
            }
            break;
        // DAY, and any unit without its own case, shifts by whole days through tuneDate.
        default:
            dateValue = DateUtil.tuneDate(now, offset);
            break;
        }

        if (timeValue != null) {
            return dateValue + ' ' + timeValue;
        } else {
            return dateValue;
        }
    }
    
    public static boolean isVer2(String dateValue) {
    	
    	if(StringUtils.isEmpty(dateValue)) {
    		return false;
    	}
    	
    	
    	return dateValue.startsWith(VER2_PRE);
    }

}
