/*
 * Names the four kinds of fix for scan issues.
 */
package com.example.grapgame.antivirus.helpers;

public enum RESOLVE_ACTIONS {
  SETTINGS_DEBUG,
  SETTINGS_UNKNOWN_SOURCE,
  FILE_DELETE,
  APP_UNINSTALL,
}
