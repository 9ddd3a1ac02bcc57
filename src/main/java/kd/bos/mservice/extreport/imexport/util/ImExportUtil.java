/*
 * Helpers for import and export that move data between named temporary files, in-memory byte
 * arrays and zip streams, and wrap permission records into permission-execution objects. A typical
 * export writes bytes with writeBytesToExportTempFile, which returns a generated temp name, and
 * then passes that name to exportFile to add it as a zip entry. Temp files are found only by name
 * plus file type, so reads and deletes must use the same type the file was written under. No
 * method closes a stream that the caller passed in; only streams opened here are closed.
 */
package kd.bos.mservice.extreport.imexport.util;

import com.dornemex.bos.qing.filesystem.manager.CopyWriteCall;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.model.AbstractQingFileType;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.publish.model.PermissionInfo;
import com.dornemex.bos.qing.publish.model.PermissionObject;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsObject;
import com.dornemex.bos.qing.publish.model.PublishOperPermissionsPO;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.IOUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ImExportUtil {
    /**
     * Package-private constructor; every member is static, so no instance is needed.
     */
    ImExportUtil(){}

    /**
     * 从权限信息列表获取权限执行对象列表
     */
    public static List<PermissionObject>  getPermissionObjs(List<PermissionInfo> permissionInfos) {
        // A null list gives back null, not an empty list, so callers must check for it; an empty
        // list gives an empty result, and each record gets its own wrapper in input order.
        if (permissionInfos != null) {
            List<PermissionObject> permissionObjs = new ArrayList<PermissionObject>(16);
            for (PermissionInfo permissionInfo : permissionInfos) {
                PermissionObject permissionObj = new PermissionObject();
                permissionObj.setPermissionInfo(permissionInfo);
                permissionObjs.add(permissionObj);
            }
            return permissionObjs;
        }
        return null;
    }


    /**
     * 从发布者操作权限列表获取权限执行对象列表
     */
    public static List<PublishOperPermissionsObject>  getPublishOperObjs(List<PublishOperPermissionsPO> publishOperPermissionsPOList) {
        // Same contract as getPermissionObjs: null in gives null out, otherwise one wrapper per
        // record in input order.
        if (publishOperPermissionsPOList != null) {
            List<PublishOperPermissionsObject> publishOperPermissionsObjects = new ArrayList<PublishOperPermissionsObject>(16);
            for (PublishOperPermissionsPO publishOperPermissionsPO : publishOperPermissionsPOList) {
                PublishOperPermissionsObject publishOperPermissionsObject = new PublishOperPermissionsObject();
                publishOperPermissionsObject.setPublishOperPermissionsPO(publishOperPermissionsPO);
                publishOperPermissionsObjects.add(publishOperPermissionsObject);
            }
            return publishOperPermissionsObjects;
        }
        return null;
    }

    /**
     * 将zip内路径按分隔符（\ 或 /）拆分为各级路径名
     *
     * @param zipEntryName zip内路径
     * @return 各级路径名
     */
    public static String[] parseEntryNameToList(String zipEntryName) {
        String[] zipEntryPath = null;
        // Backslash wins: any backslash means only backslashes split, so "a/b\c" gives
        // ["a/b","c"]; the regex "\\\\" matches one literal backslash. String.split drops trailing
        // empty parts ("a/b/" gives ["a","b"]) but keeps a leading one ("/a" gives ["","a"]); a
        // null name throws NullPointerException.
        if (zipEntryName.contains("\\")) {
            zipEntryPath = zipEntryName.split("\\\\");
        } else if (zipEntryName.contains("/")) {
            zipEntryPath = zipEntryName.split("/");
        } else {
            zipEntryPath = new String[]{zipEntryName};
        }
        return zipEntryPath;
    }

    /**
     * 删除文件
     * @param fileName 文件名称
     */
    public static void deleteFile(String fileName,QingTempFileType fileType) {
        // Blank names return quietly without touching the temp store.
        if (StringUtils.isBlank(fileName)) {
            return;
        }
        FileFactory.clearTempFile(fileType,fileName);
    }

    /**
     * 给予zipInputStream获取对应inputstream
     */
    public static ByteArrayInputStream getInputStreamFromZipInputStream(InputStream inputStream) throws IOException {
        // The whole stream is buffered in memory, and the source is left open, so a ZipInputStream
        // can move on to its next entry afterwards.
        return new ByteArrayInputStream(parseInputStream2Bytes(inputStream));
    }

    /**
     * 给定InputStream，取得字节数组
     */
    public static byte[] parseInputStream2Bytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads 1024-byte chunks until read returns -1; closing the source is the caller's job.
        while ((len = inputStream.read(buffer)) > -1) {
            baos.write(buffer, 0, len);
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * 根据文件名称从对应缓存目录获取inputstream
     */
    public static InputStream getInputStreamByFileName(String filename, AbstractQingFileType fileType) throws IOException {
        IQingFileVisitor fileVisitor = FileFactory.newFileVisitor(fileType, filename);
        // A null visitor gives null, which getBytesByFileName passes on to its caller as "no
        // data".
        if (fileVisitor == null) {
            return null;
        }
        return fileVisitor.getInputStream();
    }

    /**
     * 根据文件名称从对应缓存目录获取字节数组
     */
    public static byte[] getBytesByFileName(String filename,AbstractQingFileType fileType) throws IOException {
        InputStream inputStream = getInputStreamByFileName(filename,fileType);
        if (inputStream == null) {
            return null;
        }
        try {
            return parseInputStream2Bytes(inputStream);
        } finally {
            // The stream opened here is closed even when reading fails.
            CloseUtil.close(new Closeable[]{inputStream});
        }
    }

    /**
     * 对文件进行重命名
     *
     * @param name 之前名称，可能带有_数字后缀
     * @return 新的名称
     */
    public static String rename(String name) {
        String newName = null;
        // The name is only treated as suffixed when '_' is past index 0: "report_2" gives
        // "report_3", "report_x" fails to parse and gives "report_x_1", "report" gives "report_1",
        // and "_5" skips this branch and gives "_5_1". A suffix of 2147483647 wraps to -2147483648
        // when incremented; a null name throws NullPointerException.
        if (name.lastIndexOf('_') > 0) {
            String indexStr = name.substring(name.lastIndexOf('_') + 1, name.length());
            newName = name.substring(0, name.lastIndexOf('_'));
            try {
                Integer index = Integer.parseInt(indexStr);
                newName = newName + '_' + (index + 1);
            } catch (NumberFormatException e) {
                newName = name + "_" + 1;
            }
        } else {
            newName = name + "_" + 1;
        }
        return newName;
    }

    /**
     * Creates a fresh EXPORT temp file, copies the bytes into it, and returns its generated name
     * for later lookups with QingTempFileType.EXPORT.
     */
    public static String writeBytesToExportTempFile(byte[] bookBytes) throws IOException {
        IQingFile tempFile = FileFactory.newTempFile(QingTempFileType.EXPORT);
        tempFile.write(new CopyWriteCall(new ByteArrayInputStream(bookBytes), false), true);
        return tempFile.getName();
    }

    /**
     * 将导出临时文件写入zip
     *
     * @param zos              zip文件输出流
     * @param exportFileName   导出文件临时文件名称
     * @param zipFilePath      导出至zip文件的路径
     * @throws IOException
     */
    public static void exportFile(ZipOutputStream zos, String exportFileName, String zipFilePath) throws IOException {
        InputStream is = null;
        try {
            IQingFileVisitor file = FileFactory.newFileVisitor(QingTempFileType.EXPORT, exportFileName);
            // A missing temp file adds no entry and raises no error. The entry is left open; the
            // next putNextEntry or the caller's close of zos ends it, and zos itself stays open.
            if (file.exists()) {
                zos.putNextEntry(new ZipEntry(zipFilePath));
                is = file.getInputStream();
                IOUtil.copy(is, zos);
                zos.flush();
            }
        } finally {
            CloseUtil.close(new Closeable[]{is});
        }
    }
}
