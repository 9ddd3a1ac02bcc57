package kd.bos.mservice.extreport.dataset.datasource.db;

public interface ITimeFilter {
  public abstract void appendFilter(StringBuilder paramStringBuilder, TimeFilterModel paramTimeFilterModel);
}
