/*
 * Pairs each statistic kind with a lowercase text key and maps a key back to its constant,
 * ignoring case.
 */
package fr.minerix.branchezrugby.models.enums;

public enum StatisticType {
    GLOBAL("global"),
    RECEIVING("receiving"),
    VISITING("visiting"),
    DYNAMIC("current_dynamic");

    private String text;

    StatisticType(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Scans the constants in declaration order and compares without regard to case, so
     * "Current_Dynamic" gives DYNAMIC. A null key, or one that matches nothing (including
     * "dynamic"), returns null.
     */
    public static StatisticType fromString(String text) {
        if (text != null) {
            for (StatisticType b : StatisticType.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }
}
