/*
 * Stores and manages the current user's filter schemes for reports. Scheme metadata goes through
 * FilterSchemeDAO, the filter text goes as UTF-8 bytes through FlterSchemeContentDao keyed by
 * scheme uuid, and a per-user, per-report "last used" link goes through FilterSchemeRelationDAO.
 * The context, executor and transaction setters must be called before any other method. Every
 * write runs between tx.beginRequired and tx.end, and marks rollback before rethrowing either
 * checked exception. Update and delete quietly do nothing for schemes whose creator is not the
 * current user, and reads load content bytes after the metadata query.
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.designer.dao.FilterSchemeDAO;
import kd.bos.mservice.extreport.designer.dao.FilterSchemeRelationDAO;
import kd.bos.mservice.extreport.designer.dao.FlterSchemeContentDao;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;

/**
 * 方案管理，数据过滤等。
 */
public class ExtFilterSchemeDomain {
	/**
	 * Supplies the current user id, used as creator, owner, lookup key and relation key.
	 */
	private QingContext qingContext;		
	
	/**
	 * Each write brackets its DAO calls with beginRequired and end in a finally block, so end runs
	 * even after markRollback.
	 */
	private ITransactionManagement tx;  
		
	private IDBExcuter dbExcuter;

	private FilterSchemeDAO filterSchemeDAO;
	
	private FlterSchemeContentDao flterSchemeContentDao;
	
	private FilterSchemeRelationDAO filterSchemeRelationDAO;
	
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	/**
	 * Lazily builds and caches the DAO from the dbExcuter held at first call, so setDbExcuter must
	 * come first; a later setDbExcuter does not reach an already cached DAO. The two getters below
	 * follow the same rule.
	 */
	private FilterSchemeDAO getFilterSchemeDAO() {
		if (filterSchemeDAO == null) {
			filterSchemeDAO = new FilterSchemeDAO(dbExcuter);
		}
		return filterSchemeDAO;
	}

	private FlterSchemeContentDao getFlterSchemeContentDao() {
		if (flterSchemeContentDao == null) {
			flterSchemeContentDao = new FlterSchemeContentDao(dbExcuter);
		}
		return flterSchemeContentDao;
	}

	private FilterSchemeRelationDAO getFilterSchemeRelationDAO() {
		if (filterSchemeRelationDAO == null) {
			filterSchemeRelationDAO = new FilterSchemeRelationDAO(dbExcuter);
		}
		return filterSchemeRelationDAO;
	}

	/**
	 * Upsert keyed by report, share strategy, name and owner. If any stored scheme matches, the
	 * first match's uuid, creator, updater, create time and owner are copied onto the input, the
	 * update time is stamped, and content plus metadata are updated; otherwise it inserts. It
	 * returns the passed object either way.
	 */
	public ExtFilterScheme saveOrUpdateFilterScheme(ExtFilterScheme filterScheme)
			throws JAXBException, AbstractQingIntegratedException, SQLException {
		String reportId = filterScheme.getReportId();
		int shareStrategy = filterScheme.getShareStrategy();
		String schemeName = filterScheme.getName();
		List<ExtFilterScheme> result = getFilterSchemeDAO().findFilterSchemes(reportId, shareStrategy, schemeName,
				getOwnerId(shareStrategy), qingContext.getUserId());
		if (!result.isEmpty()) {
			ExtFilterScheme old = result.get(0);
			filterScheme.setUuid(old.getUuid());
			filterScheme.setCreator(old.getCreator());
			filterScheme.setUpdater(old.getUpdater());
			filterScheme.setCreateTime(old.getCreateTime());
			filterScheme.setOwnerId(old.getOwnerId());
			filterScheme.setLastUpdTime(new Date());
			// If the stored creator differs from the current user, updateFilterScheme writes
			// nothing, yet this method still returns the modified input.
			updateFilterScheme(filterScheme, true);
		} else {
			addFilterScheme(filterScheme);
		}
		return filterScheme;
	}

