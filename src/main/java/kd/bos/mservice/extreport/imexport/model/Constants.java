/*
 * Names used inside an export zip package: the metadata file name, the folder names, the model
 * file extensions and the path separator character.
 */
package kd.bos.mservice.extreport.imexport.model;

public class Constants {

	public static final String META_FILE_NAME = "package-meta.xml";
	// zip包中的文件夹名称
	public static final String MODEL_FOLDER = "model"; // 报表模型文件夹
	public static final String DS_FOLDER = "ds"; // 数据集文件夹
	public static final String QS_FOLDER = "qs";
	// 文件后缀
	public static final String EXTREPORT_MODEL_FILE_EXTENSION = ".kds";
	public static final String DATASET_MODEL_FILE_EXTENSION = ".kdsql";

	public static final char SEPARATE_SIGN = '/';
}
