package ixrano.platform6.api.application;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's application service (bean sysApplicationAPI). The module only
 * injects it and calls nothing on it; the applications are rows of the stand-in table
 * SYS_APPLICATION.
 */
@Service("sysApplicationAPI")
public class SysApplicationAPI {
}