	/**
	 * Inserts metadata and content in one transaction, then syncs the last-used relation in a
	 * separate transaction after tx.end. A failure there leaves the scheme saved.
	 */
	public ExtFilterScheme addFilterScheme(ExtFilterScheme filterScheme)
			throws AbstractQingIntegratedException, SQLException {
		String whereValue = filterScheme.getContent();
		// Null or empty content becomes a zero-length array, so a content row is still inserted.
		byte[] data = new byte[0];
		if (StringUtils.isNotEmpty(whereValue)) {
			data = whereValue.getBytes(StandardCharsets.UTF_8);
		}
		filterScheme.setOwnerId(getOwnerId(filterScheme.getShareStrategy()));

		try {
			tx.beginRequired();
			// base data
			String userId = qingContext.getUserId();
			filterScheme.setCreator(userId);
			filterScheme.setUpdater(userId);
			getFilterSchemeDAO().insertFilterScheme(filterScheme);
			// Keyed by whatever uuid the scheme holds after the metadata insert.
			getFlterSchemeContentDao().insertFilterScheme(filterScheme.getUuid(), data);
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
		addOrUpdateExtFilterSchemeRelation(filterScheme.getReportId(), filterScheme.getUuid(),
				filterScheme.isNextDirectlyInto());
		return filterScheme;
	}

	/**
	 * Maps a share-strategy ordinal to an owner id. For user u1, USER_ONLY.ordinal() gives "u1".
	 * ALL, and any other ordinal, give "".
	 */
	private String getOwnerId(int shareStrategy) {
		String ownerId = "";
		if (ShareStrategy.ALL.ordinal() == shareStrategy) {
			// 全员共享
			ownerId = "";
		} else if (ShareStrategy.USER_ONLY.ordinal() == shareStrategy) {
			// 只对自己
			ownerId = qingContext.getUserId();
		}
		return ownerId;
	}

	/**
	 * Returns without change when the scheme is not found or was created by someone else.
	 */
	public void deleteFilterSchemeById(String schemeId) throws AbstractQingIntegratedException, SQLException {
		ExtFilterScheme extFilterScheme = getFilterSchemeDAO().findFilterScheme(schemeId, qingContext.getUserId());
		if (extFilterScheme == null) {
			return;
		}
		String userId = qingContext.getUserId();
		if (!extFilterScheme.getCreator().equals(userId)) {
			// 不是该用户创建的方案不让删除
			return;
		}
		// Read before the transaction. It is deleted only when it points at this scheme, so a
		// last-used link to another scheme of the same report survives.
		ExtFilterSchemeRelation extFilterSchemeRelation = getFilterSchemeRelationDAO()
				.findExtFilterSchemeRelation(extFilterScheme.getReportId(), userId);
		try {
			tx.beginRequired();
			getFilterSchemeDAO().deleteFilterSchemeById(schemeId);
			getFlterSchemeContentDao().deleteFilterSchemeContentById(schemeId);
			if (extFilterSchemeRelation != null && extFilterSchemeRelation.getSchemeId().equals(schemeId)) {
				getFilterSchemeRelationDAO().deleteExtFilterSchemeRelation(extFilterSchemeRelation);
			}
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
	}

	/**
	 * Deletes every matching scheme created by the current user in one transaction and skips the
	 * rest. It returns true whenever no exception is thrown, even if nothing matched or nothing
	 * was deleted.
	 */
	public boolean deleteFilterSchemeByFilterName(String reportId, String filterName, ShareStrategy shareStrategy)
			throws AbstractQingIntegratedException, SQLException {
		List<ExtFilterScheme> result = getFilterSchemeDAO().findFilterSchemes(reportId, shareStrategy.ordinal(),
				filterName, getOwnerId(shareStrategy.ordinal()), qingContext.getUserId());
		String userId = qingContext.getUserId();
		if (!result.isEmpty()) {
			try {
				tx.beginRequired();
				for (ExtFilterScheme extFilterScheme : result) {
					if (!extFilterScheme.getCreator().equals(userId)) {
						continue;
					}
					ExtFilterSchemeRelation extFilterSchemeRelation = getFilterSchemeRelationDAO()
							.findExtFilterSchemeRelation(extFilterScheme.getReportId(), userId);
					String schemeId = extFilterScheme.getUuid();
					getFilterSchemeDAO().deleteFilterSchemeById(schemeId);
					getFlterSchemeContentDao().deleteFilterSchemeContentById(schemeId);
					if (extFilterSchemeRelation != null && extFilterSchemeRelation.getSchemeId().equals(schemeId)) {
						getFilterSchemeRelationDAO().deleteExtFilterSchemeRelation(extFilterSchemeRelation);
					}
				}
			} catch (AbstractQingIntegratedException e) {
				tx.markRollback();
				throw e;
			} catch (SQLException e) {
				tx.markRollback();
				throw e;
			} finally {
				tx.end();
			}
		}
		return true;

	}

	/**
	 * Loads the stored scheme and returns the input untouched if the current user is not its
	 * creator. With isUpdateCtx, content and metadata are updated together, and the returned
	 * object is the stored copy with only nextDirectlyInto refreshed. Without it, only metadata is
	 * updated and the DAO's result is returned. In both cases the relation is then synced from the
	 * returned object.
	 */
	public ExtFilterScheme updateFilterScheme(ExtFilterScheme filterScheme, boolean isUpdateCtx)
			throws AbstractQingIntegratedException, SQLException {
		ExtFilterScheme extFilterScheme = null;
		extFilterScheme = getFilterSchemeDAO().findFilterScheme(filterScheme.getUuid(), qingContext.getUserId());
		if (!extFilterScheme.getCreator().equals(qingContext.getUserId())) {
			// 不是该用户创建的方案不让更新
			return filterScheme;
		}
		// Set before branching so the relation sync in the content branch sees the new flag even
		// though the rest of the stored copy is stale.
		extFilterScheme.setNextDirectlyInto(filterScheme.isNextDirectlyInto());
		if (isUpdateCtx) {
			String whereValue = filterScheme.getContent();
			byte[] data = new byte[0];
			if (StringUtils.isNotEmpty(whereValue)) {
				data = whereValue.getBytes(StandardCharsets.UTF_8);
			}
			try {
				tx.beginRequired();
				getFlterSchemeContentDao().updateFilterScheme(filterScheme.getUuid(), data);
                getFilterSchemeDAO().updateFilterScheme(filterScheme);
			} catch (AbstractQingIntegratedException e) {
				tx.markRollback();
				throw e;
			} catch (SQLException e) {
				tx.markRollback();
				throw e;
			} finally {
				tx.end();
			}
		} else {
			try {
				tx.beginRequired();
				extFilterScheme = getFilterSchemeDAO().updateFilterScheme(filterScheme);
			} catch (AbstractQingIntegratedException e) {
				tx.markRollback();
				throw e;
			} catch (SQLException e) {
				tx.markRollback();
				throw e;
			} finally {
				tx.end();
			}
		}
		addOrUpdateExtFilterSchemeRelation(extFilterScheme.getReportId(), extFilterScheme.getUuid(),
				extFilterScheme.isNextDirectlyInto());
		return extFilterScheme;
	}

	/**
	 * Null from the DAO passes straight through parseSchemeParameters and is returned as null.
	 */
	public ExtFilterScheme findFilterScheme(String schemeId) throws AbstractQingIntegratedException, SQLException {
		ExtFilterScheme extFilterScheme = getFilterSchemeDAO().findFilterScheme(schemeId, qingContext.getUserId());
		parseSchemeParameters(extFilterScheme);
		return extFilterScheme;
	}

	public List<ExtFilterScheme> findFilterSchemes(String reportId, int shareStrategy, String schemeName)
			throws AbstractQingIntegratedException, SQLException {
		List<ExtFilterScheme> result = getFilterSchemeDAO().findFilterSchemes(reportId, shareStrategy, schemeName,
				getOwnerId(shareStrategy), qingContext.getUserId());
		for (ExtFilterScheme scheme : result) {
			parseSchemeParameters(scheme);
		}
		return result;
	}

	/**
	 * Lists by report and current user only, then loads each scheme's content with one query per
	 * scheme.
	 */
	public List<ExtFilterScheme> findFilterSchemes(String reportId, int shareStrategy)
			throws AbstractQingIntegratedException, SQLException {
		List<ExtFilterScheme> result = getFilterSchemeDAO().findFilterSchemes(reportId, qingContext.getUserId());
		for (ExtFilterScheme scheme : result) {
			parseSchemeParameters(scheme);
		}
		return result;
	}

	/**
	 * Resolves the scheme the user last chose for the report. It returns null when there is no
	 * relation.
	 */
	public ExtFilterScheme findLastUseFilterScheme(String reportId)
			throws AbstractQingIntegratedException, SQLException {
		ExtFilterSchemeRelation extFilterSchemeRelation = getFilterSchemeRelationDAO()
				.findExtFilterSchemeRelation(reportId, qingContext.getUserId());
		if (extFilterSchemeRelation != null) {
			// Scheme id "0" marks the default scheme. A new unsaved object is returned with the
			// localized name and share strategy 0, but no uuid or content.
			if ("0".equals(extFilterSchemeRelation.getSchemeId())) {
				ExtFilterScheme extFilterScheme = new ExtFilterScheme();
				// 处理默认方案
				extFilterScheme.setName(MserviceRptMessages.getMLS("defaultScheme", "默认方案"));
				extFilterScheme.setShareStrategy(0);
				return extFilterScheme;
			}
			return findFilterScheme(extFilterSchemeRelation.getSchemeId());
		}
		return null;
	}

	/**
	 * Fills content from the stored bytes; missing bytes give an empty string. It returns the same
	 * object, and null passes through.
	 */
	private ExtFilterScheme parseSchemeParameters(ExtFilterScheme filterScheme)
			throws AbstractQingIntegratedException, SQLException {
		if (filterScheme == null) {
			return filterScheme;
		}
		byte[] content = getFlterSchemeContentDao().findFilterSchemeContentById(filterScheme.getUuid());
		String whereValue = "";
		if (content != null) {
			whereValue = new String(content, StandardCharsets.UTF_8);
		}
		filterScheme.setContent(whereValue);
		return filterScheme;
	}

	/**
	 * Keeps at most one relation per report and user and syncs it to schemeId and isChecked. It
	 * returns the newly inserted relation, the existing one when it already matches and is
	 * checked, and null otherwise.
	 */
	public ExtFilterSchemeRelation addOrUpdateExtFilterSchemeRelation(String reportId, String schemeId,
			boolean isChecked) throws AbstractQingIntegratedException, SQLException {
		String userId = qingContext.getUserId();
		ExtFilterSchemeRelation extFilterSchemeRelation = null;
		ExtFilterSchemeRelation oldExtFilterSchemeRelation = getFilterSchemeRelationDAO()
				.findExtFilterSchemeRelation(reportId, userId);
		// Fast path with no transaction: the relation already points at schemeId and should stay.
		if (oldExtFilterSchemeRelation != null && schemeId != null && schemeId.equals(oldExtFilterSchemeRelation.getSchemeId()) && isChecked) {
			return oldExtFilterSchemeRelation;
		}

		try {
			tx.beginRequired();
			// Deletes the old relation when an unchecked call names the scheme it points to, or
			// when a checked call names another scheme. For example, old S with T checked deletes
			// S and then inserts T below. Old S with T unchecked deletes nothing.
			if ((oldExtFilterSchemeRelation != null) && (
					(schemeId != null && schemeId.equals(oldExtFilterSchemeRelation.getSchemeId()) && !isChecked)
							|| (schemeId != null && !schemeId.equals(oldExtFilterSchemeRelation.getSchemeId()) && isChecked))) {
				getFilterSchemeRelationDAO().deleteExtFilterSchemeRelation(oldExtFilterSchemeRelation);
			}
			// A null schemeId never inserts, so a null id with an existing relation leaves it in
			// place and returns null.
			if (isChecked && schemeId != null) {
				extFilterSchemeRelation = new ExtFilterSchemeRelation();
				extFilterSchemeRelation.setUserId(userId);
				extFilterSchemeRelation.setReportId(reportId);
				extFilterSchemeRelation.setSchemeId(schemeId);
				getFilterSchemeRelationDAO().insertExtFilterSchemeRelation(extFilterSchemeRelation);
			}
		} catch (AbstractQingIntegratedException e) {
			tx.markRollback();
			throw e;
		} catch (SQLException e) {
			tx.markRollback();
			throw e;
		} finally {
			tx.end();
		}
		return extFilterSchemeRelation;
	}
}
