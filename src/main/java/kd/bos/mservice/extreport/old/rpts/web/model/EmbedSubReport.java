/*
 * Describes a sub-report embedded in a sheet: the shared name, type and geometry fields of
 * AbstractEmbedObject, which these overrides access directly, plus the nested report's ReportInfo.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;

public class EmbedSubReport extends AbstractEmbedObject {
	/**
	 * The ReportInfo is held by reference, so changes made through getReportInfo() appear in this
	 * embed object; it is null until set.
	 */
	private ReportInfo reportInfo;

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getEmbedType() {
		return this.embedType;
	}

	@Override
	public void setEmbedType(String embedType) {
		this.embedType = embedType;
	}

	@Override
	public int getLeft() {
		return this.left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	@Override
	public void setTop(int top) {
		this.top = top;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	public ReportInfo getReportInfo() {
		return this.reportInfo;
	}

	public void setReportInfo(ReportInfo reportInfo) {
		this.reportInfo = reportInfo;
	}
}
