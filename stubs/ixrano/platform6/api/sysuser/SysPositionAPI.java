package ixrano.platform6.api.sysuser;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's position service (bean sysPositionAPI). The module only injects it
 * and calls nothing on it.
 */
@Service("sysPositionAPI")
public class SysPositionAPI {
}
