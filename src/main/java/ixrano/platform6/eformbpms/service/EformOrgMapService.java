/*
 * Declares storage operations for mappings between forms and organisations: insert, lookup by key
 * or example, and deletion by id, form view or component.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.eformbpms.dto.EformOrgMap;

import java.util.List;

public interface EformOrgMapService{

    String insert(EformOrgMap eformOrgMap);

    int deleteByPrimaryKey(String id) throws DaoException;

    int deleteByFormViewId(String formViewId) throws DaoException;

    /**
     * Deletes every mapping of one component and declares DaoException on data-access failure.
     */
    int deleteByComponentId(String componentId) throws DaoException;

    EformOrgMap selectByPrimaryKey(String id);

    List<EformOrgMap> selectList(EformOrgMap eformOrgMap);
}
