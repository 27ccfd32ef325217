/*
 * Defines the set of message kinds as plain constants, with no fields or behaviour beyond the
 * constant names.
 */
package fr.minerix.branchezrugby.models.enums;

public enum BusMessageType {
    WEATHER_UPDATED,
    STATISTICS_UPDATED,
    STATISTIC_ERROR,
    USER_UPDATED,
    FAVORITE_TEAM_SELECTED,
    NEW_BET,
    NEW_BET_CLOSED,
    CHOOSE_FAVORITE_TEAM,
    SHARE_BET,
    WEATHER_ERROR,
    SHARE_BET_READY,
    SHARE_BET_PROCESSING,
    NEW_BET_FORBIDDEN,
}
