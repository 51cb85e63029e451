/*
 * Lists the accepted source kinds, each carrying a type string and a display name.
 */
package com.fenlator.JustPlay.PickUp;

enum StripeSourceType {
    card("card", "card");

    private String sourceType;
    private String displayableSourceName;

    public String getSourceType() { return sourceType; }
    public String getDisplayableSourceName() { return displayableSourceName; }

    StripeSourceType(String sourceType, String displayableSourceName) {
        this.sourceType = sourceType;
        this.displayableSourceName = displayableSourceName;
    }

    /**
     * Compares against each constant's name() rather than its sourceType field, case-sensitively:
     * "card" gives true, "Card" gives false.
     */
    public static boolean contains(String test) {
        for (StripeSourceType c : StripeSourceType.values()) {
            if (c.name().equals(test)) {
                return true;
            }
        }
        return false;
    }
}
