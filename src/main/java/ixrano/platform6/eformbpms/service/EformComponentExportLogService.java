/*
 * Declares the operations on export-log records tied to form components: inserting a log entry,
 * removing all entries for a component, and a paged search filtered by a keyword.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.EformComponentExportLog;

import org.springframework.stereotype.Service;

@Service
public interface EformComponentExportLogService{
    String insertEformComponentExportLog(EformComponentExportLog eformComponentExportLog);

    /**
     * Removes by component id rather than log id, and declares DaoException for data-access
     * failures.
     */
    int deleteByComponentId(String componentId) throws DaoException;

    /**
     * The paging settings and filter entity come in the request bean, and the keyword is a
     * separate filter.
     */
    QueryRespBean<EformComponentExportLog> searchExportLogByPage(QueryReqBean<EformComponentExportLog> reqBean, String keyword);
}
