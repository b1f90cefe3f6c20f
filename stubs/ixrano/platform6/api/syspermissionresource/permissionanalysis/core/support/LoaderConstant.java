package ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support;

/**
 * Stand-in for the platform's permission-loader marker interface, which the controllers
 * implement. It declares nothing that they use.
 */
public interface LoaderConstant {
}
