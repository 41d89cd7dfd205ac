/*
 * Stand-in for the Titanium SDK's ITiAppInfo (titanium.jar, which no registry serves).
 */
package org.appcelerator.titanium;

public interface ITiAppInfo {
	String getDeployType();
}
