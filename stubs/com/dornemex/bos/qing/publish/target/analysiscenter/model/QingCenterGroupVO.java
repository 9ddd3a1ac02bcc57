// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterGroupVO.
package com.dornemex.bos.qing.publish.target.analysiscenter.model;

import java.util.ArrayList;
import java.util.List;

// An analysis-center folder (up to four levels) and the relation (publish path) that names it.
// The level names are kept under the names QingCenterPathModel reads, so that its JSON reads back as a path.
public class QingCenterGroupVO extends AbstractQingCenterVO {
	private static final long serialVersionUID = 1L;

	private String relationId;
	private String levelId1;
	private String levelId2;
	private String levelId3;
	private String levelId4;
	private String centerName1;
	private String centerName2;
	private String centerName3;
	private String centerName4;
	private List<String> mergeRelationIds;
	private List<AbstractQingCenterVO> children;

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getLevelId1() {
		return levelId1;
	}

	public void setLevelId1(String levelId1) {
		this.levelId1 = levelId1;
	}

	public String getLevelId2() {
		return levelId2;
	}

	public void setLevelId2(String levelId2) {
		this.levelId2 = levelId2;
	}

	public String getLevelId3() {
		return levelId3;
	}

	public void setLevelId3(String levelId3) {
		this.levelId3 = levelId3;
	}

	public String getLevelId4() {
		return levelId4;
	}

	public void setLevelId4(String levelId4) {
		this.levelId4 = levelId4;
	}

	public String getLevelName1() {
		return centerName1;
	}

	public void setLevelName1(String levelName1) {
		this.centerName1 = levelName1;
	}

	public String getLevelName2() {
		return centerName2;
	}

	public void setLevelName2(String levelName2) {
		this.centerName2 = levelName2;
	}

	public String getLevelName3() {
		return centerName3;
	}

	public void setLevelName3(String levelName3) {
		this.centerName3 = levelName3;
	}

	public String getLevelName4() {
		return centerName4;
	}

	public void setLevelName4(String levelName4) {
		this.centerName4 = levelName4;
	}

	public List<String> getMergeRelationIds() {
		return mergeRelationIds;
	}

	public void addMergeRelationId(String relationId) {
		if (mergeRelationIds == null) {
			mergeRelationIds = new ArrayList<String>();
		}
		mergeRelationIds.add(relationId);
	}

	public List<AbstractQingCenterVO> getChildren() {
		return children;
	}

	public void addChildren(AbstractQingCenterVO child) {
		if (children == null) {
			children = new ArrayList<AbstractQingCenterVO>();
		}
		children.add(child);
	}
}
