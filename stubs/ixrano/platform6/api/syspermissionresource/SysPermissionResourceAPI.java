package ixrano.platform6.api.syspermissionresource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's data-permission service (bean sysPermissionResourceAPI). It grants
 * all: there is no extra condition.
 */
@Service("sysPermissionResourceAPI")
public class SysPermissionResourceAPI {

    /**
     * The data-permission condition on the table alias for the permission resource and org: none,
     * that is null, the same value that IEformDBExecutorService.searchByPage passes on when it is
     * called without a condition.
     */
    public String analyzePermissionSql(String tableAlias, String resourceCode, String orgIdentity) {
        return null;
    }
}
