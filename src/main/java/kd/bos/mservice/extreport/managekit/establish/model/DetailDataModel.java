/*
 * Holds one created record's name, type, path, group, owner and creation time, and flattens lists
 * of them into string maps for the Excel export. The interface setters store the filled-in owner,
 * publish group, path and fid under this class's own fields.
 */
package kd.bos.mservice.extreport.managekit.establish.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.managekit.util.IPublishNameFiller;
import kd.bos.mservice.extreport.managekit.util.IUserNameFill;

import org.apache.commons.collections4.CollectionUtils;

public class DetailDataModel implements IUserNameFill, IPublishNameFiller {

    private String pubName;
	private String id;
    private String pubGroup;
    private String pubPath;
	private String pubType;
	/**
	 * Raw creation time; the export writes createFormatTime instead.
	 */
	private Long createTime;

	private String createFormatTime;
	private String creatorName;
	private String creatorId;

    private String groupId;

	/**
	 * Returns null for a null or empty list, which the export loop takes as the end of a sheet's
	 * reads; unlike CreatorRecordModel, no total row is added.
	 */
	public static List<Map<String,String>> objectsToMap(List<DetailDataModel> models) {
		if(CollectionUtils.isEmpty(models)) return null;
        List<Map<String, String>> res = new ArrayList<>(models.size());
        for(DetailDataModel model : models){
			Map<String, String> temp = new HashMap<>(8);
			temp.put("FNAME",model.getPubName());
			temp.put("FTYPE",model.getPubType());
			// FPATH comes from the value set through setPathName and FCREATETIME from the
			// preformatted string; createTime, groupId and the publish group are not exported.
			temp.put("FPATH",model.getPathName());
			temp.put("FCREATETIME",model.getCreateFormatTime());
			temp.put("FOWNER",model.getUserName());
			res.add(temp);
		}
        return res;
    }

    public String getPubName() {
		return pubName;
	}

	public void setPubName(String pubName) {
		this.pubName = pubName;
	}
	
	public String getPubType() {
		return pubType;
	}
	public void setPubType(String pubType) {
		this.pubType = pubType;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public String getCreateFormatTime() {
		return createFormatTime;
	}
	public void setCreateFormatTime(String createFormatTime) {
		this.createFormatTime = createFormatTime;
	}

	@Override
	public void setUserName(String userName) {
		this.creatorName = userName;
	}

	@Override
	public String getUserName() {
		return creatorName;
	}

	@Override
	public void setUserId(String userId) {

		this.creatorId = userId;
	}

	@Override
	public String getUserId() {
		return creatorId;
	}

	/**
	 * The interface's fid is kept in the id field.
	 */
	@Override
	public String getFid() {
		return id;
	}

	@Override
	public void setFid(String fid) {
		this.id = fid;
	}

    @Override
    public String getPublishGroup() {
        return pubGroup;
    }

    @Override
    public void setPublishGroup(String publishGroup) {
        this.pubGroup = publishGroup;
    }

    @Override
    public void setPathName(String pathName) {
        this.pubPath = pathName;
    }

    @Override
    public String getPathName() {
        return pubPath;
    }

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
