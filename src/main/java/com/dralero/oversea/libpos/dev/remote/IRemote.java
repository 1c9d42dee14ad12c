/*
 * Declares an empty, deprecated interface with no members.
 */
package com.dralero.oversea.libpos.dev.remote;

@Deprecated
public interface IRemote {

}
