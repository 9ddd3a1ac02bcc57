/*
 * Represents one link on a cell, tagged by linkType with one of the four constants below. It can
 * carry HyperLink targets, embed results keyed by the object they link to, and an error message;
 * both lists are created on first add. CellModel builds these entries, and
 * CellModel.CellInnerLinkModel extends this class for inner links.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.old.rpts.web.util.EmbedObjectHelper;

public class LinkModel {
	public static final String INNER_LINK = "innerLink";
	public static final String OUTTER_LINK = "outterLink";
	public static final String BILL_LINK = "billLink";
	public static final String STRING_LINK = "stringLink";
	protected String linkType;

	private List<LinkEmbedModel> embedDatas;

	private List<HyperLink> hyperLinks;

	private String errorMessage;

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public List<LinkEmbedModel> getEmbedDatas() {
		return embedDatas;
	}

	public void setEmbedDatas(List<LinkEmbedModel> linkEmbedModel) {
		this.embedDatas = linkEmbedModel;
	}

	public List<HyperLink> getHyperLinks() {
		return hyperLinks;
	}

	public void setHyperLinks(List<HyperLink> hyperLinks) {
		this.hyperLinks = hyperLinks;
	}

	public void addLinkEmbedModel(String linkName, Object result,
			String targetType, String pageId) {
		if (embedDatas == null) {
			embedDatas = new ArrayList<LinkEmbedModel>();
		}

		LinkEmbedModel embedData = new LinkEmbedModel();
		// For "fusionChart" the second '!'-separated piece is taken, so "a!b!c" gives "b". A name
		// with no '!' throws ArrayIndexOutOfBoundsException.
		if("fusionChart".equals(targetType)){
			embedData.setLinkTo(linkName.split("!")[1]);
		}else{
			// Other types keep everything after the first '!', so "a!b!c" gives "b!c". With no '!'
			// indexOf returns -1 and the whole name is kept. The result then goes through
			// EmbedObjectHelper.reNameSubReportId together with pageId.
			String linkTo = linkName.substring(linkName.indexOf('!') + 1);
			linkTo = EmbedObjectHelper.reNameSubReportId(pageId, linkTo);
			embedData.setLinkTo(linkTo);
		}
		embedData.setEmbedData(result);
		embedDatas.add(embedData);
	}

	/**
	 * Fills only the listed fields; type, url, uiType and the rest stay unset.
	 */
	public void addHyperLink(String reportId, String name, String reportAlias,
			String systemId, String domain, boolean isDefault,
			List<ParamValue> paramValues) {
		if (hyperLinks == null) {
			hyperLinks = new ArrayList<HyperLink>();
		}

		HyperLink hyperLink = new HyperLink();
		hyperLink.setReportId(reportId);
		hyperLink.setReportName(name);
		hyperLink.setReportAlias(reportAlias);
		hyperLink.setSystemId(systemId);
		hyperLink.setDomain(domain);
		hyperLink.setDefaultLink(isDefault);
		hyperLink.setParamValues(paramValues);
		getHyperLinks().add(hyperLink);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public static class LinkEmbedModel {
		private String linkTo;
		private Object embedData;

		public String getLinkTo() {
			return linkTo;
		}

		public void setLinkTo(String linkTo) {
			this.linkTo = linkTo;
		}

		public Object getEmbedData() {
			return embedData;
		}

		public void setEmbedData(Object embedData) {
			this.embedData = embedData;
		}
	}

}
