package ixrano.platform6.db.dbtabletype.service;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's table-management service (bean dbTableManageService). The module
 * only injects it and calls nothing on it.
 */
@Service("dbTableManageService")
public class DbTableManageService {
}
