/*
 * Gson TypeToken for VersionInfo, passed to fromJson in VersionInfo.get.
 */
package com.evrotia.bookv4.model;

import com.google.gson.reflect.TypeToken;

final class VersionInfoType extends TypeToken<VersionInfo> {}
