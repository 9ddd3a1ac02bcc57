/*
 * Checked exception for a failed linkage step, carrying a localized message and optionally its
 * cause.
 */
package kd.bos.mservice.extreport.old.rpts.web.exception;

/**
 * 联动异常
 * 
 */
public class InnerLinkException extends Exception {
  public InnerLinkException(String msg) {
    super(msg);
  }

  public InnerLinkException(String msg, Exception e) {
    super(msg, e);
  }
}
