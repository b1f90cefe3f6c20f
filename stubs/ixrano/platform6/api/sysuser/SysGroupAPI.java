package ixrano.platform6.api.sysuser;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's group service (bean sysGroupAPI). The module only injects it and
 * calls nothing on it.
 */
@Service("sysGroupAPI")
public class SysGroupAPI {
}
