package kd.bos.mservice.extreport.manage.exception;

/**
 * Package-private numeric codes that report exceptions pass to their base class: specific failures
 * use 8010001 to 8010005, and 8099000 marks a general program exception.
 */
class ErrorCode {
	
	// 扩展报表错误码
	static final int EXTREPORT_PREFIX = 8000000;

	static final int EXTREPORT_ITEM_DUPLICATE_NAME = 8010001; //扩展报表项重名 
	static final int EXTREPORT_GROUP_DUPLICATE_NAME = 8010002; //扩展报表组重名
	static final int EXTREPORT_GROUP_NOT_EMPTY = 8010003; // 扩展报表组不为空
	
	static final int EXTREPORT_DOMAIN_NOT_FOUND = 8010004; // domain不见了
	static final int EXTREPORT_REFRENCE_CIRCLE = 8010005; // 扩展报表项数据集引用设置存在循环引用
	
	
	static final int EXTREPORT_PROGRAM_EXCEPTION = 8099000; //未知异常
}
