/*
 * Lets a model expose its publish ID and group and accept a resolved path name, so the path
 * helpers can rewrite any such model in place.
 */
package kd.bos.mservice.extreport.managekit.util;

/**
 * 可填充发布或分组路径的模型
 */
public interface IPublishNameFiller {

    String getFid();

    void setFid(String fid);

    String getPublishGroup();

    void setPublishGroup(String publishGroup);

    void setPathName(String pathName);

    String getPathName();
}
