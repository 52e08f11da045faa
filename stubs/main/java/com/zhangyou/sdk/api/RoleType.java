/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry): the kinds of role
 * report.
 */
package com.zhangyou.sdk.api;

public enum RoleType {
    CREATE_ROLE, ROLE_LEVEL_UP, ENTER_GAME
}
