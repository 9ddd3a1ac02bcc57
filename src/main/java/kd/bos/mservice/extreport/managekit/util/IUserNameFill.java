/*
 * Lets a model expose a user ID and receive the user name looked up for it.
 */
package kd.bos.mservice.extreport.managekit.util;

/**
 * 可按用户ID填充用户名称的模型
 */
public interface IUserNameFill {

    void setUserName(String userName);

    String getUserName();

    void setUserId(String userId);

    String getUserId();
}
